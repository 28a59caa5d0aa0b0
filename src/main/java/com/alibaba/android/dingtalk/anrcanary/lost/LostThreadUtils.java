/*
 * Helpers over lost-thread results and handler-thread queues. One part checks whether any
 * collected stack sits in MessageQueue.enqueueMessage, using the text of its frames. The other
 * part scans every HandlerThread in the process for queues at or above the configured size. It
 * summarises each such queue's pending tasks and stack, and passes the list, sorted by total count
 * with the largest first, to a SlowMessageQueueCallback.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.utils.AnrUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.data.RepeatPendingInfo;
import com.alibaba.android.dingtalk.anrcanary.data.SlowMessageQueueInfo;

import hema.location.AnnotatedStackTraceElement;
import hema.location.AnrDetectUtils;
import hema.location.BarrierConfig;
import hema.location.MessageQueueInspector;
import hema.location.ReasonAnalyzer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LostThreadUtils {

    /**
     * Returns false for a null or empty map, and stops at the first thread found blocked in
     * enqueueMessage.
     */
    public static boolean hasEnqueueBlocked(Map<Thread, LostThreadInfo> blockedThreads) {
        if (CanaryUtils.isEmptyMap(blockedThreads)) {
            return false;
        }

        for (LostThreadInfo threadInfo : blockedThreads.values()) {
            if (isEnqueueBlocked(threadInfo)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEnqueueBlocked(LostThreadInfo threadInfo) {
        if (threadInfo == null) {
            return false;
        }

        AnnotatedStackTraceElement[] stackTraceElements = threadInfo.getStackTraceElements();
        if (CanaryUtils.isEmptyArray(stackTraceElements)) {
            return false;
        }

        for (AnnotatedStackTraceElement element : stackTraceElements) {
            if (element == null) {
                continue;
            }

            StackTraceElement traceElement = element.getStackTraceElement();
            if (traceElement == null) {
                continue;
            }

            // StackTraceElement.toString gives "class.method(file:line)", so this matches the
            // frame by its fully qualified method name.
            if (String.valueOf(traceElement).contains("android.os.MessageQueue.enqueueMessage")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects slow message queues if the app is in background or logging is enabled,
     * otherwise reports an empty list.
     */
    public static void checkSlowMessageQueues(final SlowMessageQueueCallback callback) {
        // A null callback gets nothing. In the foreground with logging off, the empty list is
        // delivered at once on the calling thread; otherwise collection goes through
        // AnrDetectUtils.runOnMainThread.
        if (callback == null) {
            return;
        }

        if (!AnrUtils.isAppInBackground() && !CanaryUtils.isLogEnabled()) {
            callback.onSlowQueuesCollected(Collections.<SlowMessageQueueInfo>emptyList());
            return;
        }

        AnrDetectUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                collectSlowMessageQueues(callback);
            }
        });
    }

    /**
     * Collects the MessageQueue info of every HandlerThread whose queue size reaches the
     * configured threshold, sorted by total count in descending order.
     */
    static void collectSlowMessageQueues(@NonNull SlowMessageQueueCallback callback) {
        // A null or empty thread array yields an empty list, which is still delivered.
        Thread[] threads = CanaryUtils.getAllThreads();
        List<SlowMessageQueueInfo> slowQueues = new ArrayList<>();

        int slowQueueThreshold = BarrierConfig.getSlowQueueThreshold();

        if (!CanaryUtils.isEmptyArray(threads)) {
            for (Thread thread : threads) {
                if (!(thread instanceof HandlerThread)) {
                    continue;
                }

                HandlerThread handlerThread = (HandlerThread) thread;
                // HandlerThread.getLooper waits while a live thread has not yet prepared its
                // looper, and returns null for a thread that is not alive.
                Looper looper = handlerThread.getLooper();
                MessageQueue queue = CanaryUtils.getMessageQueue(looper);
                if (queue == null) {
                    continue;
                }

                int queueSize = MessageQueueInspector.getQueueSize(queue);
                // Only queues holding at least slowQueueThreshold messages are inspected further.
                if (queueSize < slowQueueThreshold) {
                    continue;
                }

                // Reads at most getMaxPendingTaskCount tasks, and a queue with none read is left
                // out of the result.
                List<PendingTaskInfo> pendingTasks = MessageQueueInspector
                        .collectPendingTasks(queue, BarrierConfig.getMaxPendingTaskCount());
                if (CanaryUtils.isEmptyCollection(pendingTasks)) {
                    continue;
                }

                RepeatPendingInfo pendingInfo = ReasonAnalyzer.findRepeatPending(pendingTasks);
                AnnotatedStackTraceElement[] stackTraceElements = CanaryUtils.getThreadStacks(thread);
                SlowMessageQueueInfo queueInfo;
                if (pendingInfo != null) {
                    // The repeated task's count over the tasks read, rounded to two decimals: 37
                    // of 50 gives 0.74, and 1 of 3 gives 0.33.
                    float repeatRate = Math.round(((float)pendingInfo.count / pendingTasks.size()) * 100) / 100f;
                    queueInfo = new SlowMessageQueueInfo(thread.getName(),
                            CanaryUtils.flattenStackTraces(stackTraceElements), queueSize,
                            repeatRate, pendingInfo.signature);
                } else {
                    // When no repeating task is found, only the name, the stack and the queue size
                    // are recorded.
                    queueInfo = new SlowMessageQueueInfo(thread.getName(),
                            CanaryUtils.flattenStackTraces(stackTraceElements), queueSize);
                }
                slowQueues.add(queueInfo);
            }
        }

        // sort in DESC order
        Collections.sort(slowQueues, new Comparator<SlowMessageQueueInfo>() {
            @Override
            public int compare(SlowMessageQueueInfo first, SlowMessageQueueInfo second) {
                return compareTotalCount(first, second);
            }

            public int compareTotalCount(SlowMessageQueueInfo first, SlowMessageQueueInfo second) {
                // Subtraction puts larger totals first: totals of 120 and 80 give 80 - 120 = -40,
                // so 120 sorts ahead.
                return second.getTotalCount() - first.getTotalCount();
            }
        });

        callback.onSlowQueuesCollected(slowQueues);
    }

    public interface SlowMessageQueueCallback {
        void onSlowQueuesCollected(List<SlowMessageQueueInfo> slowQueues);
    }
}
