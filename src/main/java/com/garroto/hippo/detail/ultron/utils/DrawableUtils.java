package com.garroto.hippo.detail.ultron.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/** Backgrounds the detail pages draw in code. */
public class DrawableUtils {

    /** A left-to-right gradient from startColor to endColor with rounded corners. */
    public static GradientDrawable createRoundedGradient(String startColor, String endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
