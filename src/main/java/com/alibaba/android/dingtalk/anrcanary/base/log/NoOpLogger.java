/*
 * Discards every message, and ACLog uses it whenever no custom logger has been set.
 */
package com.alibaba.android.dingtalk.anrcanary.base.log;

public class NoOpLogger implements ACLog.Logger {

    @Override
    public void log(ACLog.Logger.LogLevel logLevel, String message) {

    }

    @Override
    public void log(ACLog.Logger.LogLevel logLevel, String message, Throwable throwable) {

    }
}
