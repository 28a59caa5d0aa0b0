package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.KLog;
import com.garroto.hippo.hema_common_kmp.KLogUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * KLog 封装器，只有 error 级别会输出到 KLog。
 */
public final class BuzzLogger {
    /**
     * When $ipChange is non-null, each method hands its arguments to ipc$dispatch and skips its
     * own body; the logic below runs only while it is null.
     */
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final BuzzLogger instance = new BuzzLogger();

    /**
     * Static, so every caller shares the flag. It starts false, so debugIfEnabled drops messages
     * until setDebugEnabled(true) is called.
     */
    private static boolean debugEnabled;

    private BuzzLogger() {}

    public static void setDebugEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{instance, Boolean.valueOf(enabled)});
        } else {
            debugEnabled = enabled;
        }
    }

    public static void info(@NotNull String tag, @NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{instance, tag, msg});
            return;
        }
        log("info", tag, msg);
    }

    public static void debug(@NotNull String tag, @NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("65d7b87d", new Object[]{instance, tag, msg});
            return;
        }
        log("debug", tag, msg);
    }

    public static void warn(@NotNull String tag, @NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f277e37e", new Object[]{instance, tag, msg});
            return;
        }
        log("warn", tag, msg);
    }

    public static void error(@NotNull String tag, @NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7f180e7f", new Object[]{instance, tag, msg});
            return;
        }
        log("error", tag, msg);
    }

    public static void logError(@NotNull String tag, @NotNull String msg, @Nullable Throwable err) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c430ebf9", new Object[]{instance, tag, msg, err});
            return;
        }
        // A null err, or a null getMessage(), leaves msg with a trailing space; for example ("t",
        // "boom", null) sends "boom ".
        StringBuilder append = new StringBuilder().append(msg).append(' ');
        String message = err != null ? err.getMessage() : null;
        if (message == null) {
            message = "";
        }
        log("error", tag, append.append(message).toString());
    }

    public static void debugIfEnabled(@NotNull String tag, @NotNull String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bb83980", new Object[]{instance, tag, msg});
            return;
        }
        if (!debugEnabled) {
            return;
        }
        log("debug", tag, msg);
    }

    private static void log(String level, String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("929ad046", new Object[]{instance, level, tag, msg});
            return;
        }
        try {
            // Formatting runs for every level, including levels that are dropped below. For
            // example, tag "monitor" and msg "x" become "monitor: x" before format.
            String text = DeviceInfoHolder.getInstance().format(tag + ": " + msg);
            // 3641990 = "warn", 95458899 = "debug", 96784904 = "error"
            int hashCode = level.hashCode();
            if (hashCode != 3641990) {
                if (hashCode != 95458899) {
                    if (hashCode != 96784904) {
                        return;
                    }
                    // The literal is checked after a hash match because different strings can
                    // share a hashCode.
                    if (!level.equals("error")) {
                        return;
                    }
                    // Error lines are reported under the fixed tag "HMBuzz"; the caller's tag
                    // appears only inside text.
                    KLogUtil.report$default(KLog.INSTANCE, "HMBuzz", text, null, 4, null);
                    return;
                }
                // debug 级别不输出
                return;
            }
            // warn 级别不输出
        } catch (Throwable th) {
            // 日志异常忽略
        }
    }
}
