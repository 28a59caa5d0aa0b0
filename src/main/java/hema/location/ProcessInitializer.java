package hema.location;

import android.app.Application;

/**
 * Process-level setup once the async init batch has run: the startup switches begin following the
 * config center, so the next process start reads the values it sends.
 */
public final class ProcessInitializer {

    private ProcessInitializer() {
    }

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        RemoteConfig2.registerOrangeListener();
    }
}
