package hema.location;

/** The outcome of one image load: whether it succeeded, and for which URL. */
public class ImageLoadEvent {
    public boolean success;
    public String url;

    public ImageLoadEvent(boolean success, String url) {
        this.success = success;
        this.url = url;
    }
}
