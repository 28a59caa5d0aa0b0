package hema.location;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/** Backgrounds drawn in code. */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    /** A rectangle of the colour resource with rounded corners of the radius (px). */
    public static Drawable createRoundBackground(int colorRes, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(AppContextHolder.getContext(), colorRes));
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
