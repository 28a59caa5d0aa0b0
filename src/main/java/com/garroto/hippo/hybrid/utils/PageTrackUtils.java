package com.garroto.hippo.hybrid.utils;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

/** Page tracking of the web container's screens. */
public class PageTrackUtils {

    /** Marks the screen's page for analytics, e.g. as a web page shown in a web view. */
    public static void trackPageStatus(Activity activity, UTPageStatus status) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, status);
    }
}
