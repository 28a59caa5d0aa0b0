package hema.location;

import android.graphics.Bitmap;

/** A decoded, scaled bitmap and the request it answers. */
public class ImageResult {

    private final Bitmap bitmap;
    private final ImageRequest meta;

    public ImageResult(Bitmap bitmap, ImageRequest meta) {
        this.bitmap = bitmap;
        this.meta = meta;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageRequest getMeta() {
        return meta;
    }
}
