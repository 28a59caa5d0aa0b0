package com.garroto.hippo.uikit.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout that scrolls the item asked for to the middle of the list (tabs and category
 * bars keep the selected entry centred).
 */
public class CenterLinearLayoutManager extends LinearLayoutManager {

    public CenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        boolean vertical = getOrientation() == VERTICAL;
        int extent = vertical
                ? recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()
                : recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        View item = findViewByPosition(position);
        int size = item == null ? 0 : (vertical ? item.getHeight() : item.getWidth());
        scrollToPositionWithOffset(position, Math.max(0, (extent - size) / 2));
    }
}
