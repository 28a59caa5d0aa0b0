// Stand-in for the template engine's log: writes to android Log under the tag "Mist".
package com.koubei.android.mist.util;

import android.util.Log;

public class KbdLog {

    public static void e(String message) {
        Log.e("Mist", message);
    }
}
