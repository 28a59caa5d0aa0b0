/* Stand-in for the member SDK's logger (ali.user.open SDKLogger): writes to the Android log. */
package com.ali.user.open.core.trace;

import android.util.Log;

public class SDKLogger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
