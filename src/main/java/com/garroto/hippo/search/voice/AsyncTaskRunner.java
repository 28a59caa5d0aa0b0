package com.garroto.hippo.search.voice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import hema.location.ActivityGuard;

/**
 * Runs the voice search's steps on the main thread: once the speech engine is ready, or in a page
 * that is still alive. A step that can't be run reports an error code instead.
 */
public final class AsyncTaskRunner {

    /** The step could not be scheduled (the main looper is quitting, or the page is gone). */
    public static final int ERROR_NOT_RUN = -1;

    public interface ErrorCallback {
        void onError(int errorCode);
    }

    private AsyncTaskRunner() {
    }

    /** Runs the step on the main looper once the engine is ready. */
    public static void run(Runnable onReady, ErrorCallback onError) {
        if (!new Handler(Looper.getMainLooper()).post(onReady) && onError != null) {
            onError.onError(ERROR_NOT_RUN);
        }
    }

    /** Runs the step on the page's UI thread while the page is alive. */
    public static void runInActivity(Activity activity, Runnable task, ErrorCallback onError) {
        if (ActivityGuard.check(activity)) {
            activity.runOnUiThread(task);
        } else if (onError != null) {
            onError.onError(ERROR_NOT_RUN);
        }
    }
}
