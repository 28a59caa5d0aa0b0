package com.garroto.hippo.category.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import hema.location.ColorUtils;
import hema.location.DensityUtils;

/**
 * Looks of the third-level tabs in the theme colour, and the slide animations of the category
 * popups.
 */
public final class TabStyleUtils {
    private static final int NORMAL_BG = 0xFFF5F5F5;
    private static final int NORMAL_TEXT = 0xFF333333;

    private TabStyleUtils() {
    }

    /**
     * A rounded tab: light grey, or a light tint of the theme colour with a theme-coloured border
     * when selected.
     */
    public static Drawable getTabBackground(int themeColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, roundRect(ColorUtils.blendWithWhite(themeColor, 0.9f), themeColor));
        drawable.addState(new int[0], roundRect(NORMAL_BG, NORMAL_BG));
        return drawable;
    }

    public static ColorStateList getTabTextColor(int themeColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{themeColor, NORMAL_TEXT});
    }

    public static Drawable createItemBackground(int themeColor) {
        return getTabBackground(themeColor);
    }

    public static ColorStateList createItemTextColor(int themeColor) {
        return getTabTextColor(themeColor);
    }

    private static GradientDrawable roundRect(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(DensityUtils.toPx(1), stroke);
        drawable.setCornerRadius(DensityUtils.toPx(14));
        return drawable;
    }

    /**
     * Slides a view in from fromY (negative: from above) to its place.
     */
    public static Animation createShowAnimation(Context context, int fromY, int durationMs) {
        Animation animation = new TranslateAnimation(0, 0, fromY, 0);
        animation.setDuration(durationMs);
        return animation;
    }

    /**
     * Slides a view from its place out to toY.
     */
    public static Animation createHideAnimation(Context context, int toY, int durationMs) {
        Animation animation = new TranslateAnimation(0, 0, 0, toY);
        animation.setDuration(durationMs);
        return animation;
    }

    public static Animation createSlideInAnimation(Context context, int fromY, int durationMs) {
        return createShowAnimation(context, fromY, durationMs);
    }

    public static Animation createSlideOutAnimation(Context context, int toY, int durationMs) {
        return createHideAnimation(context, toY, durationMs);
    }

    /**
     * The height a view takes at the given width, measured before it is laid out.
     */
    public static int measureHeight(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
