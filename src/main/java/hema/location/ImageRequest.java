package hema.location;

import android.util.TypedValue;

/** A decoded image to be scaled to the target size before it is cached. */
public class ImageRequest {

    public final DecodedImage image;
    public final String url;
    public final int priority;
    public final boolean fromDisk;
    public final boolean local;
    public int targetWidth;
    public int targetHeight;
    public TypedValue typedValue;
    private final Policy policy = new Policy();

    public ImageRequest(DecodedImage image, String url, int priority, boolean fromDisk, boolean local) {
        this.image = image;
        this.url = url;
        this.priority = priority;
        this.fromDisk = fromDisk;
        this.local = local;
    }

    public Policy getPolicy() {
        return policy;
    }

    /** Whether processing of this request is turned off. */
    public static final class Policy {
        private boolean disabled;

        public boolean isDisabled() {
            return disabled;
        }
    }
}
