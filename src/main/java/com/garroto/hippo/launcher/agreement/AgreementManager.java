package com.garroto.hippo.launcher.agreement;

import android.content.Context;

import hema.location.LauncherPrefs;

/**
 * The privacy agreement's state: LauncherPrefs "agreement_confirm" holds whether the user agreed;
 * the tab host registers while it runs behind an agreed start.
 */
public class AgreementManager {

    public static final String KEY_CONFIRM = "agreement_confirm";

    private static int registered;

    public static boolean isConfirmed(Context context) {
        return LauncherPrefs.getBooleanPref(context, KEY_CONFIRM, false);
    }

    public static void confirm(Context context) {
        LauncherPrefs.putBooleanPref(context, KEY_CONFIRM, true);
    }

    public static synchronized void register() {
        registered++;
    }

    public static synchronized void unregister() {
        if (registered > 0) {
            registered--;
        }
    }

    public static synchronized boolean isRegistered() {
        return registered > 0;
    }
}
