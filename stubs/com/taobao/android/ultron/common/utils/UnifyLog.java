// Stand-in for Ultron's log: d switches debug logging on; error writes to android Log.
package com.taobao.android.ultron.common.utils;

import android.util.Log;

public class UnifyLog {

    public static boolean d;

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
