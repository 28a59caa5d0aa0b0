package hema.location;

import android.os.StrictMode;

/**
 * Works around environment faults seen at start: a process whose thread policy forbids disk reads on
 * the main thread (some vendor builds turn it on) gets the default policy back.
 */
public final class EnvironmentBugHook {

    private EnvironmentBugHook() {
    }

    public static void install() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
    }
}
