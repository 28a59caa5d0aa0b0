package hema.location;

/**
 * Something that happened to one image load (ImageLoader.load(url)): it arrived, it failed.
 */
public class ImageEvent {
    private final String url;

    public ImageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
