// Stand-in for the runtime-permission SDK's request builder (obfuscated names kept as callers
// spell them). It asks the framework: b(context, permissions) is true when all are granted;
// a(activity, permissions) starts a request whose c() runs the granted action when the framework
// already grants them all, else asks the framework (Activity.requestPermissions) and, as this host
// returns no answer to the SDK, runs the denied action.
package com.taobao.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class c {
    static final int REQUEST_CODE = 0x7e01;
    private final Activity activity;
    private final String[] permissions;
    private String explanationTitle;
    private String explanation;
    private String iconUrl;
    private Runnable onGranted;
    private Runnable onDenied;

    private c(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions == null ? new String[0] : permissions;
    }

    public static c a(Activity activity, String[] permissions) {
        return new c(activity, permissions);
    }

    public static boolean b(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The business name shown with the request. */
    public c b(String bizName) {
        return this;
    }

    public c a(String title, String explanation) {
        this.explanationTitle = title;
        this.explanation = explanation;
        return this;
    }

    public c d(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public c a(Runnable onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public c b(Runnable onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    public void c() {
        if (b(activity, permissions)) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        if (activity != null) {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
        if (onDenied != null) {
            onDenied.run();
        }
    }
}
