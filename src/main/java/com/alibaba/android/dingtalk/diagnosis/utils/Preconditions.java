package com.alibaba.android.dingtalk.diagnosis.utils;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

/**
 * Argument and thread checks. check always throws; the other two only throw in a debuggable app
 * and log otherwise.
 */
public class Preconditions {

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new DiagnosisException(message);
        }
    }

    /**
     * Returns true when the object is null, so the caller can stop.
     */
    public static boolean reportIfNull(Object object, String message) {
        if (object != null) {
            return false;
        }
        report(message);
        return true;
    }

    public static void ensureNotMainThread(String message) {
        if (DiagnosisEnv.isMainThread()) {
            report(message);
        }
    }

    private static void report(String message) {
        if (DiagnosisEnv.isDebuggable()) {
            throw new DiagnosisException(message);
        }
        DiagnosisLog.error(message);
    }
}
