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

    /**
     * A footer button's background in color: shape 0 is a lone button (all corners round), 1 the
     * left of a pair (left corners round), 2 the right of a pair (right corners round).
     */
    public static GradientDrawable createButtonBackground(int color, int shape) {
        float r = hema.location.DensityUtils.dp2px(20);
        float left = shape == 2 ? 0 : r;
        float right = shape == 1 ? 0 : r;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        return drawable;
    }

    /** A solid color with all corners rounded by radius. */
    public static GradientDrawable createRoundBackground(String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A solid color with each corner's radius: top left, top right, bottom right, bottom left. */
    public static GradientDrawable createRoundDrawable(String color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    /** A fill color with rounded corners and a stroke of strokeWidth in strokeColor. */
    public static GradientDrawable roundRectDrawable(String color, int radius, int strokeWidth, String strokeColor) {
        GradientDrawable drawable = createRoundBackground(color, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    /** A stroke of strokeWidth in strokeColor around a fill color, each corner with its own radius. */
    public static GradientDrawable cornerRectDrawable(String strokeColor, int strokeWidth, String color, int topLeft,
                                                      int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = createRoundDrawable(color, topLeft, topRight, bottomRight, bottomLeft);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    /** A fill color with all corners rounded by radius and a one-pixel border in strokeColor. */
    public static GradientDrawable createBorderedBackground(String color, String strokeColor, int radius) {
        return roundRectDrawable(color, radius, 1, strokeColor);
    }
}
