/*
 * Finds threads that may be lost because they burn CPU, in two passes of checkTask on the shared
 * handler. The first pass snapshots process and thread CPU times through HighCpuThreadFinder,
 * starts a ForegroundTimeTracker and reposts itself after checkIntervalMs. The second pass
 * compares fresh readings with the snapshot and starts the inherited detection only if some
 * thread's share is high enough. isCheckableState and notifyResult both read the finder's high-CPU
 * set, so they only do more than the default once findHighCpuThreads has run.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.Handler;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

import hema.location.BarrierConfig;
import hema.location.ForegroundTimeTracker;
import hema.location.HandlerThreadProvider;

import java.util.Iterator;
import java.util.Map;

public class CpuLostThreadDetector extends LostThreadDetector {

    private final LostThreadDetectCallback detectCallback;
    /**
     * A third of the configured check interval in integer division: 9000 ms gives 3000 ms between
     * the snapshot and the comparison.
     */
    private final long checkIntervalMs;

    /**
     * Stays null until the first run of checkTask, and that null is how checkTask knows it is on
     * its first pass.
     */
    private HighCpuThreadFinder cpuFinder;
    private ForegroundTimeTracker foregroundTracker;

    public CpuLostThreadDetector(LostThreadDetectCallback callback) {
        super(callback);
        this.detectCallback = callback;
        this.checkIntervalMs = BarrierConfig.getCheckIntervalMs() / 3;
        this.cpuFinder = null;
    }

    @Override
    protected Runnable getTask() {
        return checkTask;
    }

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            Handler handler = HandlerThreadProvider.getInstance().getHandler();
            if (cpuFinder == null) {
                ACLog.info("initHighCPUThreadFinder");

                // Drops anything already posted under the shared detectToken before a new
                // measuring window begins.
                handler.removeCallbacksAndMessages(detectToken);

                // first check
                cpuFinder = new HighCpuThreadFinder();
                if (cpuFinder.takeSnapshot()) {
                    foregroundTracker = new ForegroundTimeTracker();
                    foregroundTracker.startTrack();
                    // Schedules the second pass of this same task one interval later, passing
                    // detectToken along with it.
                    CanaryUtils.postAtTimeDelayed(handler, checkTask, detectToken, checkIntervalMs);

                    ViabilityManager.getInstance().markSuccess(ViabilityType.DEAD_LOOP_DETECT);

                } else {
                    ACLog.info("checkCPU, high CPU thread empty");
                    ViabilityManager.getInstance().markFail(ViabilityType.DEAD_LOOP_DETECT);
                    notifyFinish();
                }

                return;
            }

            // checkFrame is true only while logging is off; with the app also in the foreground,
            // the check ends without measuring CPU.
            boolean frameEnter = checkFrame();
            if (frameEnter && !BarrierConfig.getAppState().isBackground()) {
                ACLog.info("checkCPU: appEnterForeground");
                notifyFinish();
                return;
            }

            if (foregroundTracker != null) {
                // Stop monitor
                foregroundTracker.endTrack();
            }

            boolean findResult = cpuFinder.findHighCpuThreads();
            ACLog.info("findHighCPUThread, has = " + findResult);

            if (findResult) {
                // Calls the outer detector's run, not this Runnable's, so the inherited pass
                // starts only after the high-CPU set is filled in.
                CpuLostThreadDetector.this.run();
            } else {
                ACLog.info("checkCPU, high CPU thread empty");

                if (detectCallback != null) {
                    detectCallback.onDetectorFinished(CpuLostThreadDetector.this);
                    notifyFinish();
                }
            }
        }
    };

    @Override
    public boolean checkFrame() {
        return !CanaryUtils.isLogEnabled();
    }

    @Override
    public void notifyResult(Map<Thread, LostThreadInfo> traces) {
        // With no high-CPU thread, every trace is dropped. Otherwise each trace that is not
        // deadlocked gets its CPU time from the finder and stays only if its rate reaches the
        // ratio.
        if (cpuFinder != null && cpuFinder.hasHighCpuThreads()) {
            Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = traces.entrySet().iterator();
            float threadCpuRatio = BarrierConfig.getThreadCpuRatio();

            while (iterator.hasNext()) {
                LostThreadInfo threadInfo = iterator.next().getValue();

                if (threadInfo.isDeadLock()) {
                    // deadlock detected, reserve it
                    continue;
                }

                int threadAvgCPUTime = cpuFinder.getThreadAvgCpuTime(threadInfo.getName());
                threadInfo.setCPUTime(cpuFinder.getProcessCpuPerMinute(), threadAvgCPUTime);

                // Drops threads whose CPU rate is below the thread CPU ratio, the same ratio
                // HighCpuThreadFinder uses as its threshold.
                if (threadInfo.getThreadCPURate() < threadCpuRatio) {
                    iterator.remove();
                }
            }

        } else if (!CanaryUtils.isEmptyMap(traces)) {
            traces.clear();
        }
    }

    @Override
    public float initFirstFrame() {
        // Returns Float.MAX_VALUE while no tracker exists, which is the case until a snapshot has
        // succeeded.
        if (foregroundTracker == null) {
            return Float.MAX_VALUE;
        }

        return foregroundTracker.getForegroundRate();
    }

    @Override
    public boolean isCheckableState(Thread thread, Thread.State state) {
        // BLOCKED threads are always checked. RUNNABLE ones are checked only when their name
        // matches a thread the finder flagged, and every other state is skipped.
        if (Thread.State.BLOCKED.equals(state)) {
            return true;
        }

        if (!Thread.State.RUNNABLE.equals(state)) {
            return false;
        }

        if (cpuFinder != null && cpuFinder.hasHighCpuThreads()) {
            return cpuFinder.isHighCpuThread(thread.getName());
        }

        return false;
    }

    /**
     * A thread counts as blocked here only if it stayed blocked; the base class removes such
     * threads unless they are deadlocked.
     */
    @Override
    public boolean isBlocked(LostThreadInfo threadInfo) {
        return threadInfo.isAlwaysBlocked();
    }
}
