// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: places every item of its RecyclerView one
// after another, vertically or horizontally (see RecyclerView: all items are laid out, scrolled by offset).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int orientation;
    boolean reverseLayout;
    boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /**
     * The attributes are ignored here, so an inflated manager is always vertical and unreversed,
     * unlike the library, which reads orientation, reverseLayout and stackFromEnd from them.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // In a vertical list the items default to full width here, while the library's default
        // parameters wrap content in both directions whatever the orientation.
        return orientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOrientation(int orientation) {
        // Any int is stored here, while the library throws an IllegalArgumentException for values
        // other than HORIZONTAL and VERTICAL. A stored value that is neither makes both canScroll
        // methods return false.
        this.orientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return reverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        // The flag is only stored and reported: measureAll never reads it, unlike the library,
        // which fills items toward the end of the view.
        this.stackFromEnd = stackFromEnd;
        requestLayout();
    }

    public boolean getStackFromEnd() {
        return stackFromEnd;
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

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) recyclerView.scrollToPositionWithOffset(position, offset);
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    @Override
    int[] measureAll(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        Frame frame = new Frame(rv, vertical, widthSpec, heightSpec);
        int main = 0;
        int maxCross = 0;
        int count = rv.holders.size();
        for (int k = 0; k < count; k++) {
            // Reversing only flips the order here: the last item goes at the top (or left) edge
            // and offset 0 shows it. The library instead anchors item 0 at the bottom (or right)
            // edge.
            int i = reverseLayout ? count - 1 - k : k;
            RecyclerView.ViewHolder holder = rv.holders.get(i);
            int[] size = frame.measure(holder, frame.cross);
            frame.place(holder, main, 0, size);
            main += size[0];
            maxCross = Math.max(maxCross, size[1]);
        }
        return frame.finish(main, maxCross);
    }

    /** Measures items and sets their frames, in main (scroll) and cross coordinates. */
    static final class Frame {
        final RecyclerView rv;
        final boolean vertical;
        final int widthSpec;
        final int heightSpec;
        /** Room across the scroll direction, or -1 when the RecyclerView wraps its items. */
        final int cross;
        final int mainSize;

        Frame(RecyclerView rv, boolean vertical, int widthSpec, int heightSpec) {
            this.rv = rv;
            this.vertical = vertical;
            this.widthSpec = widthSpec;
            this.heightSpec = heightSpec;
            int crossSpec = vertical ? widthSpec : heightSpec;
            int mainSpec = vertical ? heightSpec : widthSpec;
            int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
            cross = View.MeasureSpec.getMode(crossSpec) == View.MeasureSpec.UNSPECIFIED ? -1
                    : Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding);
            mainSize = View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.EXACTLY
                    ? View.MeasureSpec.getSize(mainSpec) : -1;
        }

        /** Measures an item given the room across; returns {main extent, cross extent} with insets and margins. */
        int[] measure(RecyclerView.ViewHolder holder, int crossRoom) {
            View child = holder.itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = rv.decorInsets(child);
            int hInsets = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vInsets = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int crossParent = crossRoom < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    : View.MeasureSpec.makeMeasureSpec(crossRoom, View.MeasureSpec.EXACTLY);
            int mainParent = mainSize < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    : View.MeasureSpec.makeMeasureSpec(mainSize, View.MeasureSpec.EXACTLY);
            int mainDim = vertical ? lp.height : lp.width;
            if (mainDim == ViewGroup.LayoutParams.MATCH_PARENT && mainSize < 0) mainDim = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (vertical) {
                child.measure(ViewGroup.getChildMeasureSpec(crossParent, hInsets, lp.width),
                        ViewGroup.getChildMeasureSpec(mainParent, vInsets, mainDim));
                return new int[] {child.getMeasuredHeight() + vInsets, child.getMeasuredWidth() + hInsets};
            }
            child.measure(ViewGroup.getChildMeasureSpec(mainParent, hInsets, mainDim),
                    ViewGroup.getChildMeasureSpec(crossParent, vInsets, lp.height));
            return new int[] {child.getMeasuredWidth() + hInsets, child.getMeasuredHeight() + vInsets};
        }

        /** Sets the frame of a measured item whose box starts at main/cross (content coordinates, no padding). */
        void place(RecyclerView.ViewHolder holder, int main, int crossStart, int[] size) {
            View child = holder.itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = rv.decorInsets(child);
            int x = (vertical ? crossStart : main) + rv.getPaddingLeft() + insets.left + lp.leftMargin;
            int y = (vertical ? main : crossStart) + rv.getPaddingTop() + insets.top + lp.topMargin;
            holder.frame.set(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }

        /** Records the content extent and returns the RecyclerView's measured size. */
        int[] finish(int main, int maxCross) {
            int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
            int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
            rv.contentExtent = main + mainPadding;
            int mainSpec = vertical ? heightSpec : widthSpec;
            int crossSpec = vertical ? widthSpec : heightSpec;
            int mainMeasured = resolve(mainSpec, main + mainPadding);
            int crossMeasured = View.MeasureSpec.getMode(crossSpec) == View.MeasureSpec.EXACTLY
                    ? View.MeasureSpec.getSize(crossSpec) : resolve(crossSpec, maxCross + crossPadding);
            return vertical ? new int[] {crossMeasured, mainMeasured} : new int[] {mainMeasured, crossMeasured};
        }

        private static int resolve(int spec, int wanted) {
            int size = View.MeasureSpec.getSize(spec);
            switch (View.MeasureSpec.getMode(spec)) {
                case View.MeasureSpec.EXACTLY:
                    return size;
                case View.MeasureSpec.AT_MOST:
                    return Math.min(size, wanted);
                default:
                    return wanted;
            }
        }
    }
}
