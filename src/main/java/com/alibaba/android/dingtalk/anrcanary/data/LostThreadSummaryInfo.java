/*
 * Holds one thread found by lost-thread detection: its name, the frames captured for it and
 * whether it sat in a dead lock, plus a counter raised through incrementCount each time the same
 * thread turns up again.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.fastjson.annotation.JSONField;

import hema.location.AnnotatedStackTraceElement;

import java.util.List;

/**
 * A stuck or busy thread found by lost-thread detection, with how many detections found it.
 */
public class LostThreadSummaryInfo {

    private final String name;
    /**
     * The raw frames stay out of the JSON; they reach the output only as the flattened strings
     * from getThreadStackList.
     */
    @JSONField(serialize = false)
    private final transient AnnotatedStackTraceElement[] stackTraceElements;
    private final boolean deadLock;
    /**
     * Starts at 1 because the detection that creates the record already counts as one finding.
     */
    private int count = 1;

    public LostThreadSummaryInfo(String name, AnnotatedStackTraceElement[] stackTraceElements, boolean deadLock) {
        this.name = name;
        this.stackTraceElements = stackTraceElements;
        this.deadLock = deadLock;
    }

    public String getName() {
        return name;
    }

    public boolean isDeadLock() {
        return deadLock;
    }

    public List<String> getThreadStackList() {
        return CanaryUtils.flattenStackTraces(stackTraceElements);
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
