/*
 * Keeps one process-wide list of interaction listeners. getInstance creates it lazily with a
 * check, a lock and a recheck. Callers register through addListener and read the listeners back
 * through getListeners.
 */
package hema.location;

import com.garroto.hippo.interaction.InteractionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InteractionRegistry {

    private static InteractionRegistry instance;
    private List<InteractionListener> listeners;

    public static InteractionRegistry getInstance() {
        if (instance == null) {
            synchronized (InteractionRegistry.class) {
                if (instance == null) {
                    instance = new InteractionRegistry();
                }
            }
        }
        return instance;
    }

    private InteractionRegistry() {
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Null is ignored, and a listener added twice is stored twice.
     */
    public void addListener(InteractionListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Returns the live list itself, not a copy; iterating it sees a snapshot because the list is
     * copy-on-write.
     */
    public List<InteractionListener> getListeners() {
        return this.listeners;
    }
}
