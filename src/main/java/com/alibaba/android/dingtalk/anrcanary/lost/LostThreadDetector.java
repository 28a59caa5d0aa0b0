/*
 * Adds shared collection and filtering rules on top of the base lost-thread detector. A thread is
 * collected only when its stack passes AnrDetectUtils.checkNotPollStack, and collection counts as
 * cancelled whenever the config disables detection. Each batch of traces is first marked for lock
 * cycles, then stripped of threads the subclass calls blocked, and finally handed to the
 * subclass's notifyResult for its own filtering.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;

import hema.location.AnrDetectUtils;
import hema.location.AnnotatedStackTraceElement;
import hema.location.BarrierConfig;
import hema.location.DagChecker;
import hema.location.DagNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class LostThreadDetector extends com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadDetector {

    /**
     * One token for every detector, so removeCallbacksAndMessages with it clears handler work that
     * any detector posted under it.
     */
    public static String detectToken = "LostThreadDetectToken";

    public LostThreadDetector(LostThreadDetectCallback callback) {
        super(callback);
    }

    public abstract boolean checkFrame();

    /**
     * Empty by default; subclasses filter or clear the remaining traces in place.
     */
    public void notifyResult(Map<Thread, LostThreadInfo> traces) {
    }

    public abstract float initFirstFrame();

    public abstract boolean isBlocked(LostThreadInfo threadInfo);

    @Override
    protected boolean shouldCollect(Thread thread, AnnotatedStackTraceElement[] stack){
        // Stacks that checkNotPollStack rejects are never collected.
        return AnrDetectUtils.checkNotPollStack(thread.getName(), stack);
    }

    @Override
    protected Object getToken() {
        return detectToken;
    }

    @Override
    protected boolean isCancelled() {
        // Collection stops whenever lost-thread detection is disabled in BarrierConfig, even if the
        // base detector is still active.
        return !BarrierConfig.isLostThreadDetectEnabled() || super.isCancelled();
    }

    @Override
    protected void onTraceCollected(Map<Thread, LostThreadInfo> traces) {
        if (CanaryUtils.isEmptyMap(traces)) {
            return;
        }

        // Deadlock marking must come first, because removeBlockedThreads and
        // CpuLostThreadDetector.notifyResult both keep threads that are marked deadlocked.
        detectDeadLock(traces);
        removeBlockedThreads(traces);
        notifyResult(traces);

        ACLog.info("onFinishLostThreadCheck, mapSize = " + traces.size());
    }

    /**
     * Marks every thread that takes part in a lock cycle as dead locked.
     */
    private void detectDeadLock(Map<Thread, LostThreadInfo> traces) {
        Collection<LostThreadInfo> threads = traces.values();
        DagChecker dagChecker = new DagChecker();
        // Each cycle is a list of nodes whose extra holds the LostThreadInfo it came from; empty
        // lists, null nodes and null extras are skipped.
        List<List<DagNode>> circles = dagChecker.findCircles(threads);

        ACLog.info("detectDeadLock, circleNodeList = " + (circles == null ? 0 : circles.size()));

        if (CanaryUtils.isEmptyCollection(circles)) {
            return;
        }

        for (List<DagNode> circleNodeList : circles) {
            if (CanaryUtils.isEmptyCollection(circleNodeList)) {
                continue;
            }

            for (DagNode node : circleNodeList) {
                if (node == null) {
                    continue;
                }

                LostThreadInfo threadInfo = (LostThreadInfo) node.getExtra();
                if (threadInfo != null) {
                    threadInfo.setDeadLock(true);
                }
            }
        }
    }

    /**
     * Removes in place every thread that the subclass's isBlocked accepts, except threads marked
     * deadlocked.
     */
    private void removeBlockedThreads(Map<Thread, LostThreadInfo> traces) {
        Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = traces.entrySet().iterator();
        while (iterator.hasNext()) {
            LostThreadInfo lostThreadInfo = iterator.next().getValue();
            if (lostThreadInfo.isDeadLock() || !isBlocked(lostThreadInfo)) {
                continue;
            }

            ACLog.info("removeBlockedThread, thread = " + lostThreadInfo);

            iterator.remove();
        }
    }
}
