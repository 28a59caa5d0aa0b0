/*
 * Each setter takes design-pixel sizes, turns every one into screen pixels through px(), and
 * writes the result onto the view's padding, text size or layout params. A null view is ignored.
 * Margin and size setters go through marginParams so the view is sure to hold MarginLayoutParams
 * before anything is written, then call requestLayout so the new values are measured.
 */
package com.garroto.hippo.detail.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hema.location.DensityUtils;

/**
 * Sizes of the detail page's views given in design pixels (a 750-wide design), scaled to the
 * screen's width.
 */
public class ScreenUtils {

    private static int px(int designPx) {
        return DensityUtils.designToPx(designPx);
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Params that already carry margins are returned as they are, so writes to them reach the
        // view directly.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) params;
        }
        // Otherwise new margin params are built: from the existing params' width and height, or
        // MATCH_PARENT by WRAP_CONTENT when the view has none.
        ViewGroup.MarginLayoutParams margins = params == null
                ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.MarginLayoutParams(params);
        // They must be set back on the view; otherwise margins written to this new object would
        // never reach it.
        view.setLayoutParams(margins);
        return margins;
    }

    public static void setPxMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        marginParams(view).setMargins(px(left), px(top), px(right), px(bottom));
        view.requestLayout();
    }

    public static void setPxMarginHorizontal(View view, int margin) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = marginParams(view);
        // Top and bottom keep their current values, which are already screen pixels and so do not
        // go through px again.
        params.setMargins(px(margin), params.topMargin, px(margin), params.bottomMargin);
        view.requestLayout();
    }

    public static void setPxMarginVertical(View view, int margin) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = marginParams(view);
        // The left and right margins stay as they are, already in screen pixels.
        params.setMargins(params.leftMargin, px(margin), params.rightMargin, px(margin));
        view.requestLayout();
    }

    public static void setPxPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(px(left), px(top), px(right), px(bottom));
        }
    }

    public static void setPxPaddingVertical(View view, int padding) {
        if (view != null) {
            // Left and right padding are kept as they are; only top and bottom are converted and
            // replaced.
            view.setPadding(view.getPaddingLeft(), px(padding), view.getPaddingRight(), px(padding));
        }
    }

    public static void setPxTextSize(TextView view, int size) {
        if (view != null) {
            // With COMPLEX_UNIT_PX the converted value is used as raw pixels, so the system's font
            // scale does not enlarge it further.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(size));
        }
    }

    public static void setViewPxHeight(View view, int height) {
        if (view != null) {
            // The width already on the params is kept; only the height is replaced.
            marginParams(view).height = px(height);
            view.requestLayout();
        }
    }

    public static void setViewPxWidth(View view, int width) {
        if (view != null) {
            marginParams(view).width = px(width);
            view.requestLayout();
        }
    }

    public static void setViewPxSize(View view, int width, int height) {
        if (view != null) {
            ViewGroup.MarginLayoutParams params = marginParams(view);
            params.width = px(width);
            params.height = px(height);
            view.requestLayout();
        }
    }
}
