// Stand-in for the crash reporter. enable keeps the app's settings and makes the native crash
// API (com.uc.crashsdk.export.CrashApi) available; the listener and user nick are kept. Nothing
// is uploaded and no crash handler is installed in the host.
package com.alibaba.motu.crashreporter;

import android.content.Context;

import com.uc.crashsdk.export.CrashApi;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private volatile IUTCrashCaughtListener crashCaughtListener;
    private volatile String userNick;
    private volatile String host;
    private volatile boolean enabled;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void changeHost(String host) {
        this.host = host;
    }

    public boolean enable(Context context, String appId, String appKey, String appVersion, String channel,
                          String userNick, ReporterConfigure configure) {
        this.userNick = userNick;
        this.enabled = true;
        CrashApi.createInstance(context);
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.crashCaughtListener = listener;
    }

    public IUTCrashCaughtListener getCrashCaughtListener() {
        return crashCaughtListener;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
