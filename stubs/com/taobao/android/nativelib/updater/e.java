// Stand-in for the native-library updater (obfuscated names kept as callers spell them).
// a(request) is true when every library of the request is already in the store folder
// (SkeletonHelper). There is no download server here: c(request) starts a download that fails,
// and b(name, callback) then gets the failure code on the main thread.
package com.taobao.android.nativelib.updater;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class e {
    public static final int ERROR_DOWNLOAD_FAILED = -1;
    private static final e INSTANCE = new e();
    private final Set<String> failed = new HashSet<>();

    /** The outcome of a request: a(name) when its libraries are ready, a(code) on failure. */
    public interface c {
        void a(String name);

        void a(int errorCode);
    }

    public static e getInstance() {
        return INSTANCE;
    }

    public boolean a(f request) {
        String path = SkeletonHelper.getInstance().getThirdSoPath();
        if (request == null || request.b == null || path == null) {
            return false;
        }
        for (String lib : request.b) {
            if (!new File(path, lib).isFile()) {
                return false;
            }
        }
        return true;
    }

    public synchronized void c(f request) {
        if (request != null && request.a != null && !a(request)) {
            failed.add(request.a);
        }
    }

    public void b(final String name, final c callback) {
        if (callback == null) {
            return;
        }
        final boolean downloadFailed;
        synchronized (this) {
            downloadFailed = failed.contains(name);
        }
        if (downloadFailed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(ERROR_DOWNLOAD_FAILED);
                }
            });
        }
    }
}
