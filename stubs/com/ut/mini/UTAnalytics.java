// Stand-in for the analytics SDK. Nothing is uploaded: the default tracker keeps page and event
// calls in memory (see UTTracker).
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private Application application;
    private IUTApplication appSettings;
    private boolean autoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication appSettings) {
        this.application = application;
        this.appSettings = appSettings;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }
}
