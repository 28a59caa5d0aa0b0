/*
 * Writes business log lines to Logcat under a tag built from a module and an optional sub-tag. The
 * info, log and error names forward to the shorter level methods, and the LogExtra overload
 * appends the extra's map text to the message.
 */
package com.garroto.hippo.log;

import android.util.Log;

/**
 * 业务日志：模块名 + 子标签 + 内容，写到 Logcat。
 */
public final class HMLog {

    private HMLog() {
    }

    private static String tag(String module, String sub) {
        // A null or empty sub-tag leaves the bare module: ("map", "") gives "map", and ("map",
        // "poi") gives "map.poi".
        return sub == null || sub.isEmpty() ? module : module + "." + sub;
    }

    public static void d(String module, String sub, String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(tag(module, sub), String.valueOf(msg));
    }

    public static void info(String module, String sub, String msg) {
        Log.i(tag(module, sub), String.valueOf(msg));
    }

    public static void log(String module, String sub, String msg) {
        info(module, sub, msg);
    }

    public static void e(String module, String sub, String msg) {
        Log.e(tag(module, sub), String.valueOf(msg));
    }

    public static void e(String module, String sub, String msg, Throwable t) {
        Log.e(tag(module, sub), String.valueOf(msg), t);
    }

    public static void error(String module, String sub, String msg, Throwable t) {
        e(module, sub, msg, t);
    }

    public static void e(String module, String sub, String msg, LogExtra extra) {
        e(module, sub, extra == null ? msg : msg + " " + extra);
    }
}
