/*
 * Measures which threads used a large share of the process's user CPU time between two readings of
 * /proc. takeSnapshot must run first, because it records the time and the process and per-thread
 * stats that findHighCpuThreads subtracts from fresh readings. findHighCpuThreads fills the
 * high-CPU name set and the per-name average map, which isHighCpuThread, hasHighCpuThreads and
 * getThreadAvgCpuTime read afterwards. Before that call, or if its first call returns early, those
 * queries report nothing.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.SystemClock;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ThreadTimeInfo;

import hema.location.BarrierConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HighCpuThreadFinder {

    private final long minProcessCpuTime;
    private final float threadCpuRatio;

    /**
     * Per-thread stats from the snapshot, keyed by tid.
     */
    private SparseArray<ThreadTimeInfo> threadStats;
    private ThreadTimeInfo mainStat;

    /**
     * Uptime in milliseconds at the start of the measuring window.
     */
    private long snapshotTime;

    /** CPU time per minute taken by process */
    private int processCpuPerMinute;

    private HashSet<String> highCpuThreadNames;

    /**
     * Highest per-minute user time seen for each flagged thread name, since several tids can share
     * one name.
     */
    private Map<String, Integer> threadAvgCpuTimes;

    public HighCpuThreadFinder() {
        this.minProcessCpuTime = BarrierConfig.getMinProcessCpuTime();
        this.threadCpuRatio = BarrierConfig.getThreadCpuRatio();
    }

    /**
     * Take a snapshot for process and all thread stats.
     *
     * @return true if take snapshot successfully, false otherwise
     */
    public boolean takeSnapshot() {
        // The clock is read before the files, so the time spent reading the snapshot counts toward
        // the window.
        snapshotTime = SystemClock.uptimeMillis();

        this.mainStat = ProcStatReader.readCurrentProcessStat();
        if (mainStat == null) {
            return false;
        }

        this.threadStats = ProcStatReader.readAllThreadStats();

        if (CanaryUtils.isLogEnabled()) {
            long snapshotCostTime = SystemClock.uptimeMillis() - snapshotTime;
            ACLog.errorIfEnabled("snapshotCostTime = " + snapshotCostTime
                    + ", threadArraySize = " + threadStats.size());
        }

        // Fails when the process stat is missing or when not a single thread stat could be read.
        return !CanaryUtils.isEmptySparseArray(threadStats);
    }

    /**
     * Find high cpu consuming threads from current threads, return
     * true if any thread existed, false otherwise.
     */
    public boolean findHighCpuThreads() {
        long now = SystemClock.uptimeMillis();

        ThreadTimeInfo currProcStat = ProcStatReader.readCurrentProcessStat();
        if (currProcStat == null) {
            return false;
        }

        // Elapsed minutes as a float: 20000 ms gives 0.333, so 50 ticks of process user time
        // become 150 per minute.
        float divisor = (now - snapshotTime) / 60000.0f;
        long userTime = currProcStat.userTime - mainStat.userTime;
        this.processCpuPerMinute = (int) (userTime / divisor);
        // Below minProcessCpuTime, no thread is examined and any earlier name set is left
        // untouched.
        if (this.processCpuPerMinute < minProcessCpuTime) {
            return false;
        }

        SparseArray<ThreadTimeInfo> currArray = ProcStatReader.readAllThreadStats();
        if (CanaryUtils.isEmptySparseArray(currArray)) {
            return false;
        }

        int size = threadStats.size();

        highCpuThreadNames = new HashSet<>();
        threadAvgCpuTimes = new ConcurrentHashMap<>();
        // Walks the snapshot's tids, so threads started after the snapshot are never considered,
        // and threads that have since exited are skipped.
        for (int i = 0; i < size; i++) {

            int key = threadStats.keyAt(i);
            ThreadTimeInfo prevStat = threadStats.get(key);
            ThreadTimeInfo currStat = currArray.get(key);

            if (currStat == null) {
                continue;
            }

            long threadUserTime = currStat.userTime - prevStat.userTime;

            int threadAvgCPUTime = (int) (threadUserTime / divisor);

            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("findHighCPUThread, threadName = " + prevStat.threadName
                        + ", threadAvgCPUTime = " + threadAvgCPUTime
                        + ", threshold = " + this.processCpuPerMinute * threadCpuRatio
                        + ", minute = " + divisor);
            }

            // A thread qualifies when its per-minute time reaches the process rate times
            // threadCpuRatio; with a rate of 150 and a ratio of 0.3 the bar is 45.
            if (threadAvgCPUTime >= this.processCpuPerMinute * threadCpuRatio) {
                highCpuThreadNames.add(prevStat.threadName);

                Integer avgCPUTime = threadAvgCpuTimes.get(prevStat.threadName);
                // When threads share a name, the highest average among them is kept.
                if (avgCPUTime == null || threadAvgCPUTime > avgCPUTime) {
                    threadAvgCpuTimes.put(prevStat.threadName, threadAvgCPUTime);
                }
            }
        }

        return !highCpuThreadNames.isEmpty();
    }

    public int getProcessCpuPerMinute() {
        return processCpuPerMinute;
    }

    /**
     * @return whether the thread name contains the name of a high CPU thread
     */
    public boolean isHighCpuThread(String threadName) {
        // Matching by containment lets a full Java thread name match the kernel name, which /proc
        // truncates to 15 characters.
        if (CanaryUtils.isEmptyCollection(highCpuThreadNames)) {
            return false;
        }

        for (String name : highCpuThreadNames) {
            if (threadName.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasHighCpuThreads() {
        // True only after findHighCpuThreads has left a non-empty set and a positive process rate.
        return !CanaryUtils.isEmptyCollection(highCpuThreadNames) && processCpuPerMinute > 0;
    }

    /**
     * An exact name match wins over containment matches, and among matches of one kind the largest
     * value is returned. With {"pool": 70, "pool-1": 30}, "pool-1" returns 30 from its exact match
     * even though "pool" is contained with 70, while "pool-12" returns 70. A name with no match
     * returns 0, and an exact value of 0 falls back to the containment result.
     */
    public int getThreadAvgCpuTime(String threadName) {

        if (CanaryUtils.isEmptyMap(threadAvgCpuTimes)) {
            return 0;
        }

        int threadAvgCPUTime = 0;
        int equalThreadAvgCPUTime = 0;

        for (Map.Entry<String, Integer> entry : threadAvgCpuTimes.entrySet()) {
            String nativeThreadName = entry.getKey();
            Integer value = entry.getValue();
            if (threadName.equals(nativeThreadName)) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("findThreadAvgCPUTime" + ", equalThreadName = " + threadName
                            + ", threadAvgCPUTime = " + value);
                }

                equalThreadAvgCPUTime = Math.max(value, equalThreadAvgCPUTime);

            } else if (threadName.contains(nativeThreadName)) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("findThreadAvgCPUTime" + ", containThreadName = " + threadName
                            + ", nativeThreadName = " + nativeThreadName + ", threadAvgCPUTime = " + value);
                }

                threadAvgCPUTime = Math.max(value, threadAvgCPUTime);
            }
        }

        if (equalThreadAvgCPUTime == 0) {
            return threadAvgCPUTime;
        }

        return equalThreadAvgCPUTime;
    }
}
