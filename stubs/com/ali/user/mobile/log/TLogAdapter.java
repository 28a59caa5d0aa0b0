/* Stand-in for the sign-in SDK's log adapter (ali.user TLogAdapter): writes to the Android log. */
package com.ali.user.mobile.log;

import android.util.Log;

public class TLogAdapter {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
