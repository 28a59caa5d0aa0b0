// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: places each item in the shortest of
// spanCount columns (rows when horizontal); a full-span item starts below all of them.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private int spanCount;
    private int orientation;
    private int gapStrategy = GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = Math.max(1, spanCount);
        this.orientation = orientation;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The real setGapStrategy throws IllegalArgumentException for any value other than
     * GAP_HANDLING_NONE or GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS, and requests a layout when the
     * value changes. This stub stores any value and never requests a layout.
     */
    public void setGapStrategy(int gapStrategy) {
        this.gapStrategy = gapStrategy;
    }

    public int getGapStrategy() {
        return gapStrategy;
    }

    public void invalidateSpanAssignments() {
        requestLayout();
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return orientation == VERTICAL
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        return new LayoutParams(lp);
    }

    /** First position of each column's items that shows, as the real method reports it. */
    public int[] findFirstVisibleItemPositions(int[] into) {
        return columnPositions(into, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return columnPositions(into, false);
    }

    /**
     * Unlike the real method, which skips items that are only partly shown, this stub counts any
     * item overlapping the viewport. It therefore returns the same as
     * findFirstVisibleItemPositions.
     */
    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        return columnPositions(into, true);
    }

    /**
     * Likewise returns the same as findLastVisibleItemPositions, including partly clipped items.
     */
    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        return columnPositions(into, false);
    }

    private int[] columnPositions(int[] into, boolean first) {
        // The real find methods throw IllegalArgumentException when the passed array is shorter
        // than the span count. This stub allocates a new array instead.
        int[] result = into != null && into.length >= spanCount ? into : new int[spanCount];
        java.util.Arrays.fill(result, RecyclerView.NO_POSITION);
        RecyclerView rv = recyclerView;
        if (rv == null) return result;
        boolean vertical = isVertical();
        int from = rv.offset + (vertical ? rv.getPaddingTop() : rv.getPaddingLeft());
        int to = from + rv.viewport();
        for (int i = 0; i < rv.holders.size(); i++) {
            RecyclerView.ViewHolder holder = rv.holders.get(i);
            if (holder == null || !(holder.itemView.getLayoutParams() instanceof LayoutParams)) continue;
            int start = vertical ? holder.frame.top : holder.frame.left;
            int end = vertical ? holder.frame.bottom : holder.frame.right;
            if (end <= from || start >= to) continue;
            int column = ((LayoutParams) holder.itemView.getLayoutParams()).spanIndex;
            if (column < 0 || column >= spanCount) column = 0;
            if (first ? result[column] == RecyclerView.NO_POSITION : true) result[column] = i;
        }
        return result;
    }

    @Override
    int[] measureAll(RecyclerView rv, int widthSpec, int heightSpec) {
        LinearLayoutManager.Frame frame = new LinearLayoutManager.Frame(rv, isVertical(), widthSpec, heightSpec);
        int[] ends = new int[spanCount];
        int spanWidth = frame.cross < 0 ? -1 : frame.cross / spanCount;
        int maxCross = 0;
        for (int i = 0; i < rv.holders.size(); i++) {
            RecyclerView.ViewHolder holder = rv.holders.get(i);
            LayoutParams lp = holder.itemView.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) holder.itemView.getLayoutParams() : null;
            boolean full = lp != null && lp.fullSpan;
            int column = 0;
            int start;
            if (full) {
                start = 0;
                for (int end : ends) start = Math.max(start, end);
            } else {
                for (int c = 1; c < spanCount; c++) {
                    if (ends[c] < ends[column]) column = c;
                }
                start = ends[column];
            }
            if (lp != null) lp.spanIndex = column;
            int[] measured = frame.measure(holder, spanWidth < 0 ? -1 : full ? frame.cross : spanWidth);
            int crossStart = spanWidth < 0 || full ? 0 : spanWidth * column;
            frame.place(holder, start, crossStart, measured);
            maxCross = Math.max(maxCross, crossStart + measured[1]);
            if (full) {
                java.util.Arrays.fill(ends, start + measured[0]);
            } else {
                ends[column] = start + measured[0];
            }
        }
        int main = 0;
        for (int end : ends) main = Math.max(main, end);
        return frame.finish(main, maxCross);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;
        int spanIndex = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return fullSpan;
        }

        public final int getSpanIndex() {
            return spanIndex;
        }
    }
}
