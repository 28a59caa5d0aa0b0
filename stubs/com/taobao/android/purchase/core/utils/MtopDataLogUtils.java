// Stand-in for the purchase core's answer logger: keeps the size of the last answer logged.
package com.taobao.android.purchase.core.utils;

public final class MtopDataLogUtils {
    private static int lastLength;

    private MtopDataLogUtils() {
    }

    public static void logMtop(byte[] data) {
        lastLength = data == null ? 0 : data.length;
    }

    public static int getLastLength() {
        return lastLength;
    }
}
