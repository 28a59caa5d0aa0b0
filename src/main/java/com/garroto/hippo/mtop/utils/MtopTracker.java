package com.garroto.hippo.mtop.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The page in front, so the requests sent meanwhile can be told apart by page. */
public class MtopTracker {
    private static final MtopTracker INSTANCE = new MtopTracker();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static MtopTracker getInstance() {
        return INSTANCE;
    }

    public void onPageResume(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public void onPagePause(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    public Activity getCurrentPage() {
        return current.get();
    }
}
