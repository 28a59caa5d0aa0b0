package hema.location;

import java.io.InputStream;

/** An image read from the image cache: its bytes as a stream, closed by the reader. */
public class ImageCacheEntry {
    public InputStream inputStream;

    public ImageCacheEntry(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
