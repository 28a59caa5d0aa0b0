package hema.location;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/** An image decoded from the disk cache. */
public class DecodedImage {

    public final Bitmap bitmap;

    public DecodedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Decodes the reader's bytes; null when they are no image. */
    public static DecodedImage decode(DiskCacheReader reader, BitmapFactory.Options options) throws IOException {
        byte[] data = reader.readBytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap != null ? new DecodedImage(bitmap) : null;
    }
}
