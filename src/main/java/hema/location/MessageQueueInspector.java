/*
 * Reads a MessageQueue's pending messages by reflection. The head comes from the private mMessages
 * field, and each following message comes from Message.next, which getNextField looks up once and
 * caches. getQueueSize counts the chain, and collectPendingTasks turns up to maxSize entries into
 * PendingTaskInfo snapshots; both hold the queue's monitor while walking.
 */
package hema.location;

import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统队列检索工具
 */
public class MessageQueueInspector {

    private static Field nextField;

    public static int getQueueSize(MessageQueue messageQueue) {
        if (messageQueue == null) {
            return 0;
        }
        // An access failure stops the walk and returns the count reached so far, so the result can
        // be lower than the real queue length.
        synchronized (messageQueue) {
            Message msg = (Message) ReflectionUtils.getFieldQuietly(MessageQueue.class, "mMessages", messageQueue);
            if (msg == null) {
                return 0;
            }
            int count = 0;
            // 通过反射读取 Message.next 遍历队列
            Field field = getNextField();
            if (field == null) {
                return 0;
            }
            while (msg != null) {
                count++;
                try {
                    msg = (Message) field.get(msg);
                } catch (IllegalAccessException e) {
                    msg = null;
                    ACLog.errorWithThrowable("[MessageQueueSize]", e);
                }
            }
            return count;
        }
    }

    public static List<PendingTaskInfo> collectPendingTasks(MessageQueue messageQueue, int maxSize) {
        if (messageQueue == null) {
            return Collections.emptyList();
        }
        synchronized (messageQueue) {
            Message msg = (Message) ReflectionUtils.getFieldQuietly(MessageQueue.class, "mMessages", messageQueue);
            if (msg == null) {
                return Collections.emptyList();
            }
            // 通过反射读取 Message.next 遍历队列
            Field field = getNextField();
            if (field == null) {
                return Collections.emptyList();
            }

            List<PendingTaskInfo> results = new ArrayList<>();

            int count = 0;
            // One timestamp is shared by all entries so each delay is measured against the same
            // moment.
            long curTime = SystemClock.uptimeMillis();

            // maxSize <= 0 时不限制数量
            while (msg != null && (maxSize <= 0 || count < maxSize)) {
                results.add(buildPendingTaskInfo(count++, msg, curTime));
                try {
                    msg = (Message) field.get(msg);
                } catch (IllegalAccessException e) {
                    msg = null;
                    ACLog.errorWithThrowable("[PendingTaskCollect]", e);
                }
            }

            return results;
        }
    }

    /**
     * If Message has no next field, the error is logged and null is returned, callers then report
     * an empty queue, and the lookup is tried again on the next call.
     */
    public static Field getNextField() {
        if (nextField == null) {
            synchronized (MessageQueueInspector.class) {
                if (nextField == null) {
                    try {
                        nextField = Message.class.getDeclaredField("next");
                        nextField.setAccessible(true);
                    } catch (NoSuchFieldException e) {
                        ACLog.errorWithThrowable("[PendingTaskDump]", e);
                    }
                }
            }
        }
        return nextField;
    }

    public static PendingTaskInfo buildPendingTaskInfo(int pendingIndex, Message message, long curTime) {
        // The copy keeps the message's what, arguments and data in the snapshot; target and
        // callback are taken from the original because copyFrom does not carry them over.
        Message msgClone = new Message();
        msgClone.copyFrom(message);
        long when = message.getWhen();
        // A when of 0 or less, as for a message posted at the front of the queue, is replaced by
        // the current time.
        if (when <= 0) {
            when = curTime;
        }
        return new PendingTaskInfo(pendingIndex, curTime, when, message.getTarget(), message.getCallback(), msgClone);
    }

}
