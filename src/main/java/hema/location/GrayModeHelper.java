package hema.location;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Gray mode of the home page (days of mourning): the whole page, or its first sceneCount scenes,
 * drawn without colour.
 */
public final class GrayModeHelper {
    public static volatile boolean enabled;
    public static volatile int sceneCount = 7;

    private GrayModeHelper() {
    }

    /**
     * Draws the view and its children in gray, through a hardware layer with a saturation-free
     * filter.
     */
    public static void applyGray(View view) {
        if (view == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void clearGray(View view) {
        if (view == null) {
            return;
        }
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
