/*
 * Process-wide singleton that passes an int value to registered IntListeners, calling each one in
 * registration order.
 */
package hema.location;

import java.util.ArrayList;
import java.util.List;

public class IntListenerHub {

    private static final IntListenerHub instance = new IntListenerHub();

    private final List<IntListener> listeners = new ArrayList<>();

    public static IntListenerHub getInstance() {
        return instance;
    }

    public void addListener(IntListener listener) {
        // Skips a listener already present by equals, so each listener is notified once per value.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(IntListener listener) {
        this.listeners.remove(listener);
    }

    public void notifyChanged(int value) {
        for (IntListener listener : this.listeners) {
            listener.onChanged(value);
        }
    }
}
