/*
 * Snapshots the main looper's pending messages by reading the queue's head message and following
 * each message's next link by reflection. The first configured number of messages become task
 * entries, all built against one uptime reading. The walk holds the queue's own monitor, and the
 * total number of messages walked is stored for getDumpCount.
 */
package hema.location;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingTaskDumper {
    /**
     * Count from the latest dump that reached the walk, including messages beyond the entry limit;
     * a call that returns early leaves the previous value.
     */
    private static int dumpCount;

    public static List<PendingTaskInfo> dumpPendingTasks() {
        MessageQueue queue = CanaryUtils.getMessageQueue(Looper.getMainLooper());
        if (queue == null) {
            return Collections.emptyList();
        }
        synchronized (queue) {
            Message message = (Message) ReflectionUtils.getFieldQuietly(MessageQueue.class, "mMessages", queue);
            if (message == null) {
                return Collections.emptyList();
            }
            Field next = MessageQueueInspector.getNextField();
            if (next == null) {
                return Collections.emptyList();
            }
            List<PendingTaskInfo> pendingTasks = new ArrayList<PendingTaskInfo>();
            int counter = 0;
            // Read once, so every entry is built against the same instant.
            long now = SystemClock.uptimeMillis();
            int maxPendingTaskCount = BarrierConfig.getMaxPendingTaskCount();
            // The walk stops at 10000 messages. Only the first maxPendingTaskCount messages become
            // entries, but counter still counts the rest.
            while (message != null && counter < 10000) {
                if (counter < maxPendingTaskCount) {
                    pendingTasks.add(MessageQueueInspector.buildPendingTaskInfo(counter, message, now));
                }
                counter++;
                try {
                    message = (Message) next.get(message);
                } catch (IllegalAccessException e) {
                    ACLog.errorWithThrowable("[PendingTaskDump]", e);
                    // On a reflection failure the walk ends, but the entries gathered so far are
                    // still returned.
                    message = null;
                }
            }
            dumpCount = counter;
            return pendingTasks;
        }
    }

    public static int getDumpCount() {
        return dumpCount;
    }
}
