package hema.location;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Outlined shapes drawn in code: colours are colour resources, sizes are px. */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /** A rectangle filled with colorRes, with rounded corners and an outline of strokeColorRes. */
    public static Drawable createRoundStroke(int colorRes, int radius, int strokeWidth, int strokeColorRes) {
        GradientDrawable drawable = stroke(colorRes, strokeWidth, strokeColorRes);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A circle of the given diameter filled with colorRes, with an outline of strokeColorRes. */
    public static Drawable createCircleStroke(int colorRes, int size, int strokeWidth, int strokeColorRes) {
        GradientDrawable drawable = stroke(colorRes, strokeWidth, strokeColorRes);
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(size, size);
        return drawable;
    }

    private static GradientDrawable stroke(int colorRes, int strokeWidth, int strokeColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorParser.getColor(colorRes));
        drawable.setStroke(strokeWidth, ColorParser.getColor(strokeColorRes));
        return drawable;
    }
}
