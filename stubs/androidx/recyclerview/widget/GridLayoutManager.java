// Stand-in for androidx.recyclerview.widget.GridLayoutManager: places items in rows (or columns) of spanCount
// spans, each item taking the spans its SpanSizeLookup gives.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The attributes are ignored here, so an inflated manager always has one span and a
        // vertical orientation, unlike the library, which reads spanCount and orientation from
        // them.
        this(context, 1);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        this.spanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup == null ? new DefaultSpanSizeLookup() : lookup;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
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

    @Override
    int[] measureAll(RecyclerView rv, int widthSpec, int heightSpec) {
        Frame frame = new Frame(rv, isVertical(), widthSpec, heightSpec);
        int count = rv.holders.size();
        int spanWidth = frame.cross < 0 ? -1 : frame.cross / spanCount;
        int main = 0;
        int rowExtent = 0;
        int span = 0;
        int maxCross = 0;
        for (int i = 0; i < count; i++) {
            // Span sizes are clamped into 1..spanCount here, while the library throws an
            // IllegalArgumentException when an item needs more spans than the grid has.
            int size = Math.max(1, Math.min(spanCount, spanSizeLookup.getSpanSize(i)));
            if (span + size > spanCount) {
                main += rowExtent;
                rowExtent = 0;
                span = 0;
            }
            RecyclerView.ViewHolder holder = rv.holders.get(i);
            if (holder.itemView.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) holder.itemView.getLayoutParams();
                lp.spanIndex = span;
                lp.spanSize = size;
            }
            int[] measured = frame.measure(holder, spanWidth < 0 ? -1 : spanWidth * size);
            int crossStart = spanWidth < 0 ? 0 : spanWidth * span;
            frame.place(holder, main, crossStart, measured);
            rowExtent = Math.max(rowExtent, measured[0]);
            maxCross = Math.max(maxCross, crossStart + measured[1]);
            span += size;
        }
        main += rowExtent;
        return frame.finish(main, maxCross);
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        /**
         * Always 0 in this stub, unlike the library, which works out the item's column from the
         * span sizes of the items before it.
         */
        public int getSpanIndex(int position, int spanCount) {
            return 0;
        }

        public void setSpanIndexCacheEnabled(boolean enabled) {
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int spanIndex = -1;
        int spanSize;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        public int getSpanSize() {
            return spanSize;
        }
    }
}
