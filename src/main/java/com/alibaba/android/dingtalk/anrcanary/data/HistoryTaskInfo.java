/*
 * Records one main-thread task, or a span of messages, in the ANR history, and instances are
 * reused through ReusablePool. A record is either opened with the short obtain and closed with
 * setEndInfo, or created complete with the long obtain. Both paths derive wall time, CPU time and
 * a message count from the start and end values. For FREEZE tasks they replace the wall time with
 * the suspend time from AnrDetectUtils, possibly upgrading the type to HUGE_FREEZE. reset returns
 * a record and its stack entries to a clean state for reuse, while copyFrom makes an independent
 * copy, stacks included.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ReusablePool;
import com.alibaba.fastjson.annotation.JSONField;

import hema.location.AnrDetectUtils;
import hema.location.BarrierConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryTaskInfo extends ReusablePool.Reusable implements TaskInfo {

    String componentName = "";
    int count;
    TaskType type;
    long wallDuration;
    long cpuDuration;
    String messageStr;
    private boolean isDebugging;
    private boolean background;

    /**
     * The part of the raw wall time removed by the FREEZE correction; excluded from JSON output.
     */
    @JSONField(serialize = false)
    transient long coarseFreezeDuration;

    /**
     * startIndex and endIndex are message ids that may wrap past Integer.MAX_VALUE; count is
     * derived from them.
     */
    int startIndex;
    int endIndex;
    long startTime;
    long endTime;
    long startThreadTime;
    long endThreadTime;
    List<StackTraceInfo> threadStackList;

    /**
     * Opens a record: only the start values are set, and the end fields stay as reset left them
     * until setEndInfo. The background flag is read from the current app state at this moment.
     */
    public static HistoryTaskInfo obtain(long startTime, long startThreadTime,
                                         int startIndex, String messageStr) {
        HistoryTaskInfo info = ReusablePool.obtain(HistoryTaskInfo.class);

        info.startTime = startTime;
        info.startThreadTime = startThreadTime;
        info.startIndex = startIndex;
        info.messageStr = messageStr;
        info.background = BarrierConfig.getAppState().isBackground();
        return info;
    }

    /**
     * Builds a finished record in one step, with the same derivations as setEndInfo.
     */
    public static HistoryTaskInfo obtain(long startTime, long endTime, long startThreadTime, long endThreadTime,
                                         int startIndex, int endIndex, TaskType type,
                                         String messageStr, List<StackTraceInfo> threadStackList) {
        HistoryTaskInfo info = ReusablePool.obtain(HistoryTaskInfo.class);

        info.startTime = startTime;
        info.startThreadTime = startThreadTime;
        info.startIndex = startIndex;
        info.type = type;
        info.threadStackList = threadStackList;
        info.messageStr = messageStr;

        info.endTime = endTime;
        info.endThreadTime = endThreadTime;
        info.endIndex = endIndex;
        info.background = BarrierConfig.getAppState().isBackground();

        info.wallDuration = endTime - startTime;
        info.cpuDuration = endThreadTime - startThreadTime;
        // Compensates for wrapped ids. For example, startIndex 2147483646 and endIndex 1 give 1 -
        // 2147483646 + 1 = -2147483644, and adding 2147483647 gives 3.
        info.count = endIndex - startIndex + 1;
        if (info.count < 0) {
            info.count += getMaxMessageId();
        }

        if (TaskType.FREEZE.equals(type)) {
            long calcSuspendTime = AnrDetectUtils.calcSuspendTime(info.wallDuration, threadStackList);
            if (AnrDetectUtils.isOverThreshold(calcSuspendTime)) {
                info.type = TaskType.HUGE_FREEZE;
            }
            // Must be computed before wallDuration is overwritten. For example, a wall time of
            // 8000 ms with a suspend time of 3000 ms leaves coarseFreezeDuration 5000 and
            // wallDuration 3000.
            info.coarseFreezeDuration = info.wallDuration - calcSuspendTime;
            info.wallDuration = calcSuspendTime;
        }
        return info;
    }

    /**
     * Closes a record opened by the short obtain. background is not re-read, so it still reflects
     * the state at the start.
     */
    public HistoryTaskInfo setEndInfo(long endTime, long endThreadTime, TaskType type, int endIndex, List<StackTraceInfo> threadStackList) {
        this.endTime = endTime;
        this.endThreadTime = endThreadTime;
        this.type = type;
        this.endIndex = endIndex;
        this.threadStackList = threadStackList;

        wallDuration = endTime - startTime;
        cpuDuration = endThreadTime - startThreadTime;
        count = endIndex - startIndex + 1;
        if (count < 0) {
            count += getMaxMessageId();
        }

        if (TaskType.FREEZE.equals(type)) {
            long calcSuspendTime = AnrDetectUtils.calcSuspendTime(wallDuration, threadStackList);
            if (AnrDetectUtils.isOverThreshold(calcSuspendTime)) {
                this.type = TaskType.HUGE_FREEZE;
            }
            // 原始耗时与修正后耗时之差
            coarseFreezeDuration = wallDuration - calcSuspendTime;
            // 修正后的耗时
            wallDuration = calcSuspendTime;
        }
        return this;
    }

    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public HistoryTaskInfo setComponentName(String name) {
        componentName = name;
        return this;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public TaskType getType() {
        return type;
    }

    /**
     * This and the other single-field setters only store their value; wallDuration, cpuDuration
     * and count are not recomputed, so use setEndInfo when those must follow.
     */
    public HistoryTaskInfo setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public HistoryTaskInfo setEndThreadTime(long endThreadTime) {
        this.endThreadTime = endThreadTime;
        return this;
    }

    public HistoryTaskInfo setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        return this;
    }

    public HistoryTaskInfo setType(TaskType type) {
        this.type = type;
        return this;
    }

    public HistoryTaskInfo setDebugging(boolean debugging) {
        isDebugging = debugging;
        return this;
    }

    public int getCount() {
        return count;
    }

    @Override
    public long getWallDuration() {
        return wallDuration;
    }

    public long getCpuDuration() {
        return cpuDuration;
    }

    @JSONField(serialize = false)
    public long getCoarseFreezeDuration() {
        return coarseFreezeDuration;
    }

    public HistoryTaskInfo setCoarseFreezeDuration(long coarseFreezeDuration) {
        this.coarseFreezeDuration = coarseFreezeDuration;
        return this;
    }

    /**
     * True for a freeze type, or when more than 5000 ms was removed by the correction; for
     * example, a coarse duration of 5001 counts whatever the type says. type must be non-null
     * here, and reset sets it to null.
     */
    @JSONField(serialize = false)
    public boolean isFreezeTask() {
        return type.isFreeze() || coarseFreezeDuration > 5000;
    }

    public HistoryTaskInfo setThreadStackList(List<StackTraceInfo> stackList) {
        threadStackList = stackList;
        return this;
    }

    @Override
    public String getMessageStr() {
        return messageStr;
    }

    public long getStartThreadTime() {
        return startThreadTime;
    }

    public long getEndThreadTime() {
        return endThreadTime;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public boolean isDebugging() {
        return isDebugging;
    }

    @Override
    public List<StackTraceInfo> getThreadStackList() {
        return threadStackList;
    }

    public HistoryTaskInfo setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public HistoryTaskInfo setStartThreadTime(long startThreadTime) {
        this.startThreadTime = startThreadTime;
        return this;
    }

    public HistoryTaskInfo setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public HistoryTaskInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public HistoryTaskInfo setWallDuration(long wallDuration) {
        this.wallDuration = wallDuration;
        return this;
    }

    public HistoryTaskInfo setCpuDuration(long cpuDuration) {
        this.cpuDuration = cpuDuration;
        return this;
    }

    public HistoryTaskInfo setMessageStr(String messageStr) {
        this.messageStr = messageStr;
        return this;
    }

    public boolean isBackground() {
        return background;
    }

    public HistoryTaskInfo setBackground(boolean background) {
        this.background = background;
        return this;
    }

    /**
     * Runs when the record goes back to the pool. The stack entries are recycled before the
     * reference is dropped, so the next user starts with no stacks; messageStr becomes empty
     * rather than null.
     */
    @Override
    public void reset() {
        componentName = "";
        startTime = 0;
        endTime = 0;
        startThreadTime = 0;
        endThreadTime = 0;
        startIndex = 0;
        endIndex = 0;
        count = 0;
        wallDuration = 0;
        cpuDuration = 0;
        type = null;
        messageStr = "";
        isDebugging = false;
        background = false;
        coarseFreezeDuration = 0;
        // 对threadStackList里面的每一个元素也进行回收
        StackTraceInfo.recycle(threadStackList);
        threadStackList = null;
    }

    // 复制字段，堆栈列表逐项拷贝
    public void copyFrom(HistoryTaskInfo info) {
        // A null source leaves this record unchanged.
        if (info == null) {
            return;
        }
        componentName = info.componentName;
        // times
        startTime = info.startTime;
        endTime = info.endTime;
        startThreadTime = info.startThreadTime;
        endThreadTime = info.endThreadTime;
        // indices
        startIndex = info.startIndex;
        endIndex = info.endIndex;
        count = info.count;
        // duration
        wallDuration = info.wallDuration;
        cpuDuration = info.cpuDuration;
        // type
        type = info.type;
        messageStr = info.messageStr;
        isDebugging = info.isDebugging;
        background = info.background;
        coarseFreezeDuration = info.coarseFreezeDuration;
        // A null or empty source list becomes an immutable empty list. Otherwise each non-null
        // entry is copied through StackTraceInfo.copyFrom, so the copy shares no stack objects
        // with the source.
        if (CanaryUtils.isEmptyCollection(info.threadStackList)) {
            threadStackList = Collections.emptyList();
        } else {
            List<StackTraceInfo> copyList = new ArrayList<>();
            for (StackTraceInfo stackInfo : info.threadStackList) {
                if (stackInfo != null) {
                    copyList.add(StackTraceInfo.copyFrom(stackInfo));
                }
            }
            threadStackList = copyList;
        }
    }

    /**
     * Used as the wrap modulus when the message id count comes out negative.
     */
    private static int getMaxMessageId() {
        return Integer.MAX_VALUE;
    }

}
