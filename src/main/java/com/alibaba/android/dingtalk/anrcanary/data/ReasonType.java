package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * ANR reason classes in ReasonAnalyzer's priority order. A misreported ANR is silent: it is kept
 * but not raised as an ANR.
 */
public enum ReasonType {
    HUGE("HugeTask", false),
    BARRIER("BarrierLeak", false),
    REPEAT("RepeatTask", false),
    MEMORY("LowMemory", false),
    DEADLOCK("DeadLock", false),
    FREEZE("Freeze", false),
    UNKNOWN("Unknown", false),
    MISREPORTED("Misreported", true);

    private final String signature;
    private final boolean silent;

    ReasonType(String signature, boolean silent) {
        this.signature = signature;
        this.silent = silent;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isSilent() {
        return silent;
    }
}
