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
}
