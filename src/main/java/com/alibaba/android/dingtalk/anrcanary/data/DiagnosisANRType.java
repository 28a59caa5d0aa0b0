package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Class of a reason read from a system ANR trace. STACK carries a key frame of the blocked thread.
 */
public enum DiagnosisANRType {
    EMPTY,
    UNKNOWN,
    NATIVE,
    DARK_INDUSTRY,
    STACK
}
