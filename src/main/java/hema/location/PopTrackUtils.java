package hema.location;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The home popups' tracking: events, clicks and exposures with their spm, and the args a
 * resource's track params carry (its "spm" and the rest as they are).
 */
public final class PopTrackUtils {

    private PopTrackUtils() {
    }

    public static void trackCustomEvent(String page, String eventName, String spm, Map<String, String> params) {
        UtTracker.trackCustomEvent(page, eventName, 0L, withSpm(spm, params));
    }

    public static void trackClick(String page, String controlName, String spm, Map<String, String> params) {
        UtTracker.trackClick(page, controlName, spm, withSpm(spm, params));
    }

    public static void trackExposure(String page, String name, Map<String, String> params) {
        UtTracker.trackExposure(page, name, 0L, params);
    }

    /** The track params' spm, "" without one. */
    public static String getSpm(JSONObject trackParams) {
        String spm = trackParams == null ? null : trackParams.getString("spm");
        return spm == null ? "" : spm;
    }

    public static Map<String, String> buildExposureArgs(JSONObject trackParams) {
        return buildArgs(trackParams);
    }

    public static Map<String, String> buildClickArgs(JSONObject trackParams) {
        return buildArgs(trackParams);
    }

    /** Every track param as text, with its spm also as the page's spm-url. */
    private static Map<String, String> buildArgs(JSONObject trackParams) {
        Map<String, String> args = new HashMap<>();
        if (trackParams != null) {
            for (Map.Entry<String, Object> entry : trackParams.entrySet()) {
                if (entry.getValue() != null) {
                    args.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            String spm = getSpm(trackParams);
            if (!spm.isEmpty()) {
                args.put("spm-url", spm);
            }
        }
        return args;
    }

    private static Map<String, String> withSpm(String spm, Map<String, String> params) {
        Map<String, String> args = params == null ? new HashMap<>() : new HashMap<>(params);
        if (spm != null && !spm.isEmpty()) {
            args.put("spm-url", spm);
        }
        return args;
    }
}
