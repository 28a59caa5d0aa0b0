package org.android.agoo.assist.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 插件内 BroadcastReceiver 的泛型代理壳基类 — 消除每个 Receiver 都要写 onReceive 反射桥接的重复代码。
 *
 * <p>子类重写 getDelegateClassName() 返回插件 Receiver 的类名即可。</p>
 *
 * <p>代理 Receiver 生命周期：系统调用 onReceive → 本类定位到插件内对应 Receiver 实例 → 把
 * intent 绑定插件 ClassLoader → 同步转发 → 返回。pendingResult 从宿主壳移交给插件 Receiver，
 * 插件 goAsync 后自行 finish。</p>
 *
 * <p>插件未装载时广播丢弃，并累计丢弃计数。</p>
 */
public abstract class ReflectivePluginReceiverStub extends BroadcastReceiver {

    private static final String TAG = "ReflectivePluginStub";
    /**
     * One counter per process, shared by all subclasses.
     */
    private static final AtomicInteger DROPPED = new AtomicInteger();

    /**
     * This is resolved once per class load. It is null when the field cannot be found or made
     * accessible, and then no hand-over happens.
     */
    private static final Field PENDING_RESULT = findPendingResultField();

    /**
     * @return 插件内 Receiver 全限定类名。子类必须实现。
     */
    protected abstract String getDelegateClassName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Object raw = PluginDelegateResolver.newInstance(context, getDelegateClassName());
        if (raw == null) {
            // 插件未装载 / 未通过校验时广播丢弃
            new StringBuilder().append(getClass().getSimpleName())
                    .append(": plugin not ready, broadcast dropped (action=")
                    .append(intent != null ? intent.getAction() : "null").append(", droppedTotal=")
                    .append(DROPPED.incrementAndGet()).append(")").toString();
            return;
        }
        if (!(raw instanceof BroadcastReceiver)) {
            return;
        }
        // A delegate that is itself a stub would re-enter this onReceive, so it is refused.
        if (raw instanceof ReflectivePluginReceiverStub) {
            return;
        }
        BroadcastReceiver delegate = (BroadcastReceiver) raw;

        // 把 intent extras 的 ClassLoader 绑到插件 ClassLoader，反序列化插件内 Parcelable 成功
        PluginIntentExtras.bindToDelegate(intent, delegate);

        // 把调用侧的 pendingResult 移交给插件 Receiver，插件 goAsync 后自行 finish。
        boolean transferred = handOverPendingResult(delegate);

        try {
            delegate.onReceive(context, intent);
            if (transferred) {
                // 插件若已 goAsync 取走 pendingResult，宿主侧同步清空
                syncBackPendingResult(delegate);
            }
        } catch (Throwable t) {
            // The host field is reconciled even on failure, so the host does not finish a result
            // the plugin already took.
            if (transferred) syncBackPendingResult(delegate);
        }
    }

    private boolean handOverPendingResult(BroadcastReceiver delegate) {
        Field f = PENDING_RESULT;
        if (f == null) return false;
        try {
            Object pendingResult = f.get(this);
            // 宿主侧的 pendingResult 复制给插件 Receiver
            f.set(delegate, pendingResult);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private void syncBackPendingResult(BroadcastReceiver delegate) {
        try {
            // 插件侧已为 null（goAsync 取走），宿主侧也清空，避免宿主壳再 finish 一次
            Object returned = PENDING_RESULT.get(delegate);
            // The host field is cleared only when the plugin's copy is null. If the plugin did not
            // call goAsync, the host keeps the result and it is finished after onReceive returns
            // as usual.
            if (returned == null) {
                PENDING_RESULT.set(this, null);
            }
        } catch (Throwable t) {
        }
    }

    private static Field findPendingResultField() {
        // 反射取 BroadcastReceiver.mPendingResult
        try {
            Field f = BroadcastReceiver.class.getDeclaredField("mPendingResult");
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }
}
