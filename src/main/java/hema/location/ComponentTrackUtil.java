package hema.location;

import java.util.Map;

/**
 * Tracking of page components: a custom event named by the component, with its parameters.
 */
public class ComponentTrackUtil {

    public static void track(String eventName, Map<String, String> args) {
        UtTracker.send(UtTracker.EVENT_CUSTOM, null, eventName, null, null, args);
    }
}
