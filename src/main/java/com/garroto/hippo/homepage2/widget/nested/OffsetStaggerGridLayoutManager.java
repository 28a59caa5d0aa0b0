package com.garroto.hippo.homepage2.widget.nested;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that reports how far its list has scrolled.
 */
public class OffsetStaggerGridLayoutManager extends StaggeredGridLayoutManager {
    private ParentRecyclerView recyclerView;

    public OffsetStaggerGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setRecyclerView(ParentRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The list's vertical scroll offset in pixels, 0 before it is attached.
     */
    public int getScrollOffset() {
        return recyclerView == null ? 0 : recyclerView.computeVerticalScrollOffset();
    }
}
