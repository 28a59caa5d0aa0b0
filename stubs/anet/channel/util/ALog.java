// Stand-in for the network transport's log switches; the settings are only kept.
package anet.channel.util;

public class ALog {
    private static volatile boolean useTlog;
    private static volatile boolean printLog;

    public static void setUseTlog(boolean value) {
        useTlog = value;
    }

    public static void setPrintLog(boolean value) {
        printLog = value;
    }
}
