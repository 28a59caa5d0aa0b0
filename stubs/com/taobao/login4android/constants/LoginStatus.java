/* Stand-in for the sign-in SDK's login status flags (login4android LoginStatus): whether a sign-in is running. */
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {

    private static volatile boolean logining;

    public static void init(Context context) {
        logining = false;
    }

    public static boolean isLogining() {
        return logining;
    }

    public static void resetLoginFlag() {
        logining = false;
    }

    /** Set by the stand-in's Login while a sign-in request runs. */
    public static void setLogining(boolean value) {
        logining = value;
    }
}
