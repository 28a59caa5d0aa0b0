/*
 * Value object for one crowded HandlerThread queue, built once and read only through getters. The
 * three-argument constructor is for queues with no dominant repeated message.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import java.util.List;

/**
 * A HandlerThread whose queue holds many messages: its stack, queue size and, when most of them
 * repeat, the share and signature of the repeated one.
 */
public class SlowMessageQueueInfo {

    private final String threadName;
    /**
     * Held as strings that are already flattened, unlike the frame arrays other records keep.
     */
    private final List<String> threadStackList;
    private final int totalCount;
    private final float repeatRate;
    private final String repeatSignature;

    public SlowMessageQueueInfo(String threadName, List<String> threadStackList, int totalCount) {
        // Delegates with 0f and an empty string, so callers can test the signature for emptiness
        // rather than null.
        this(threadName, threadStackList, totalCount, 0f, "");
    }

    public SlowMessageQueueInfo(String threadName, List<String> threadStackList, int totalCount,
                                float repeatRate, String repeatSignature) {
        this.threadName = threadName;
        this.threadStackList = threadStackList;
        this.totalCount = totalCount;
        this.repeatRate = repeatRate;
        this.repeatSignature = repeatSignature;
    }

    public String getThreadName() {
        return threadName;
    }

    public List<String> getThreadStackList() {
        return threadStackList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public float getRepeatRate() {
        return repeatRate;
    }

    public String getRepeatSignature() {
        return repeatSignature;
    }
}
