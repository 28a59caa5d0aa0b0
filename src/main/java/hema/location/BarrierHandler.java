package hema.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.e;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;
import com.alibaba.android.dingtalk.anrcanary.base.viability.a_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计连续处理的异步消息数，达到阈值时认为同步屏障泄漏并尝试移除
 */
class BarrierHandler extends Handler {

    /**
     * Delay in ms for the deferred removal: 5000 when e.e() is true, otherwise 120000.
     */
    public final static long timeoutMs = (e.e()) ? 5000 : 120000;

    /**
     * Shared across probes; reset by verifyBarrierLeak and by every sync message.
     */
    public final static AtomicInteger asyncCount = new AtomicInteger(0);

    /**
     * Held weakly so this handler does not keep the listener reachable.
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
            if (e.e()) {
                ACLog.a("asyncMessage, count = " + count);
            }
            // 6 must equal the number of async messages posted per probe.
            if (count >= 6) {
                removeLeakBarrier(msg.arg1);
            }
        } else if (msg.what == 1) {
            asyncCount.set(0);
            if (e.e()) {
                ACLog.a("syncMessage, count 0");
            }
        }
    }

    private void removeLeakBarrier(int barrierToken) {
        boolean hasFixed = e.a(barrierToken);
        ACLog.c("removeLeakBarrierV2, token = " + barrierToken + ", hasRemove = " + hasFixed);
        // The check task is posted at timeoutMs - 1, one ms before the delay passed to
        // e.a(barrierToken, timeoutMs).
        if (hasFixed) {
            // 延期释放栏栅消息
            e.h().postDelayed(
                    new DelayedRemoveTask(barrierToken, this),
                    timeoutMs - 1);
            final boolean hasMove = e.a(barrierToken, timeoutMs);
            ACLog.c("removeLeakBarrierV2, token = " + barrierToken + ", hasMove = " + hasMove + ", delay = " + timeoutMs);
        } else {
            ACLog.e("removeLeakBarrierV2, try move leak barrier fail");
        }
        // Drops the remaining probe messages so counting stops after this decision.
        removeCallbacksAndMessages(null);
        if (hasFixed) {
            a_2.a().a(ViabilityType.BARRIER_LEAK_DETECT);
        } else {
            a_2.a().b(ViabilityType.BARRIER_LEAK_DETECT);
        }
    }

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
     * Calls e.a(token) again and reports its result; if the handler has been collected, no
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
            boolean hasFixed = e.a(token);
            BarrierHandler handler = handlerRef.get();
            ACLog.c("removeSyncBarrierV2, notify = " + (handler != null)  + ", hasFixed = " + hasFixed);
            if (handler != null) {
                handler.notifyListener(hasFixed);
            }
        }
    }
}
