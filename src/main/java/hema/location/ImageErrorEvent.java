package hema.location;

/**
 * The image could not be loaded.
 */
public class ImageErrorEvent extends ImageEvent {

    public ImageErrorEvent(String url) {
        super(url);
    }
}
