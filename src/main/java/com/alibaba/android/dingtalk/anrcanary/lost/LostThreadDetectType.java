package com.alibaba.android.dingtalk.anrcanary.lost;

/**
 * Why a lost-thread detection starts. SAMPLE is the periodic check; it runs the CPU detector.
 * outBoundMax is how many too-early starts in a row a type may make before it is degraded.
 */
public enum LostThreadDetectType {
    SAMPLE(false, 0, 3);

    private final boolean fastDetect;
    private final int priority;
    private final int outBoundMax;

    LostThreadDetectType(boolean fastDetect, int priority, int outBoundMax) {
        this.fastDetect = fastDetect;
        this.priority = priority;
        this.outBoundMax = outBoundMax;
    }

    public boolean isFastDetect() {
        return fastDetect;
    }

    /**
     * True when a running detection of this type must not be replaced by one of the other type.
     */
    public boolean isHighPriority(LostThreadDetectType other) {
        return other != null && priority > other.priority;
    }

    public int getOutBoundMax() {
        return outBoundMax;
    }
}
