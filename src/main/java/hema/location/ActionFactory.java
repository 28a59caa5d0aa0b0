package hema.location;

/**
 * Makes a new action for one registered key (ActionRegistry).
 */
public interface ActionFactory<T> {
    T create();
}
