package com.alibaba.android.dingtalk.anrcanary.lost;

/**
 * How likely busy threads are in a dead loop: LOW from the fast detector, MIDDLE while the app
 * was in the foreground part of the time, HIGH when it never was.
 */
public enum DeadLoopDegree {
    LOW,
    MIDDLE,
    HIGH
}
