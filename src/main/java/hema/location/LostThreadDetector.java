/*
 * Runs lost-thread detections one at a time and turns their results into per-thread summaries and
 * listener events. startDetect goes through an enable check, per-type frequency control, a
 * priority check against the running detector and a foreground frame check before it creates and
 * schedules a detector, cancelling any previous one. The detector reports back through onResult,
 * onFinish and onDetectorFinished. Results are counted into summaries, split into dead-lock and
 * possible dead-loop maps, optionally enriched with animation or slow message queue data, and then
 * dispatched. currentDetector and currentType are changed under this object's lock.
 */
package hema.location;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.AnimationInfo;
import com.alibaba.android.dingtalk.anrcanary.base.lost.AnimatorCollector;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerDispatcher;
import com.alibaba.android.dingtalk.anrcanary.data.LostThreadSummaryInfo;
import com.alibaba.android.dingtalk.anrcanary.data.SlowMessageQueueInfo;
import com.alibaba.android.dingtalk.anrcanary.lost.DeadLoopDegree;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectCallback;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectParams;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectorManager;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LostThreadDetector implements LostThreadDetectCallback {
    /**
     * Keyed by buildSummaryKey; each value counts how often that thread name and stack were seen.
     */
    private final Map<String, LostThreadSummaryInfo> summaries = new HashMap<String, LostThreadSummaryInfo>();
    private final ListenerDispatcher<AnrMarker> listeners = new ListenerDispatcher<AnrMarker>();
    /**
     * One throttle record per detect type, created by needFrequencyControl on the first request.
     */
    private final Map<LostThreadDetectType, DetectFrequencyRecord> frequencyRecords = new ConcurrentHashMap<LostThreadDetectType, DetectFrequencyRecord>();
    /**
     * Base window for frequency control, read from BarrierConfig when this object is built.
     */
    private final long frequencyWindowMs = BarrierConfig.getCheckIntervalMs();
    /**
     * The running detector and its type; finishDetect sets both to null.
     */
    private com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector currentDetector;
    private LostThreadDetectType currentType = null;

    /**
     * Returns a new list sorted by ascending count, with null entries counted as 0; an empty map
     * gives the shared empty list.
     */
    public List<LostThreadSummaryInfo> getSummaries() {
        synchronized (summaries) {
            if (CanaryUtils.isEmptyMap(summaries)) {
                return Collections.emptyList();
            }

            final List<LostThreadSummaryInfo> list = new ArrayList<LostThreadSummaryInfo>(summaries.values());
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareCounts((LostThreadSummaryInfo) o1, (LostThreadSummaryInfo) o2);
                }

                public int compareCounts(LostThreadSummaryInfo a, LostThreadSummaryInfo b) {
                    return countOf(a) - countOf(b);
                }

                private int countOf(LostThreadSummaryInfo a) {
                    return a == null ? 0 : a.getCount();
                }
            });
            return list;
        }
    }

    /**
     * Returns false when detection is disabled, throttled, outranked, or blocked by the frame
     * check in the foreground; otherwise it replaces the current detector and returns true.
     * Frequency control runs first, so a request later refused for priority has already moved the
     * record's lastTime.
     */
    public boolean startDetect(LostThreadDetectType type) {
        if (!BarrierConfig.isLostThreadDetectEnabled()) {
            return false;
        }

        boolean needControl = needFrequencyControl(type);
        ACLog.info("startDetect, type=" + type + ", needControl=" + needControl);
        if (needControl) {
            return false;
        }

        synchronized (this) {
            // When currentType.isHighPriority(type) is true and a detector is still running, the
            // new request is dropped.
            boolean hasHigher = (currentType != null && currentType.isHighPriority(type));
            ACLog.info("startDetect: newType = " + type + ", curType = " + currentType + ", hasHigher = " + hasHigher);
            if (currentDetector != null && hasHigher) {
                return false;
            }
        }

        com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector detector = LostThreadDetectorManager.getInstance().createDetector(type, this);
        // Frame-checking detectors are refused while the app is in the foreground; the detector is
        // created before this check even if it is then discarded.
        boolean isStopDuringCheckFrame = detector.checkFrame() && !BarrierConfig.getAppState().isBackground();
        if (isStopDuringCheckFrame) {
            ACLog.info("startDetect: ForbidForegroundDetect, type=" + type);
            return false;
        }

        runDetect(type, detector);
        return true;
    }

    /**
     * The first request for a type only creates a record and passes. A later request within
     * frequencyWindowMs / outBoundMax of the last passed one is out of bound; reaching outBoundMax
     * such hits degrades the type, after which the threshold becomes the whole window. Example:
     * window 60000 and outBoundMax 3 give a threshold of 20000; the third out-of-bound request in
     * a row is refused and degrades the type. After that, requests under 60000 ms apart are
     * refused. lastTime moves only on passed requests, and degradation is never undone.
     */
    private boolean needFrequencyControl(LostThreadDetectType type) {
        DetectFrequencyRecord record = frequencyRecords.get(type);
        if (record == null) {
            frequencyRecords.put(type, new DetectFrequencyRecord(type));
            return false;
        }
        long now = SystemClock.uptimeMillis();
        long deltaTime = now - record.lastTime;
        long thresholdTime = frequencyWindowMs / (record.degraded ? 1 : type.getOutBoundMax());
        ACLog.errorIfEnabled("needFrequencyControl, type=" + type + ", deltaTime = " + deltaTime + ", thresholdTime = " + thresholdTime
                + ", isDegraded = " + record.degraded);
        if (deltaTime < thresholdTime) {
            if (record.degraded) {
                return true;
            }
            record.outBoundCount++;
            ACLog.errorIfEnabled("needFrequencyControl, outBoundCount = " + record.outBoundCount);
            if (record.outBoundCount >= type.getOutBoundMax()) {
                ACLog.info("needFrequencyControl, type = " + type + ", degraded.");
                record.degraded = true;
                return true;
            }
        } else {
            if (!record.degraded) {
                ACLog.errorIfEnabled("needFrequencyControl, reset outBoundCount = 0");
                record.outBoundCount = 0;
            }
        }
        record.lastTime = now;
        return false;
    }

    /**
     * switchDetector cancels the old detector before the new one is scheduled.
     */
    private void runDetect(LostThreadDetectType type, com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector detector) {
        switchDetector(type, detector);
        detector.schedule();
    }

    private void switchDetector(LostThreadDetectType type, com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector detector) {
        synchronized (this) {
            if (currentDetector != null) {
                currentDetector.cancel();
            }
            currentDetector = detector;
            currentType = type;
        }
    }

    /**
     * Clearing the current type means the next startDetect cannot be outranked.
     */
    private void finishDetect() {
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("LostThreadDetector, finish, mCurType = " + currentType);
        }
        synchronized (this) {
            currentDetector = null;
            currentType = null;
        }
    }

    /**
     * Summaries are updated before listeners are notified, and the notification uses whichever
     * detector is current at that moment.
     */
    @Override
    public void onResult(Map<Thread, LostThreadInfo> result) {
        updateSummaries(result.values());
        notifyDetectResult(currentDetector, result);
    }

    @Override
    public void onFinish() {
        finishDetect();
    }

    /**
     * Once a detector finishes, a separate dead-lock check runs; only a non-empty result is
     * counted and dispatched, tagged with the finished detector.
     */
    @Override
    public void onDetectorFinished(com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector detector) {
        Map<Thread, LostThreadInfo> map = AnrDetectUtils.checkDeadLock();
        if (CanaryUtils.isEmptyMap(map)) {
            return;
        }

        updateSummaries(map.values());
        notifyDetectResult(detector, map);
    }

    /**
     * Dead-lock entries are always counted. Other entries count only when a type is current, that
     * type is not a fast detect, and the thread's CPU rate is positive. A first sighting creates a
     * summary; later sightings increment it.
     */
    private void updateSummaries(Collection<LostThreadInfo> list) {
        for (LostThreadInfo info : list) {
            if (!info.isDeadLock()
                    && (currentType == null
                    || currentType.isFastDetect()
                    || info.getThreadCPURate() <= 0)) {
                continue;
            }

            String key = buildSummaryKey(info.getName(), info.getStackTraceElements(), info.isDeadLock());
            LostThreadSummaryInfo summaryInfo = summaries.get(key);
            if (summaryInfo == null) {
                summaryInfo = new LostThreadSummaryInfo(info.getName(), info.getStackTraceElements(),
                                                        info.isDeadLock());
                summaries.put(key, summaryInfo);

            } else {
                summaryInfo.incrementCount();
            }

        }
    }

    /**
     * Folds the stack aggregate value, the name hash and the dead-lock flag with the multiplier
     * 31; inputs with equal results share one summary. Example: aggregate 5, name hash 100 and
     * dead lock give (31*5+100)*31+1 = 7906.
     */
    private static String buildSummaryKey(String name, AnnotatedStackTraceElement[] stack, boolean isDeadLock) {
        int hash = CanaryUtils.aggregateCount(stack);
        hash = 31 * hash + (name != null ? name.hashCode() : 0);
        hash = 31 * hash + (isDeadLock ? 1 : 0);
        return String.valueOf(hash);
    }

    /**
     * Does nothing when no listener is registered. The dead-loop degree is computed before any
     * asynchronous collection, using the type current at this call. Animation frames are checked
     * before blocked enqueues. In those two branches, reporting waits for the collection callback,
     * and the extra data is attached only to matching entries.
     */
    private void notifyDetectResult(com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector detector, final Map<Thread, LostThreadInfo> map) {
        if (listeners.isEmpty()) {
            return;
        }
        final Map<Thread, LostThreadInfo> deadLockMap = new ConcurrentHashMap<Thread, LostThreadInfo>();
        final Map<Thread, LostThreadInfo> mayDeadLoopMap = new ConcurrentHashMap<Thread, LostThreadInfo>();

        for (Map.Entry<Thread, LostThreadInfo> entry : map.entrySet()) {
            Thread thread = entry.getKey();
            LostThreadInfo info = entry.getValue();
            if (info.isDeadLock()) {
                deadLockMap.put(thread, info);
            } else {
                mayDeadLoopMap.put(thread, info);
            }
        }

        final DeadLoopDegree deadLoopDegree = getDeadLoopDegree(currentType, detector);
        ACLog.info("notifyDetectResult, deadLockSize = " + deadLockMap.size()
                + ", mayDeadLoopMap = " + mayDeadLoopMap.size() + ", deadLoopDegree = " + deadLoopDegree);

        if (AnimatorCollector.containsAnimationFrame(mayDeadLoopMap)) {
            AnimatorCollector.collectAnimations(new AnimatorCollector.CollectCallback() {
                @Override
                public void onCollected(List<AnimationInfo> animationList) {
                    if (!CanaryUtils.isEmptyCollection(animationList)) {
                        for (LostThreadInfo info : mayDeadLoopMap.values()) {
                            if (AnimatorCollector.isAnimationFrame(info)) {
                                info.addAttach("backgroundAnimatorList", animationList);
                            }
                        }
                    }

                    reportToListeners(deadLockMap, mayDeadLoopMap, deadLoopDegree);
                }
            });

        } else if (LostThreadUtils.hasEnqueueBlocked(mayDeadLoopMap)) {
            LostThreadUtils.checkSlowMessageQueues(new LostThreadUtils.SlowMessageQueueCallback() {
                @Override
                public void onSlowQueuesCollected(List<SlowMessageQueueInfo> slowQueues) {
                    if (!CanaryUtils.isEmptyCollection(slowQueues)) {
                        for (LostThreadInfo info : mayDeadLoopMap.values()) {
                            if (LostThreadUtils.isEnqueueBlocked(info)) {
                                info.addAttach("slowMessageQueueList", slowQueues);
                            }
                        }
                    }

                    reportToListeners(deadLockMap, mayDeadLoopMap, deadLoopDegree);
                }
            });

        } else {
            reportToListeners(deadLockMap, mayDeadLoopMap, deadLoopDegree);
        }
    }

    /**
     * For each listener, builds a LostThreadDetectParams from currentType as read at dispatch
     * time, the degree and both maps.
     */
    private void reportToListeners(final Map<Thread, LostThreadInfo> deadLockMap,
                                   final Map<Thread, LostThreadInfo> mayDeadLoopMap,
                                   final DeadLoopDegree deadLoopDegree) {
        listeners.dispatch(new ListenerDispatcher.Listener<AnrMarker>() {
            @Override
            public void onEvent(AnrMarker listener) {
                new LostThreadDetectParams(currentType, deadLoopDegree, deadLockMap, mayDeadLoopMap);
            }
        });
    }

    /**
     * Fast-detect types are always LOW. Otherwise, the detector's initFirstFrame rate decides:
     * above 0 gives MIDDLE, and 0 or below gives HIGH. A null detector uses Float.MAX_VALUE and so
     * gives MIDDLE.
     */
    private DeadLoopDegree getDeadLoopDegree(LostThreadDetectType type, com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetector detector) {
        if (type != null && type.isFastDetect()) {
            return DeadLoopDegree.LOW;
        }

        final float checkCPUForegroundRate = detector == null ? Float.MAX_VALUE : detector.initFirstFrame();
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("getDeadLoopDegree, checkCPUForegroundRate = " + checkCPUForegroundRate);
        }
        return checkCPUForegroundRate > 0 ? DeadLoopDegree.MIDDLE : DeadLoopDegree.HIGH;
    }


    /**
     * Per-type throttle state. lastTime starts at creation, so the next check measures from then;
     * types with an outBoundMax of 1 or less start degraded and use the full window at once, which
     * also avoids dividing by 0.
     */
    private static class DetectFrequencyRecord {
        private long lastTime = SystemClock.uptimeMillis();
        private int outBoundCount;
        private boolean degraded;

        public DetectFrequencyRecord(LostThreadDetectType type) {
            degraded = type.getOutBoundMax() <= 1;
        }
    }
}
