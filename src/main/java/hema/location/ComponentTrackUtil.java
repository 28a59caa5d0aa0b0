package hema.location;

import java.util.Map;

/**
 * Tracking of page components: a custom event named by the component, with its parameters.
 */
public class ComponentTrackUtil {

    public static void track(String eventName, Map<String, String> args) {
        UtTracker.send(UtTracker.EVENT_CUSTOM, null, eventName, null, null, args);
    }

    /**
     * A click (type 0) or an exposure (type 1) of a component, with the arguments its view passed:
     * the first names the event, the rest go along as arg1, arg2...
     */
    public static void track(int type, Object[] extraParams) {
        if (extraParams == null || extraParams.length == 0) {
            return;
        }
        Map<String, String> args = new java.util.HashMap<>();
        for (int i = 1; i < extraParams.length; i++) {
            args.put("arg" + i, String.valueOf(extraParams[i]));
        }
        UtTracker.send(type == 1 ? UtTracker.EVENT_EXPOSE : UtTracker.EVENT_CLICK, null,
                String.valueOf(extraParams[0]), null, null, args);
    }

    /** A click (type 0) or an exposure (type 1) of a named control with its spm. */
    public static void track(int type, String name, String spm, com.alibaba.fastjson.JSONObject args) {
        Map<String, String> map = new java.util.HashMap<>();
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        map.put("spm", spm);
        UtTracker.send(type == 1 ? UtTracker.EVENT_EXPOSE : UtTracker.EVENT_CLICK, null, name, null, null, map);
    }
}
