package hema.location;

import java.util.Map;

/** Shared code's event tracking: hands the event to the app's tracker. */
public final class KmpTracker {
    private KmpTracker() {
    }

    public static void trackEvent(String page, String eventName, String arg1, String arg2, Map<?, ?> args) {
        java.util.Map<Object, Object> all = args == null ? new java.util.HashMap<>() : new java.util.HashMap<>(args);
        all.put("arg2", arg2);
        UtTracker.trackEvent(page, eventName, arg1, all);
    }
}
