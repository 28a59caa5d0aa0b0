/*
 * The default Logger, which writes to Android logcat under the tag Diagnosis.
 */
package com.alibaba.android.dingtalk.diagnosis.log;

import android.util.Log;

class LogcatLogger implements DiagnosisLog.Logger {

    private static final String TAG = "Diagnosis";

    @Override
    public void log(LogLevel level, String message) {
        logWithThrowable(level, message, null);
    }

    @Override
    public void logWithThrowable(LogLevel level, String message, Throwable throwable) {
        // Debug and Info are dropped. Warning and Error go to Log.w and Log.e, with the stack
        // trace attached only when a throwable is given, so log() always takes the branch without
        // a throwable.
        switch (level) {
            case Debug:
            case Info:
                return;
            case Warning:
                if (throwable != null) {
                    Log.w(TAG, message, throwable);
                    return;
                }
                Log.w(TAG, message);
                break;
            case Error:
                if (throwable != null) {
                    Log.e(TAG, message, throwable);
                    return;
                }
                Log.e(TAG, message);
                break;
            default:
                break;
        }
    }

}
