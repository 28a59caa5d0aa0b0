/*
 * Ties a main-looper task's timing to its stack samples and exposes them through TaskInfo; every
 * field is fixed at construction except the component name. The wall duration is the end minus the
 * start uptime, while the start thread time is only kept for callers. The component name is set
 * afterwards through setComponentName, which returns this so the call can be chained.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import java.util.List;

/**
 * Snapshot of what the main looper is doing when an ANR is captured: the running message, or the
 * gap since the last one, with its samples and the main stack at capture time.
 */
public class RunningTaskInfo implements TaskInfo {

    /**
     * startTime and endTime must be on the same clock, since getWallDuration subtracts them; for
     * example a start of 1000 and an end of 6500 give 5500.
     */
    private final long startTime;
    private final long startThreadTime;
    private final long endTime;
    /**
     * Index of the task's first entry, returned by getStartIndex.
     */
    private final int index;
    private final TaskType type;
    private final String messageStr;
    private final boolean debugging;
    /**
     * Samples taken while the task ran, unlike currentStack, which is the one main stack taken at
     * capture time.
     */
    private final List<StackTraceInfo> threadStackList;
    private final StackTraceInfo currentStack;
    /**
     * Not final and empty rather than null, so a caller reading it before setComponentName gets an
     * empty string.
     */
    private String componentName = "";

    public RunningTaskInfo(long startTime, long startThreadTime, long endTime, int index, TaskType type,
                           String messageStr, boolean debugging, List<StackTraceInfo> threadStackList,
                           StackTraceInfo currentStack) {
        this.startTime = startTime;
        this.startThreadTime = startThreadTime;
        this.endTime = endTime;
        this.index = index;
        this.type = type;
        this.messageStr = messageStr;
        this.debugging = debugging;
        this.threadStackList = threadStackList;
        this.currentStack = currentStack;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public RunningTaskInfo setComponentName(String name) {
        componentName = name;
        return this;
    }

    @Override
    public int getStartIndex() {
        return index;
    }

    @Override
    public TaskType getType() {
        return type;
    }

    @Override
    public long getWallDuration() {
        return endTime - startTime;
    }

    @Override
    public String getMessageStr() {
        return messageStr;
    }

    @Override
    public List<StackTraceInfo> getThreadStackList() {
        return threadStackList;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStartThreadTime() {
        return startThreadTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isDebugging() {
        return debugging;
    }

    public StackTraceInfo getCurrentStack() {
        return currentStack;
    }
}
