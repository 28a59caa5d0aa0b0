// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout: a plain FrameLayout, except that a child
// with a layout_behavior (the scrolling content) sits below the AppBarLayout child, and the app bar sits at
// its current offset (collapsed by AppBarLayout.setExpanded).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * No nested scrolling moves the app bar here, unlike androidx; the content child is measured to
 * the height left below the bar and placed under it at the bar's stored offset.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AppBarLayout appBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout && getChildAt(i).getVisibility() != GONE) {
                return (AppBarLayout) getChildAt(i);
            }
        }
        return null;
    }

    private static boolean scrollsUnderBar(View child) {
        return !(child instanceof AppBarLayout) && child.getLayoutParams() instanceof LayoutParams
                && ((LayoutParams) child.getLayoutParams()).scrollingBehavior;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppBarLayout bar = appBar();
        if (bar == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) return;
        int room = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - bar.getMeasuredHeight() - bar.getTopOffset();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!scrollsUnderBar(child) || child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeight = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.EXACTLY),
                    lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppBarLayout bar = appBar();
        if (bar == null) return;
        bar.offsetTopAndBottom(getPaddingTop() + bar.getTopOffset() - bar.getTop());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (scrollsUnderBar(child)) {
                child.offsetTopAndBottom(bar.getBottom() + ((LayoutParams) child.getLayoutParams()).topMargin - child.getTop());
            }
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

    /**
     * Declares none of androidx's Behavior callbacks, and this layout never calls into a Behavior.
     */
    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private Behavior behavior;
        boolean scrollingBehavior;

        /**
         * Unlike androidx, which builds the Behavior named by layout_behavior, this only notes
         * that the attribute is present; getBehavior stays null until setBehavior.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            scrollingBehavior = attrs != null
                    && attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layout_behavior") != null;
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

        public Behavior getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior behavior) {
            this.behavior = behavior;
        }
    }
}
