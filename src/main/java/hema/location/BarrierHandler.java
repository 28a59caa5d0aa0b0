/*
 * Runs on the main looper and tells whether a sync barrier is stalling ordinary messages. Messages
 * with what 0 are asynchronous and raise the shared counter; messages with what 1 are synchronous
 * and reset it. When six asynchronous messages are handled with no synchronous one in between, the
 * barrier whose token rides in arg1 is removed. A delayed task is then posted to remove it again
 * and report to the listener, and the outcome is recorded with ViabilityManager.
 */
package hema.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.CanaryUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计连续处理的异步消息数，达到阈值时认为同步屏障泄漏并尝试移除
 */
class BarrierHandler extends Handler {

    /**
     * Delay in ms for the deferred removal: 5000 when logging is enabled, otherwise 120000.
     */
    public final static long timeoutMs = (CanaryUtils.isLogEnabled()) ? 5000 : 120000;

    /**
     * Static, so the count is shared by every BarrierHandler instance; it is reset by what 1
     * messages and by BarrierLeakDetector before each probe.
     */
    public final static AtomicInteger asyncCount = new AtomicInteger(0);

    /**
     * Held weakly so this handler does not keep its listener reachable.
     */
    private final WeakReference<BarrierListener> listenerRef;

    public BarrierHandler(BarrierListener listener, Looper looper) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            final int count = asyncCount.incrementAndGet();
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("asyncMessage, count = " + count);
            }
            // Six matches the six pairs BarrierLeakDetector sends. If the sync messages run, each
            // resets the count and it never passes 1; if all six async messages run without them,
            // the count reaches 6.
            if (count >= 6) {
                removeLeakBarrier(msg.arg1);
            }
        } else if (msg.what == 1) {
            asyncCount.set(0);
            if (CanaryUtils.isLogEnabled()) {
                ACLog.errorIfEnabled("syncMessage, count 0");
            }
        }
    }

    private void removeLeakBarrier(int barrierToken) {
        boolean hasFixed = CanaryUtils.removeSyncBarrier(barrierToken);
        ACLog.info("removeLeakBarrierV2, token = " + barrierToken + ", hasRemove = " + hasFixed);
        // The check task is posted at timeoutMs - 1, one ms before the delay passed to
        // CanaryUtils.enqueueBarrier(barrierToken, timeoutMs).
        if (hasFixed) {
            // 延期释放栏栅消息
            CanaryUtils.getMainHandler().postDelayed(
                    new DelayedRemoveTask(barrierToken, this),
                    timeoutMs - 1);
            final boolean hasMove = CanaryUtils.enqueueBarrier(barrierToken, timeoutMs);
            ACLog.info("removeLeakBarrierV2, token = " + barrierToken + ", hasMove = " + hasMove + ", delay = " + timeoutMs);
        } else {
            ACLog.error("removeLeakBarrierV2, try move leak barrier fail");
        }
        // Drops the probe messages still queued on this handler, so they neither reset nor raise
        // the count after the removal attempt.
        removeCallbacksAndMessages(null);
        if (hasFixed) {
            ViabilityManager.getInstance().markSuccess(ViabilityType.BARRIER_LEAK_DETECT);
        } else {
            ViabilityManager.getInstance().markFail(ViabilityType.BARRIER_LEAK_DETECT);
        }
    }

    /**
     * Reached only from DelayedRemoveTask, after its second removal attempt.
     */
    private void notifyListener(boolean hasFixed) {
        BarrierListener listener = listenerRef.get();
        if (listener != null) {
            listener.onBarrierLeakFixed(hasFixed);
        }
    }

    public interface BarrierListener {
        void onBarrierLeakFixed(boolean hasFixed);
    }

    /**
     * Calls CanaryUtils.removeSyncBarrier(token) again and reports its result; if the handler has been collected, no
     * listener is notified.
     */
    public static class DelayedRemoveTask implements Runnable {

        private final int token;
        private final WeakReference<BarrierHandler> handlerRef;

        public DelayedRemoveTask(int token, BarrierHandler handler) {
            this.token = token;
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            boolean hasFixed = CanaryUtils.removeSyncBarrier(token);
            BarrierHandler handler = handlerRef.get();
            ACLog.info("removeSyncBarrierV2, notify = " + (handler != null)  + ", hasFixed = " + hasFixed);
            if (handler != null) {
                handler.notifyListener(hasFixed);
            }
        }
    }
}
