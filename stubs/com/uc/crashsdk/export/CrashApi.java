// Stand-in for the native crash SDK's API. It exists once the crash reporter is enabled
// (MotuCrashReporter.enable); registered info callbacks are kept. Its result bits report which
// crash types a callback was registered for: all requested ones.
package com.uc.crashsdk.export;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashApi {
    private static volatile CrashApi instance;
    private final Context context;
    private final Map<String, Callable<String>> infoCallbacks = new LinkedHashMap<>();

    private CrashApi(Context context) {
        this.context = context;
    }

    public static synchronized CrashApi createInstance(Context context) {
        if (instance == null) {
            instance = new CrashApi(context);
        }
        return instance;
    }

    public static CrashApi getInstance() {
        return instance;
    }

    public synchronized int registerInfoCallback(String name, int crashTypes, Callable<String> callback) {
        if (name == null || callback == null) {
            return 0;
        }
        infoCallbacks.put(name, callback);
        return crashTypes;
    }

    /**
     * What the native SDK does when it writes a crash or ANR log: each registered info callback is
     * called, outside the lock, and its text is added after its name. A callback that throws adds
     * its exception instead.
     */
    public String collectInfo() {
        Map<String, Callable<String>> callbacks;
        synchronized (this) {
            callbacks = new LinkedHashMap<>(infoCallbacks);
        }
        StringBuilder log = new StringBuilder();
        for (Map.Entry<String, Callable<String>> entry : callbacks.entrySet()) {
            String text;
            try {
                text = entry.getValue().call();
            } catch (Exception e) {
                text = String.valueOf(e);
            }
            log.append(entry.getKey()).append(text).append('\n');
        }
        return log.toString();
    }
}
