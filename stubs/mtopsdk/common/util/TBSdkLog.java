// Stand-in for the network gateway's log switches; the settings are only kept.
package mtopsdk.common.util;

/**
 * The switches are stored but never read, so unlike the gateway SDK's logger they change no log
 * output.
 */
public class TBSdkLog {
    private static boolean printLog;
    private static boolean tLogEnabled;
    private static LogEnable logEnable = LogEnable.InfoEnable;

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }
}
