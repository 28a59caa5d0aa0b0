package com.alibaba.android.dingtalk.anrcanary.base.utils;

/**
 * Thrown by the canary when it finds a broken state while it is enabled.
 */
public class ANRCanaryException extends RuntimeException {

    public ANRCanaryException(String message) {
        super(message);
    }

    public ANRCanaryException(Throwable cause) {
        super(cause);
    }
}
