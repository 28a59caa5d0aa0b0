package hema.location;

import android.graphics.Bitmap;

/** Defaults of the image pipeline, set once at start: decoded bitmaps use ARGB_8888. */
public final class ImageDefaults {

    public static volatile Bitmap.Config bitmapConfig;

    public static void init() {
        bitmapConfig = Bitmap.Config.ARGB_8888;
    }
}
