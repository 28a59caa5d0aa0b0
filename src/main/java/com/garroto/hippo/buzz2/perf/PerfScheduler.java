package com.garroto.hippo.buzz2.perf;

import android.os.Handler;
import android.os.HandlerThread;

/** The performance monitors' own thread: their listener registries change and report on it, in order. */
public final class PerfScheduler {

    private static Handler handler;

    private PerfScheduler() {
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("HMPerf");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
