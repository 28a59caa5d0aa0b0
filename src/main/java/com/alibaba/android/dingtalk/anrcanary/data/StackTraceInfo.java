package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ReusablePool;
import com.alibaba.fastjson.annotation.JSONField;

import hema.location.AnnotatedStackTraceElement;

import java.util.List;

/**
 * One stack sample of a thread. time is the uptime the sample was taken at, wallTime the same
 * time counted from the start of the message (or gap) it belongs to, and suspendTime how long the
 * capture held the thread. Pooled: obtain, copyFrom and recycle go through ReusablePool.
 */
public class StackTraceInfo extends ReusablePool.Reusable {

    private long interval;
    @JSONField(serialize = false)
    private transient AnnotatedStackTraceElement[] stackTraceElements;
    private Thread.State threadState;
    private Thread.State endThreadState;
    private long time;
    private long wallTime;
    private long suspendTime;

    public static StackTraceInfo obtain(long interval, AnnotatedStackTraceElement[] stackTraceElements,
                                        Thread.State threadState, Thread.State endThreadState,
                                        long time, long startTime) {
        StackTraceInfo info = ReusablePool.obtain(StackTraceInfo.class);
        info.interval = interval;
        info.stackTraceElements = stackTraceElements;
        info.threadState = threadState;
        info.endThreadState = endThreadState;
        info.time = time;
        info.wallTime = time - startTime;
        info.suspendTime = SystemClock.uptimeMillis() - time;
        return info;
    }

    public static StackTraceInfo copyFrom(StackTraceInfo source) {
        StackTraceInfo info = ReusablePool.obtain(StackTraceInfo.class);
        info.interval = source.interval;
        info.stackTraceElements = source.stackTraceElements;
        info.threadState = source.threadState;
        info.endThreadState = source.endThreadState;
        info.time = source.time;
        info.wallTime = source.wallTime;
        info.suspendTime = source.suspendTime;
        return info;
    }

    /**
     * Returns every non-null entry to the pool; the list itself is left as it is.
     */
    public static void recycle(List<StackTraceInfo> list) {
        if (CanaryUtils.isEmptyCollection(list)) {
            return;
        }
        for (StackTraceInfo info : list) {
            if (info != null) {
                info.recycle();
            }
        }
    }

    public long getInterval() {
        return interval;
    }

    @JSONField(serialize = false)
    public AnnotatedStackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }

    public List<String> getThreadStackList() {
        return CanaryUtils.flattenStackTraces(stackTraceElements);
    }

    public Thread.State getThreadState() {
        return threadState;
    }

    public Thread.State getEndThreadState() {
        return endThreadState;
    }

    public long getTime() {
        return time;
    }

    public long getWallTime() {
        return wallTime;
    }

    public long getSuspendTime() {
        return suspendTime;
    }

    @Override
    public void reset() {
        interval = 0;
        stackTraceElements = null;
        threadState = null;
        endThreadState = null;
        time = 0;
        wallTime = 0;
        suspendTime = 0;
    }
}
