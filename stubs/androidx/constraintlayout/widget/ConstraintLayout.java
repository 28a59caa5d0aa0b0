// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: a plain FrameLayout (children placed by
// their gravity and margins; no constraint solver), honouring the min and max heights a ConstraintSet sets.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams) || child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int height = child.getMeasuredHeight();
            // Unlike androidx, where match-constraint min and max only bound a 0dp height, this
            // clamps every child's measured height, and a max of 0 means none; a height of 300
            // with max 200 and min 50 is remeasured to 200.
            int bounded = Math.max(lp.matchConstraintMinHeight, lp.matchConstraintMaxHeight > 0
                    ? Math.min(height, lp.matchConstraintMaxHeight) : height);
            if (bounded != height) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(bounded, MeasureSpec.EXACTLY));
                changed = true;
            }
        }
        if (changed && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                max = Math.max(max, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            setMeasuredDimension(getMeasuredWidth(), resolveSize(max + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int matchConstraintMaxHeight;
        public int matchConstraintMinHeight;
        /** A guideline's distance from the parent's start edge. */
        public int guideBegin = -1;

        /**
         * XML constraint attributes such as layout_constraintHeight_max are not read here, unlike
         * androidx.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
