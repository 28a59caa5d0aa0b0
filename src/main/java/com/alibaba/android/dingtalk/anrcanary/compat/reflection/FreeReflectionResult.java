package com.alibaba.android.dingtalk.anrcanary.compat.reflection;

/**
 * Outcome of FreeReflection.apply. SUCCESS also stands for platforms without the restriction;
 * ABOVE means the platform is newer than the supported versions.
 */
public enum FreeReflectionResult {
    SUCCESS(0),
    ABOVE(1),
    FAIL(2);

    private final int errorCode;

    FreeReflectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
