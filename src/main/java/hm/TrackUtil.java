package hm;

import hema.location.UtTracker;

import java.util.Map;

/** Tracking of the AI ask page: control clicks and exposures, recorded through UtTracker. */
public final class TrackUtil {
    private TrackUtil() {
    }

    public static void click(String page, String control, String spm, Map<String, String> args) {
        UtTracker.trackClick(page, control, spm, args);
    }

    public static void exposure(String page, String name, long arg, Map<String, String> args) {
        UtTracker.trackExposure(page, name, arg, args);
    }
}
