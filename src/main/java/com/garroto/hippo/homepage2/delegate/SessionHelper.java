package com.garroto.hippo.homepage2.delegate;

import hema.location.ActivityStack;

/**
 * Tells the home page when a new visit (session) began: the app came back from the background.
 * Each new session is reported once.
 */
public final class SessionHelper {
    private static volatile boolean newSession;
    private static ActivityStack.AppStateListener listener;

    private SessionHelper() {
    }

    /**
     * True once after the app returned to the foreground.
     */
    public static synchronized boolean isNewSession() {
        boolean result = newSession;
        newSession = false;
        return result;
    }

    public static synchronized void prepare() {
        if (listener != null) {
            return;
        }
        listener = new ActivityStack.AppStateListener() {
            @Override
            public void onForeground() {
                newSession = true;
            }

            @Override
            public void onBackground() {
            }
        };
        ActivityStack.register(listener);
    }

    public static synchronized void release() {
        if (listener != null) {
            ActivityStack.unregister(listener);
            listener = null;
        }
        newSession = false;
    }
}
