/*
 * Samples threads several times on a handler thread to find those that stay stuck. The first run
 * snapshots each BLOCKED or RUNNABLE thread into threadTraces. Each later run re-reads those
 * threads, drops the ones that no longer qualify, and marks whether each stack still matches its
 * first snapshot. After getMinFrameCount runs, subclasses may filter the map in onTraceCollected,
 * and then the callback gets what remains plus a finish signal. schedule starts the cycle, run
 * re-posts itself under getToken until checkFrame reports completion, and cancel makes the next
 * run finish early.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import hema.location.AnnotatedStackTraceElement;
import hema.location.HandlerThreadProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LostThreadDetector implements Runnable{

    /**
     * Number of runs done so far, with -1 marking cancellation. Nothing here resets it, so the
     * count of 1 that triggers the snapshot happens once per instance.
     */
    private final AtomicInteger frameCount = new AtomicInteger(0);
    /**
     * Threads under watch, keyed by Thread. The map is filled at count 1 and pruned on later runs
     * while its own lock is held.
     */
    private final Map<Thread, LostThreadInfo> threadTraces = new ConcurrentHashMap<>();

    private final LostThreadCallback callback;

    public LostThreadDetector(LostThreadCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes any pending run posted with this token, then posts getTask() at once; a null handler
     * skips scheduling.
     */
    public void schedule() {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }

        handler.removeCallbacksAndMessages(getToken());
        CanaryUtils.postAtTimeNow(handler, getTask(), getToken());
    }

    @Override
    public void run() {
        Handler handler = getHandler();

        // 1. 移除所有的任务
        handler.removeCallbacksAndMessages(getToken());

        // 2. 比较堆栈
        if (checkFrame()) {
            // Detection is over, so no further run is posted.
            return;
        }

        // 3. 加入下一次检测
        int count;
        // The count is read under the same lock that cancel uses, only to choose the delay.
        synchronized (frameCount) {
            count = frameCount.get();
        }

        // Later runs post this object, not getTask(), after getDelay; with the default minimum of
        // 3 runs, the first and last runs are two delays of 500 apart.
        CanaryUtils.postAtTimeDelayed(handler, this, getToken(), getDelay(count));
    }

    /**
     * A run already in progress completes; the next run reports finish without sampling.
     */
    public void cancel() {
        synchronized (frameCount) {
            frameCount.set(-1);
        }
    }

    /**
     * Returns true when detection is over and no further run should be posted. Example with the
     * default minimum of 3: run 1 snapshots, run 2 compares and returns false, and run 3 compares,
     * hands the map to onTraceCollected and the callback, and returns true. An empty map at any
     * run ends detection early with only a finish signal.
     */
    private boolean checkFrame() {
        int count;
        synchronized (frameCount) {
            if (isCancelled()) {
                notifyFinish();
                return true;
            }

            count = frameCount.incrementAndGet();
        }

        synchronized (threadTraces) {
            ACLog.info("compareThreadFrame, frameCount = " + count);

            long s = SystemClock.uptimeMillis();
            try {
                if (count == 1) {
                    initFirstFrame();
                } else {
                    updateFrames();
                }

                if (CanaryUtils.isEmptyMap(threadTraces)) {
                    ACLog.info("compareThreadFrame, traceMap empty, frameCount = " + count);
                    notifyFinish();
                    return true;
                }

                if (count < getMinFrameCount()) {
                    return false;
                }

                // Subclasses may inspect or prune the map here; a result is sent only if something
                // is left.
                onTraceCollected(threadTraces);
                if (!CanaryUtils.isEmptyMap(threadTraces)) {
                    notifyResult(threadTraces);
                }

                notifyFinish();

                return true;
            } finally {
                // Logged on every exit from the block, including the early returns.
                ACLog.info("compareThreadFrame, cost = " + (SystemClock.uptimeMillis() - s)
                        + ", threadCount = " + threadTraces.size() + ", frameCount = " + count
                );
            }
        }

    }

    /**
     * Rebuilds the watch list from scratch. It skips the checking thread itself, threads whose
     * name has the ANRCanary- prefix, states that isCheckableState rejects, and threads that
     * shouldCollect refuses. A null thread list signals finish here and leaves the map empty.
     */
    private void initFirstFrame() {
        threadTraces.clear();

        Thread[] allThreads = CanaryUtils.getAllThreads();
        if (allThreads == null) {
            notifyFinish();
            return;
        }

        ACLog.info("initFirstFrame, allThreadCount = " + allThreads.length);

        for (Thread t : allThreads) {
            if (t == null) {
                continue;
            }

            String name = t.getName();
            if (Thread.currentThread().equals(t) || name.startsWith("ANRCanary-")) {
                continue;
            }

            Thread.State state = t.getState();
            if (!isCheckableState(t, state)) {
                continue;
            }

            AnnotatedStackTraceElement[] stackTraces = CanaryUtils.getThreadStacks(t);
            if (!shouldCollect(t, stackTraces)) {
                continue;
            }

            threadTraces.put(t, new LostThreadInfo(t.getName(), stackTraces, state));
        }
    }

    /**
     * Compares each watched thread with its first stack. State is not re-filtered here; it is only
     * folded into the always-blocked flag. A comparison result of 1 marks the stack as changed, 2
     * marks it as unchanged, and any other value drops the thread. Each run overwrites the flag,
     * so only the latest comparison counts.
     */
    private void updateFrames() {
        Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = threadTraces.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Thread, LostThreadInfo> e = iterator.next();

            Thread t = e.getKey();
            LostThreadInfo info = e.getValue();

            Thread.State state = t.getState();
            info.nextFrameState(state);

            AnnotatedStackTraceElement[] stackTraces = CanaryUtils.getThreadStacks(t);
            if (!shouldCollect(t, stackTraces)) {
                iterator.remove();
                continue;
            }

            int compareResult = CanaryUtils.compareStacks(info.getStackTraceElements(), stackTraces);
            if (compareResult == 1) {
                // 不相等
                info.setSameTrace(false);
            } else if (compareResult == 2) {
                // 相等
                info.setSameTrace(true);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * 线程是否处于可能泄漏状态，TIMED_WAITING 和 WAITING 一般情况下都是正常状态
     *
     * @param t 线程
     * @param state 线程状态
     * @return 是否可能为泄漏线程
     */
    protected boolean isCheckableState(Thread t, Thread.State state) {
        // Only BLOCKED and RUNNABLE qualify; subclasses can widen this.
        return Thread.State.BLOCKED.equals(state) || Thread.State.RUNNABLE.equals(state);
    }

    protected boolean isCancelled() {
        synchronized (frameCount) {
            return frameCount.get() < 0;
        }
    }

    protected Handler getHandler() {
        return HandlerThreadProvider.getInstance().getHandler();
    }

    /**
     * Fixed at 500 whatever the run count; subclasses can vary it per run.
     */
    protected int getDelay(int frameCount) {
        return 500;
    }

    protected void notifyFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void notifyResult(Map<Thread, LostThreadInfo> traceMap) {
        if (callback != null) {
            callback.onResult(traceMap);
        }
    }

    protected void onTraceCollected(Map<Thread, LostThreadInfo> traceMap) {

    }

    /**
     * The default keeps every thread. Returning false excludes a thread from the snapshot and
     * drops it on later runs.
     */
    protected boolean shouldCollect(Thread t, AnnotatedStackTraceElement[] stackTraceElements) {
        return true;
    }

    protected Runnable getTask() {
        return this;
    }

    /**
     * Marks this detector's posted runs, so schedule and run can remove them without touching
     * other messages on the handler.
     */
    protected abstract Object getToken();

    /**
     * Number of runs needed before a result is reported; the first run only takes the snapshot.
     */
    protected int getMinFrameCount() {
        return 3;
    }
}
