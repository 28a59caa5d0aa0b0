package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * What the exit records say about an ANR of a process: type 0 none, 1 killed in the foreground,
 * 2 killed in the background, with the system's trace when there is one.
 */
public interface ANRInfo {

    int getANRType();

    String getTrace();
}
