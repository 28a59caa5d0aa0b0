/*
 * Measures itself from the children that are not match_parent on both axes, then measures the
 * both-axes match_parent children exactly to fill the result. It replaces FrameLayout's
 * measurement entirely, without calling super.onMeasure, and resolves its own size against the
 * incoming specs before the second pass reads it back.
 */
package com.garroto.hippo.mine.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义FrameLayout，用于wrap_content场景
 *
 * 先由非match_parent的子View决定自身尺寸，
 * 再让宽高均为match_parent的子View按该尺寸精确测量填满。
 */
public class WrapContentFrameLayout extends FrameLayout {
    public WrapContentFrameLayout(@NonNull Context context) {
        super(context);
    }

    public WrapContentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int childCount = getChildCount();

        // 第一轮：测量非match_parent的子View
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children are skipped in both passes and add nothing to the size.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                // A child that is match_parent on only one axis is measured here like any other
                // and does count toward the size.
                if (!isMatchParentBoth(lp)) {
                    // Used widths are 0 because children overlap, as in a FrameLayout; margins are
                    // added separately below.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    if (w > maxWidth) {
                        maxWidth = w;
                    }
                    if (h > maxHeight) {
                        maxHeight = h;
                    }
                }
            }
        }

        // 计算自身尺寸
        int width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // Children that match parent on both axes never affect the size, so a view holding only
        // such children takes its padding or suggested minimum, limited by the spec.
        int height = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());

        // resolveSizeAndState clips to the spec: under AT_MOST 500 a desired 600 yields 500 with
        // the too-small flag, under EXACTLY the spec size wins, and UNSPECIFIED keeps 600.
        int measuredWidth = resolveSizeAndState(width, widthMeasureSpec, 0);
        int measuredHeight = resolveSizeAndState(height, heightMeasureSpec, 0);

        // Must run before the second pass, which reads getMeasuredWidth and getMeasuredHeight to
        // build the children's exact specs.
        setMeasuredDimension(measuredWidth, measuredHeight);

        // 第二轮：测量match_parent的子View
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams)child.getLayoutParams();
                if (isMatchParentBoth(lp)) {
                    // The spec is this view's size minus padding and margins, floored at 0; for
                    // example, a width of 300 with no padding and margins of 16 and 16 gives an exact 268.
                    int childWidthSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin),
                        MeasureSpec.EXACTLY
                    );
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin),
                        MeasureSpec.EXACTLY
                    );
                    child.measure(childWidthSpec, childHeightSpec);
                }
            }
        }
    }

    private static boolean isMatchParentBoth(LayoutParams lp) {
        // Compares against MATCH_PARENT only; fixed sizes and wrap_content both count as not
        // matching.
        return lp.width == ViewGroup.LayoutParams.MATCH_PARENT &&
               lp.height == ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
