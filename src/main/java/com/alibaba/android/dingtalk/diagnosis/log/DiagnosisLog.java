/*
 * A static logging front end for the diagnosis code. Callers use info, warning, error or logError;
 * null messages become empty strings, and each call goes to one shared Logger. setLogger can swap
 * the sink at any time. Until then, or after it is set to null, the next call installs a
 * LogcatLogger.
 */
package com.alibaba.android.dingtalk.diagnosis.log;

/**
 * 日志输出类
 */
public class DiagnosisLog {

    public interface Logger {

        enum LogLevel {
            Debug, Info, Warning, Error,
        }

        void log(LogLevel level, String message);

        void logWithThrowable(LogLevel level, String message, Throwable throwable);
    }

    /**
     * Volatile, so the unlocked first check in getLogger sees a logger published by another
     * thread.
     */
    private static volatile Logger logger;

    public static synchronized void setLogger(Logger logger) {
        DiagnosisLog.logger = logger;
    }

    public static void info(String message) {
        if (message == null) {
            message = "";
        }
        getLogger().log(Logger.LogLevel.Info, message);
    }

    public static void warning(String message) {
        if (message == null) {
            message = "";
        }
        getLogger().log(Logger.LogLevel.Warning, message);
    }

    public static void error(String message) {
        if (message == null) {
            message = "";
        }
        getLogger().log(Logger.LogLevel.Error, message);
    }

    public static void logError(String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        getLogger().logWithThrowable(Logger.LogLevel.Error, msg, throwable);
    }

    private static Logger getLogger() {
        // Double-checked locking: only the first call, or one after setLogger(null), takes the
        // class lock. setLogger holds the same lock, so the default never overwrites a logger that
        // was set at the same moment.
        if (logger == null) {
            synchronized (DiagnosisLog.class) {
                if (logger == null) {
                    logger = new LogcatLogger();
                }
            }
        }
        return logger;
    }
}
