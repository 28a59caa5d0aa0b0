/*
 * Holds one captured ANR report: time stamps, the reason, the history, pending and running task
 * lists, lost-thread summaries, a pending task count, a free-form header map and the process name.
 * Reports are normally made through Builder, which stamps the times when the builder is created
 * and defaults the reason to UNKNOWN. The private constructor then copies every builder value
 * through the chained setters. The header map can still be extended after building, as the confirm
 * dispatcher does with system ANR data.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import hema.location.FileNameFormats;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 相当于数据结构，打包卡顿的信息
public class ANRInfo {

    // SDK当前版本
    String sdkVersion;

    // 卡顿时的时间戳
    long anrTimestamp;

    // 格式化后的卡顿时间
    String anrTime;

    // 创建卡顿信息时的开机时长
    long curTime;

    // 卡顿的原因信息
    ReasonInfo anrReasonInfo;

    List<HistoryTaskInfo> historyTaskInfoList;

    List<PendingTaskInfo> pendingTaskInfoList;

    RunningTaskInfo currentTaskInfo;

    List<LostThreadSummaryInfo> lostThreadSummaryInfoList;

    /**
     * Filled from Builder.taskCount through pendingTaskTotalSize, separately from the size of
     * pendingTaskInfoList.
     */
    int pendingTaskCount;

    /**
     * Null on instances made with the no-arg constructor until a header is added; built instances
     * get the builder's map.
     */
    HashMap<String, Object> headerInfo;

    private String anrProcess;

    /**
     * A null reason also counts as silent, so an instance with no reason set reports true.
     */
    public boolean isSilent() {
        // 没有原因信息或原因信息为静默时视为静默
        ReasonInfo anrReasonInfo = getAnrReasonInfo();
        return anrReasonInfo == null || anrReasonInfo.isSilent();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Leaves every field at its default, including a null header map and a null reason.
     */
    public ANRInfo() {
    }

    /**
     * sdkVersion is set from the constant here, not from the builder's field. Everything else is
     * assigned by reference, so lists and the map given to the builder are shared with the report,
     * not copied.
     */
    private ANRInfo(Builder builder) {
        // 设置SDK版本
        setSdkVersion("202406227");
        // 设置卡顿信息
        setAnrTimestamp(builder.anrTimestamp);
        setAnrTime(builder.anrTime);
        setCurTime(builder.curTime);
        setAnrReasonInfo(builder.anrReasonInfo);
        // 设置任务队列信息
        setHistoryTaskInfoList(builder.historyTaskInfoList);
        setPendingTaskInfoList(builder.pendingTaskInfoList);
        // 设置当前任务的信息
        setCurrentTaskInfo(builder.currentTaskInfo);
        // 设置LostThread的信息
        setLostThreadSummaryInfoList(builder.lostThreadSummaryInfoList);
        // 设置当前队列的任务数
        setPendingTaskCount(builder.pendingTaskTotalSize);
        // 设置头信息
        setHeaderInfo(builder.headerInfo);
        // 设置ANR进程名
        setAnrProcess(builder.anrProcess);
    }

    public ReasonInfo getAnrReasonInfo() {
        return anrReasonInfo;
    }

    public ANRInfo setAnrReasonInfo(ReasonInfo anrReasonInfo) {
        this.anrReasonInfo = anrReasonInfo;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public ANRInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public ANRInfo setAnrTimestamp(long anrTimestamp) {
        this.anrTimestamp = anrTimestamp;
        return this;
    }

    public ANRInfo setAnrTime(String anrTime) {
        this.anrTime = anrTime;
        return this;
    }

    public ANRInfo setCurTime(long curTime) {
        this.curTime = curTime;
        return this;
    }

    public ANRInfo setHistoryTaskInfoList(List<HistoryTaskInfo> historyTaskInfoList) {
        this.historyTaskInfoList = historyTaskInfoList;
        return this;
    }

    public ANRInfo setPendingTaskInfoList(List<PendingTaskInfo> pendingTaskInfoList) {
        this.pendingTaskInfoList = pendingTaskInfoList;
        return this;
    }

    public ANRInfo setCurrentTaskInfo(RunningTaskInfo currentTaskInfo) {
        this.currentTaskInfo = currentTaskInfo;
        return this;
    }

    public ANRInfo setLostThreadSummaryInfoList(List<LostThreadSummaryInfo> lostThreadSummaryInfoList) {
        this.lostThreadSummaryInfoList = lostThreadSummaryInfoList;
        return this;
    }

    public ANRInfo setPendingTaskCount(int pendingTaskCount) {
        this.pendingTaskCount = pendingTaskCount;
        return this;
    }

    public long getAnrTimestamp() {
        return anrTimestamp;
    }

    public String getAnrTime() {
        return anrTime;
    }

    public long getCurTime() {
        return curTime;
    }

    public List<HistoryTaskInfo> getHistoryTaskInfoList() {
        return historyTaskInfoList;
    }

    public List<PendingTaskInfo> getPendingTaskInfoList() {
        return pendingTaskInfoList;
    }

    public RunningTaskInfo getCurrentTaskInfo() {
        return currentTaskInfo;
    }

    public List<LostThreadSummaryInfo> getLostThreadSummaryInfoList() {
        return lostThreadSummaryInfoList;
    }

    public int getPendingTaskCount() {
        return pendingTaskCount;
    }

    public HashMap<String, Object> getHeaderInfo() {
        return headerInfo;
    }

    public ANRInfo setHeaderInfo(HashMap<String, Object> headerInfo) {
        this.headerInfo = headerInfo;
        return this;
    }

    public void addHeaderInfo(String key, Object value) {
        if (headerInfo == null) {
            headerInfo = new HashMap<>();
        }
        headerInfo.put(key, value);
    }

    /**
     * Creates the map on first use; keys already present are overwritten by the incoming values. A
     * null argument makes putAll throw NullPointerException.
     */
    public void addAllHeaderInfo(Map<String, Object> map) {
        if (headerInfo == null) {
            headerInfo = new HashMap<>();
        }
        headerInfo.putAll(map);
    }

    /**
     * Returns null without touching the map when it is null or empty; otherwise returns whatever
     * HashMap.remove gives for the key.
     */
    public Object removeHeaderInfo(String key) {
        if (CanaryUtils.isEmptyMap(headerInfo)) {
            return null;
        }
        return headerInfo.remove(key);
    }

    /**
     * Unlike the other setters, this one returns void and cannot be chained.
     */
    public void setAnrProcess(String anrProcess) {
        this.anrProcess = anrProcess;
    }

    public String getAnrProcess() {
        return anrProcess;
    }

    public static final class Builder {
        // ANR info
        private final String sdkVersion;
        private final long anrTimestamp;
        private final String anrTime;
        private final long curTime;
        private final HashMap<String, Object> headerInfo;
        private String anrProcess;
        private ReasonInfo anrReasonInfo;

        // task list info
        private List<HistoryTaskInfo> historyTaskInfoList;
        private List<PendingTaskInfo> pendingTaskInfoList;
        private RunningTaskInfo currentTaskInfo;
        private List<LostThreadSummaryInfo> lostThreadSummaryInfoList;

        /**
         * total pending task count
         */
        private int pendingTaskTotalSize;

        /**
         * Times are taken when the builder is created, not at build(), so a builder kept around
         * produces reports stamped with its creation time.
         */
        private Builder() {
            // 设置当前SDK的版本
            sdkVersion = "202406227";
            // 设置ANR的时间信息
            anrTimestamp = System.currentTimeMillis();
            // Formats the same wall-clock value stored in anrTimestamp, so the two agree; curTime
            // uses uptime instead.
            anrTime = FileNameFormats.fileNameFormat.format(new Date(anrTimestamp));
            curTime = SystemClock.uptimeMillis();
            // 初始化ANR原因为未知
            anrReasonInfo = ReasonInfo.UNKNOWN;

            // This map instance is handed to each ANRInfo as is, so every report built from one
            // builder shares the same header map.
            headerInfo = new HashMap<>();
        }

        public Builder anrReasonInfo(ReasonInfo anrReasonInfo) {
            this.anrReasonInfo = anrReasonInfo;
            return this;
        }

        public Builder historyTaskInfoList(List<HistoryTaskInfo> historyTaskInfoList) {
            this.historyTaskInfoList = historyTaskInfoList;
            return this;
        }

        public Builder pendingTaskInfoList(List<PendingTaskInfo> pendingTaskInfoList) {
            this.pendingTaskInfoList = pendingTaskInfoList;
            return this;
        }

        public Builder currentTaskInfo(RunningTaskInfo currentTaskInfo) {
            this.currentTaskInfo = currentTaskInfo;
            return this;
        }

        public Builder lostThreadSummaryInfoList(List<LostThreadSummaryInfo> lostThreadSummaryInfoList) {
            this.lostThreadSummaryInfoList = lostThreadSummaryInfoList;
            return this;
        }

        /**
         * Stored as pendingTaskTotalSize; it surfaces as ANRInfo.getPendingTaskCount.
         */
        public Builder taskCount(int pendingTaskCount) {
            this.pendingTaskTotalSize = pendingTaskCount;
            return this;
        }

        public Builder anrProcess(String anrProcess) {
            this.anrProcess = anrProcess;
            return this;
        }

        /**
         * May be called more than once; each call yields a new ANRInfo with the builder's current
         * values and the same time stamps.
         */
        public ANRInfo build() {
            return new ANRInfo(this);
        }
    }
}
