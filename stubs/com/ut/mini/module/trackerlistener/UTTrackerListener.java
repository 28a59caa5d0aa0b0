// Stand-in for the analytics SDK's tracker listener base class, which the app extends.
package com.ut.mini.module.trackerlistener;

import com.ut.mini.UTTracker;

import java.util.Map;

public abstract class UTTrackerListener {
    public abstract String trackerListenerName();

    public void pageAppear(UTTracker tracker, Object pageObject, String pageName, boolean isResend) {
    }

    public void updatePageProperties(UTTracker tracker, Object pageObject, Map<String, String> properties) {
    }

    public void pageDisAppear(UTTracker tracker, Object pageObject) {
    }

    public void send(UTTracker tracker, Map<String, String> hit) {
    }

    public void addExposureViewToCommit(String pageName, String arg1, String arg2, String arg3, Map<String, String> args) {
    }
}
