package com.alibaba.android.dingtalk.diagnosis.utils;

/**
 * Thrown when the diagnosis library is used before init or with bad arguments.
 */
public class DiagnosisException extends RuntimeException {

    public DiagnosisException(String message) {
        super(message);
    }
}
