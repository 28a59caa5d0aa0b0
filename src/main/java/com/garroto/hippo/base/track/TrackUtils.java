package com.garroto.hippo.base.track;

import com.ut.mini.UTAnalytics;

import java.util.Map;

/** Tracking helpers of the app's pages. */
public final class TrackUtils {

    private TrackUtils() {
    }

    /** Each entry becomes a global property of every event tracked from now on. */
    public static void setGlobalParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(entry.getKey(), entry.getValue());
        }
    }

    /** Hands utparam on to the next page the app opens. */
    public static void updateNextPageUtparam(Object page, String pageName, String utparam) {
        if (utparam != null && !utparam.isEmpty()) {
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utparam);
        }
    }
}
