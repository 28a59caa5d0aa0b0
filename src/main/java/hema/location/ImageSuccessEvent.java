/*
 * Event carrying the url passed to ImageEvent and the BitmapDrawable loaded for it, both fixed at
 * construction.
 */
package hema.location;

import android.graphics.drawable.BitmapDrawable;

/**
 * The image arrived.
 */
public class ImageSuccessEvent extends ImageEvent {
    private final BitmapDrawable drawable;

    public ImageSuccessEvent(String url, BitmapDrawable drawable) {
        super(url);
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }
}
