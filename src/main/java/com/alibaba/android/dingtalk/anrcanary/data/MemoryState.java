package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Memory state of the device when an ANR is analysed.
 */
public class MemoryState {

    public static final MemoryState NORMAL = new MemoryState(false, "");

    private final boolean lowMemory;
    private final String reason;

    public MemoryState(boolean lowMemory, String reason) {
        this.lowMemory = lowMemory;
        this.reason = reason;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    public String getReason() {
        return reason;
    }
}
