// Stand-in for Ultron's profile log under its obfuscated name c: a/b write info and debug lines;
// a(tracker) keeps a performance tracker the app adds.
package com.taobao.android.ultron.common.utils;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {

    private static final List<Object> trackers = new CopyOnWriteArrayList<>();

    public static void a(Object tracker) {
        if (tracker != null && !trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    public static void a(String tag, String message) {
        Log.i(tag, message);
    }

    public static void b(String tag, String message) {
        Log.d(tag, message);
    }
}
