/*
 * Picks one most likely cause of an ANR from the recently run tasks, the pending message queue and
 * the task still running, and packs it as a ReasonInfo with a detail map. analyseReason tries the
 * causes in a fixed priority order and returns at the first match: huge task, sync barrier at the
 * queue head, one repeated pending message, low memory, deadlock, frozen task, and finally unknown
 * or misreported. The find helpers only locate candidates; the build helpers turn a candidate into
 * the reason and its addition keys.
 */
package hema.location;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.HistoryTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.LostThreadSummaryInfo;
import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonType;
import com.alibaba.android.dingtalk.anrcanary.data.RepeatPendingInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RunningTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.StackInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analyze the reason of ANR.
 */
public class ReasonAnalyzer {

    /**
     * Order decides the result when several causes hold at once; for example, a queue stuck behind
     * a barrier is still reported as HUGE if any huge history task exists. The finally block runs
     * on every return path.
     */
    static ReasonInfo analyseReason(List<HistoryTaskInfo> historyTaskInfoList, List<PendingTaskInfo> pendingTaskInfoList, RunningTaskInfo runningTaskInfo) {
        long cost = BarrierConfig.isDetectEnabled() ? SystemClock.uptimeMillis() : 0;
        try {
            HistoryTaskInfo hugeTask = findHugeTask(historyTaskInfoList);
            // The running task wins only when it is huge and at least as long as the longest huge
            // history task, so a tie goes to the running task.
            if (isHugeAndLongest(runningTaskInfo, hugeTask)) {
                return buildTaskReason(runningTaskInfo, ReasonType.HUGE);
            } else if (hugeTask != null) {
                return buildTaskReason(hugeTask, ReasonType.HUGE);
            }
            // Both the barrier and the repeat checks need at least 20 pending messages.
            PendingTaskInfo barrierTask = findBarrierTask(pendingTaskInfoList);
            if (barrierTask != null) {
                return buildBarrierReason(barrierTask);
            }
            RepeatPendingInfo repeatPendingInfo = findRepeatPending(pendingTaskInfoList);
            if (repeatPendingInfo != null) {
                return buildRepeatReason(pendingTaskInfoList, repeatPendingInfo);
            }
            MemoryState memoryState = BarrierConfig.getMemoryState();
            if (memoryState != null && memoryState.isLowMemory()) {
                return buildMemoryReason(memoryState);
            }
            Map<Thread, LostThreadInfo> deadlockInfo = AnrDetectUtils.checkDeadLock();
            if (!CanaryUtils.isEmptyMap(deadlockInfo)) {
                return buildDeadlockReason(deadlockInfo);
            }
            // Frozen tasks follow the same running-versus-history rule as huge tasks, but only
            // after every other specific cause has been ruled out.
            HistoryTaskInfo frozenTask = findFreezeTask(historyTaskInfoList);
            if (isFreezeAndLongest(runningTaskInfo, frozenTask)) {
                return buildTaskReason(runningTaskInfo, ReasonType.FREEZE);
            } else if (frozenTask != null) {
                return buildTaskReason(frozenTask, ReasonType.FREEZE);
            }
            Map<String, Object> anrSystemInfo = AnrUtils.getAnrSystemInfo();
            long barrierBlockTime = getBarrierBlockTime(pendingTaskInfoList);
            // With no system ANR info and no positive head block time (an empty queue gives -1)
            // the ANR is taken as misreported. The map is copied before buildUnknownReason adds
            // the block key to it, so the map from AnrUtils is left as it was.
            if (CanaryUtils.isEmptyMap(anrSystemInfo) && barrierBlockTime <= 0) {
                return new ReasonInfo(ReasonType.MISREPORTED);
            } else {
                return buildUnknownReason(new HashMap<>(anrSystemInfo), barrierBlockTime);
            }
        } finally {
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("analyseReason, cost = " + (SystemClock.uptimeMillis() - cost));
            }
        }
    }

    /**
     * Addition keys: isRunning tells a running task from a history one, index and duration come
     * from the task, and fromIdleHandler is set only when the message text starts with
     * IdleHandler:.
     */
    private static ReasonInfo buildTaskReason(TaskInfo taskInfo, ReasonType reasonType) {
        HashMap<String, Object> addition = new HashMap<>();
        addition.put("isRunning", taskInfo instanceof RunningTaskInfo);
        addition.put("index", taskInfo.getStartIndex());
        addition.put("duration", taskInfo.getWallDuration());
        String message = taskInfo.getMessageStr();
        addition.put("message", message);
        boolean isIdle = !TextUtils.isEmpty(message) && message.startsWith("IdleHandler:");
        addition.put("fromIdleHandler", isIdle);

        // The best stack sample for the message is chosen first; it feeds the intensive-task
        // record and, through resolveFrame, the single frame used with the message and component
        // name to build the description.
        StackSampleAnalyzer stackSampleAnalyzer = new StackSampleAnalyzer(taskInfo.getThreadStackList());
        StackInfo stackInfo = stackSampleAnalyzer.findBestStack(taskInfo.getMessageStr());
        addition.put("stackInfo", stackInfo);

        boolean isIntensiveTask = IntensiveTaskHelper.recordIfIntensive(taskInfo, stackInfo);
        addition.put("isIntensive", isIntensiveTask);

        StackTraceElement stackTraceElement = stackSampleAnalyzer.resolveFrame(stackInfo);
        String description = PendingTaskDescriber.describeStack(taskInfo.getMessageStr(), taskInfo.getComponentName(), stackTraceElement);
        return new ReasonInfo(reasonType, description, addition);
    }

    private static ReasonInfo buildBarrierReason(PendingTaskInfo barrierTask) {
        HashMap<String, Object> addition = new HashMap<>();
        addition.put("index", barrierTask.getIndex());
        Message target = barrierTask.getCopyMessageObj();
        // For a sync barrier, arg1 of the message holds the barrier token; without a copied
        // message the token is reported as 0.
        int token = target == null ? 0 : target.arg1;
        addition.put("token", token);
        addition.put("block", barrierTask.getBlockTime());
        String signature = PendingTaskDescriber.describePendingTask(barrierTask);
        return new ReasonInfo(ReasonType.BARRIER, signature, addition);
    }

    private static ReasonInfo buildRepeatReason(List<PendingTaskInfo> pendingTaskInfoList, RepeatPendingInfo repeatPendingInfo) {
        HashMap<String, Object> addition = new HashMap<>();
        // For example, 30 matching messages in a queue of 60 give repeatCount 30 and totalCount
        // 60.
        addition.put("repeatCount", repeatPendingInfo.count);
        addition.put("totalCount", pendingTaskInfoList.size());
        return new ReasonInfo(ReasonType.REPEAT, repeatPendingInfo.signature, addition);
    }

    private static ReasonInfo buildMemoryReason(MemoryState memoryState) {
        HashMap<String, Object> additions = new HashMap<>();
        additions.put("reason", memoryState.getReason());
        return new ReasonInfo(ReasonType.MEMORY, additions);
    }

    private static ReasonInfo buildDeadlockReason(Map<Thread, LostThreadInfo> deadlockInfo) {
        HashMap<String, Object> lostThreadSummaryInfoHashMap = new HashMap<>();
        int index = 0;
        // The thread keys are dropped; each thread's summary is stored under its position in map
        // iteration order, as "0", "1" and so on.
        for (LostThreadInfo lostThreadInfo : deadlockInfo.values()) {
            lostThreadSummaryInfoHashMap.put(String.valueOf(index), new LostThreadSummaryInfo(lostThreadInfo.getName(), lostThreadInfo.getStackTraceElements(), true));
            index++;
        }
        return new ReasonInfo(ReasonType.DEADLOCK, lostThreadSummaryInfoHashMap);
    }

    /**
     * Writes block into the given map, so callers pass a copy they own.
     */
    private static ReasonInfo buildUnknownReason(Map<String, Object> anrSystemInfo, long barrierTask) {
        anrSystemInfo.put("block", barrierTask);
        return new ReasonInfo(ReasonType.UNKNOWN, anrSystemInfo);
    }

    private static HistoryTaskInfo findHugeTask(List<HistoryTaskInfo> historyTaskInfoList) {
        return findLongestMatchingTask(historyTaskInfoList, new HistoryTaskFilter() {
            @Override
            public boolean accept(HistoryTaskInfo taskInfo) {
                return isHuge(taskInfo);
            }
        });
    }

    private static HistoryTaskInfo findFreezeTask(List<HistoryTaskInfo> historyTaskInfoList) {
        return findLongestMatchingTask(historyTaskInfoList, new HistoryTaskFilter() {
            @Override
            public boolean accept(HistoryTaskInfo taskInfo) {
                return isFreeze(taskInfo);
            }
        });
    }

    /**
     * An empty or null list, or a null filter, yields null. Because ties use <=, the last of
     * several equally long matches in list order wins.
     */
    private static HistoryTaskInfo findLongestMatchingTask(List<HistoryTaskInfo> taskInfoList, HistoryTaskFilter filter) {
        if (CanaryUtils.isEmptyCollection(taskInfoList)) {
            return null;
        }
        HistoryTaskInfo matched = null;
        for (HistoryTaskInfo info : taskInfoList) {
            if (filter != null && filter.accept(info) && (matched == null || matched.getWallDuration() <= info.getWallDuration())) {
                matched = info;
            }
        }
        return matched;
    }

    private static PendingTaskInfo findBarrierTask(List<PendingTaskInfo> pendingTaskInfoList) {
        if (CanaryUtils.isEmptyCollection(pendingTaskInfoList) || pendingTaskInfoList.size() < 20) {
            return null;
        }
        // Only the queue head is checked: it must be a barrier whose block time is at least 10 *
        // 1000.
        PendingTaskInfo head = pendingTaskInfoList.get(0);
        return head != null && head.isBarrier() && head.getBlockTime() >= 10 * 1000 ? head : null;
    }

    /**
     * Groups pending messages by their describePendingTask signature, ignoring null entries, and
     * returns the most common group when its count reaches a third of the queue size, using
     * integer division.
     */
    public static RepeatPendingInfo findRepeatPending(List<PendingTaskInfo> pendingTaskInfoList) {
        if (CanaryUtils.isEmptyCollection(pendingTaskInfoList) || pendingTaskInfoList.size() < 20) {
            return null;
        }
        Map<String, RepeatPendingInfo> tempMap = new HashMap<>();
        for (PendingTaskInfo info : pendingTaskInfoList) {
            if (info != null) {
                String signature = PendingTaskDescriber.describePendingTask(info);
                RepeatPendingInfo statInfo = tempMap.get(signature);
                if (statInfo == null) {
                    tempMap.put(signature, new RepeatPendingInfo(signature));
                } else {
                    statInfo.increment();
                }
            }
        }

        if (CanaryUtils.isEmptyMap(tempMap)) {
            return null;
        }

        List<RepeatPendingInfo> list = new ArrayList<>(tempMap.values());
        // Sorts by descending count; among equal counts, which group comes first follows hash map
        // order.
        Collections.sort(list, new Comparator<RepeatPendingInfo>() {
            @Override
            public int compare(RepeatPendingInfo o1, RepeatPendingInfo o2) {
                return o2.count - o1.count;
            }
        });

        RepeatPendingInfo mostPending = list.get(0);
        // Null entries still count toward the size, so with 20 messages the threshold is 20 / 3 =
        // 6: a group with count 6 qualifies, one with 5 does not.
        if (mostPending.count >= pendingTaskInfoList.size() / 3) {
            return mostPending;
        }
        return null;
    }

    private static boolean isHugeAndLongest(TaskInfo target, TaskInfo others) {
        return isHuge(target) && (others == null || target.getWallDuration() >= others.getWallDuration());
    }

    private static boolean isFreezeAndLongest(TaskInfo target, TaskInfo others) {
        return isFreeze(target) && (others == null || target.getWallDuration() >= others.getWallDuration());
    }

    /**
     * Huge is decided by the task type itself, while freeze requires the type to equal
     * TaskType.FREEZE exactly.
     */
    private static boolean isHuge(TaskInfo taskInfo) {
        return taskInfo != null && taskInfo.getType() != null && taskInfo.getType().isHuge();
    }

    private static boolean isFreeze(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        return TaskType.FREEZE.equals(taskInfo.getType());
    }

    /**
     * Reads the head's block time whether or not the head is a barrier; -1 marks an empty or null
     * list.
     */
    private static long getBarrierBlockTime(List<PendingTaskInfo> pendingTaskInfoList) {
        if (CanaryUtils.isEmptyCollection(pendingTaskInfoList)) {
            return -1;
        }
        return pendingTaskInfoList.get(0).getBlockTime();
    }

    /**
     * Predicate that lets findLongestMatchingTask serve both the huge and the freeze searches.
     */
    private interface HistoryTaskFilter {

        boolean accept(HistoryTaskInfo taskInfo);
    }
}
