// Stand-in for the config centre's log switches; the settings are only kept.
package com.taobao.orange.util;

public class OLog {
    private static volatile boolean useTlog;
    private static volatile boolean printLog;

    public static void setUseTlog(boolean value) {
        useTlog = value;
    }

    public static void setPrintLog(boolean value) {
        printLog = value;
    }
}
