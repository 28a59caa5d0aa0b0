package hema.location;

/** Hears an image event, such as the end of a prefetch (PrefetchResult). */
public interface ImageEventListener {
    boolean onHappen(ImageEvent event);
}
