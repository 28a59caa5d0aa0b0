/*
 * Checks whether the head of the main thread's message queue is a sync barrier that has sat there
 * longer than the allowed time, and if so starts a probe. The probe runs through a BarrierHandler
 * on the main looper, which sends interleaved asynchronous and synchronous messages.
 * BarrierHandler decides from the order they are handled whether the barrier is leaked. Results of
 * a removal come back through onBarrierLeakFixed.
 */
package hema.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerDispatcher;

/**
 * 检测同步屏障泄漏
 */

public class BarrierLeakDetector implements BarrierHandler.BarrierListener {

    private final ListenerDispatcher<Object> listeners = new ListenerDispatcher<>();

    private BarrierLeakDetector() {

    }

    public static BarrierLeakDetector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void checkLeakBarrier(long allowedBlockTimeMs) {
        if (CanaryUtils.isLogEnabled()) {
            ACLog.errorIfEnabled("checkLeakBarrier");
        }
        MessageQueue queue = CanaryUtils.getMessageQueue(Looper.getMainLooper());
        if (queue == null) {
            return;
        }
        // Holds the queue's own monitor, which MessageQueue also takes when changing its list, so
        // the head and its fields stay consistent during the check.
        synchronized (queue) {
            Message startMessage = getMessagesAccessor().getQuietly(queue);
            if (startMessage == null) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("startMessage null, return");
                }
                return;
            }
            // A barrier is a message with no target; one with a target, or with a non-positive
            // when, is treated as not a barrier.
            if (startMessage.getTarget() != null || startMessage.getWhen() <= 0) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("not barrier message, return");
                }
                return;
            }
            final long now = SystemClock.uptimeMillis();
            // Uses the same uptime clock as the message's when, e.g. when 10000 and now 13500 give
            // a block time of 3500, which passes an allowance of 3000.
            long blockTime = now - startMessage.getWhen();
            if (blockTime < allowedBlockTimeMs) {
                if (CanaryUtils.isLogEnabled()) {
                    ACLog.errorIfEnabled("in allow block time, return, blockTime = " + blockTime);
                }
                return;
            }
            verifyBarrierLeak(startMessage.arg1);
        }
    }

    /**
     * Built once per detector and reused; it reads MessageQueue's mMessages field, the head of the
     * pending message list.
     */
    private volatile FieldAccessor<Message> messagesAccessor = null;

    private FieldAccessor<Message> getMessagesAccessor() {
        if (messagesAccessor == null) {
            synchronized (this) {
                if (messagesAccessor == null) {
                    messagesAccessor = new FieldAccessor<>(MessageQueue.class, "mMessages");
                }
            }
        }
        return messagesAccessor;
    }

    private void verifyBarrierLeak(int barrierToken) {
        ACLog.info("verifyBarrierLeak, barrierToken = " + barrierToken);
        // Cleared before probing so counts left from an earlier probe cannot add to this one.
        BarrierHandler.asyncCount.set(0);
        final Handler inner = getHandler();
        // 清空该Handler中的消息
        inner.removeCallbacksAndMessages(null);
        // In each round the async message is queued before the sync one. With no barrier they run
        // alternately; behind a barrier only the async ones run.
        for (int index = 0; index < 6; index ++) {
            // 每轮放入一条异步消息和一条同步消息，同步消息被处理时计数清零
            final Message asyncMessage = Message.obtain(inner, 0);
            asyncMessage.arg1 = barrierToken;
            CanaryUtils.setMessageAsynchronous(asyncMessage, true);
            final Message syncMessage = Message.obtain(inner, 1);
            inner.sendMessage(asyncMessage);
            inner.sendMessage(syncMessage);
        }
    }

    private Handler handler;

    /**
     * Created lazily with this detector as its listener, so every probe reuses one BarrierHandler.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new BarrierHandler(this, Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public void onBarrierLeakFixed(final boolean hasFixed) {
        ACLog.info("notifyDetectBarrierLeak, hasFixed = " + hasFixed + ", mListeners = " + listeners.size());
        if (listeners.isEmpty()) {
            return;
        }
        listeners.dispatch(new ListenerDispatcher.Listener<Object>() {
            @Override
            public void onEvent(Object listener) {

            }
        });
    }

    private static class SingletonHolder {
        private static final BarrierLeakDetector INSTANCE = new BarrierLeakDetector();
    }
}
