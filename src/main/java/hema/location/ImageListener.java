package hema.location;

/**
 * Hears one kind of image event; returns whether it handled it.
 */
public interface ImageListener<T extends ImageEvent> {
    boolean onHappen(T event);
}
