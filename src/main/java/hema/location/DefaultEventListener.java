package hema.location;

import com.garroto.hippo.dx.IDxEventHandler;

/**
 * The dispatcher's fallback: it gets the events whose names no handler is registered for.
 */
public abstract class DefaultEventListener extends IDxEventHandler {
}
