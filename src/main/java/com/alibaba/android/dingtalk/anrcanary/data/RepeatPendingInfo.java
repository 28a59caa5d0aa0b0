package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * A pending-message signature and how many queued messages carry it; the first one counts 1.
 */
public class RepeatPendingInfo {

    public final String signature;
    public int count = 1;

    public RepeatPendingInfo(String signature) {
        this.signature = signature;
    }

    public void increment() {
        count++;
    }
}
