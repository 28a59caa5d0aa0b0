/*
 * Static logging facade that sends each call to a custom Logger when one is set, or otherwise to a
 * lazily created NoOpLogger. Each message also goes to secondaryLogger when that is non-null. Null
 * messages become empty strings before forwarding. errorIfEnabled is gated by
 * CanaryUtils.isLogEnabled and debugIfEnabled by CanaryUtils.isEnabled, while the other methods
 * always forward.
 */
package com.alibaba.android.dingtalk.anrcanary.base.log;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

public class ACLog {

    /**
     * When non-null, this logger receives a copy of every message in addition to the main logger.
     */
    private static Logger secondaryLogger;

    private static Logger customLogger;

    /**
     * Volatile so that the double-checked creation in getDefaultLogger publishes a fully built
     * instance.
     */
    private static volatile Logger fallbackLogger;

    /**
     * Passing null returns logging to the no-op fallback.
     */
    public static void setLogger(Logger logger) {
        customLogger = logger;
    }

    /**
     * error level log, printed only when logging is enabled
     */
    public static void errorIfEnabled(String msg) {
        if (CanaryUtils.isLogEnabled()) {
            if (msg == null) {
                msg = "";
            }
            getLogger().log(Logger.LogLevel.Error, msg);
            if (secondaryLogger != null) {
                secondaryLogger.log(Logger.LogLevel.Error, msg);
            }
        }
    }

    public static void debugIfEnabled(String msg) {
        if (CanaryUtils.isEnabled()) {
            if (msg == null) {
                msg = "";
            }
            getLogger().log(Logger.LogLevel.Debug, msg);
            if (secondaryLogger != null) {
                secondaryLogger.log(Logger.LogLevel.Debug, msg);
            }
        }
    }

    public static void info(String msg) {
        if (msg == null) {
            msg = "";
        }
        getLogger().log(Logger.LogLevel.Info, msg);
        if (secondaryLogger != null) {
            secondaryLogger.log(Logger.LogLevel.Info, msg);
        }
    }

    public static void warning(String msg) {
        if (msg == null) {
            msg = "";
        }
        getLogger().log(Logger.LogLevel.Warning, msg);
        if (secondaryLogger != null) {
            secondaryLogger.log(Logger.LogLevel.Warning, msg);
        }
    }
    public static void warningWithThrowable(String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        getLogger().log(Logger.LogLevel.Warning, msg, throwable);
        if (secondaryLogger != null) {
            secondaryLogger.log(Logger.LogLevel.Warning, msg, throwable);
        }
    }

    public static void error(String msg) {
        if (msg == null) {
            msg = "";
        }
        getLogger().log(Logger.LogLevel.Error, msg);
        if (secondaryLogger != null) {
            secondaryLogger.log(Logger.LogLevel.Error, msg);
        }
    }

    public static void errorWithThrowable(String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        getLogger().log(Logger.LogLevel.Error, msg, throwable);
        if (secondaryLogger != null) {
            secondaryLogger.log(Logger.LogLevel.Error, msg, throwable);
        }
    }

    /**
     * The choice is made on every call, so a logger set later takes effect from the next message.
     */
    private static Logger getLogger() {
        if (customLogger != null) {
            return customLogger;
        }
        return getDefaultLogger();
    }

    private static Logger getDefaultLogger() {
        // Lazily create the default no-op logger (single instance).
        if (fallbackLogger == null) {
            // The class monitor and the second null check ensure that only one NoOpLogger is
            // created, even under concurrent first calls.
            synchronized (ACLog.class) {
                if(fallbackLogger == null) {
                    fallbackLogger = new NoOpLogger();
                }
            }
        }
        return fallbackLogger;
    }

    /**
     * A custom logger interface. To support another logging system, implement this interface
     * and supply an instance to {@link #setLogger(Logger)}.
     */
    public interface Logger {

        /**
         * Severity passed with every log call, and ACLog uses all four levels.
         */
        enum LogLevel {
            Debug,
            Info,
            Warning,
            Error
        }

        void log(LogLevel logLevel, String message);

        /**
         * warningWithThrowable and errorWithThrowable use this variant to pass the throwable
         * along.
         */
        void log(LogLevel logLevel, String message, Throwable throwable);
    }
}
