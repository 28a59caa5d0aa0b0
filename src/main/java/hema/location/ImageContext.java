package hema.location;

/** The request a scheduled image action runs for. */
public class ImageContext {

    public final Object request;

    public ImageContext(Object request) {
        this.request = request;
    }
}
