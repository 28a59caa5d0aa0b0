/* Stand-in for the sign-in SDK's tracking adapter (ali.user UserTrackAdapter): writes control events to the Android log. */
package com.ali.user.mobile.log;

import android.util.Log;

public class UserTrackAdapter {

    public static void sendControlUT(String page, String control) {
        Log.d("UserTrackAdapter", page + "/" + control);
    }
}
