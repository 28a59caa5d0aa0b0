/*
 * Acts as a host-side Service that forwards each lifecycle callback by reflection to a service
 * instance created from the plugin. ensureDelegate builds that instance once per stub, attaches it
 * with PluginServiceAttacher and then calls its onCreate. onStartCommand and onBind call
 * ensureDelegate, so a delegate can still be created after a failed attempt in onCreate. The
 * remaining callbacks read the delegate field directly and do nothing while it is null.
 */
package org.android.agoo.assist.plugin;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * 插件内 Service 的泛型代理壳基类 — 消除每个 Service 都要写 onStartCommand/onBind 反射桥接的重复代码。
 *
 * <p>子类重写 getDelegateClassName() 返回插件 Service 的类名即可。</p>
 *
 * <p>机制：代理壳只实现 Android Service 生命周期骨架，每次回调按需反射到插件内实例。
 * 插件未加载时回 START_NOT_STICKY。</p>
 */
public abstract class ReflectivePluginServiceStub extends Service {

    private static final String TAG = "ReflectivePluginStub";

    /**
     * Volatile so the unlocked read in ensureDelegate sees a fully published delegate.
     */
    private volatile Object delegate;

    @Override
    public void onCreate() {
        super.onCreate();
        ensureDelegate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object d = ensureDelegate();
        // Plugin not ready: START_NOT_STICKY tells the system not to recreate the service for this
        // start.
        if (d == null) return Service.START_NOT_STICKY;
        PluginIntentExtras.bindToDelegate(intent, d);
        try {
            // getMethod finds only public methods, including inherited ones; a missing method
            // leads to START_NOT_STICKY.
            java.lang.reflect.Method m = d.getClass().getMethod("onStartCommand",
                    Intent.class, int.class, int.class);
            Object rv = m.invoke(d, intent, flags, startId);
            // A non-Integer or null return also maps to START_NOT_STICKY.
            return (rv instanceof Integer) ? (Integer) rv : Service.START_NOT_STICKY;
        } catch (Throwable t) {
            return Service.START_NOT_STICKY;
        }
    }

    @Override
    public android.os.IBinder onBind(Intent intent) {
        Object d = ensureDelegate();
        if (d == null) return null;
        PluginIntentExtras.bindToDelegate(intent, d);
        try {
            java.lang.reflect.Method m = d.getClass().getMethod("onBind", Intent.class);
            Object rv = m.invoke(d, intent);
            return (rv instanceof android.os.IBinder) ? (android.os.IBinder) rv : null;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With a null delegate the bind call is ignored and invokeIfPresent returns null, so
        // onUnbind reports false.
        PluginIntentExtras.bindToDelegate(intent, delegate);
        Object rv = invokeIfPresent("onUnbind", new Class[]{Intent.class}, intent);
        return (rv instanceof Boolean) ? (Boolean) rv : false;
    }

    @Override
    public void onRebind(Intent intent) {
        PluginIntentExtras.bindToDelegate(intent, delegate);
        invokeIfPresent("onRebind", new Class[]{Intent.class}, intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        PluginIntentExtras.bindToDelegate(rootIntent, delegate);
        invokeIfPresent("onTaskRemoved", new Class[]{Intent.class}, rootIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invokeIfPresent("onConfigurationChanged", new Class[]{Configuration.class}, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        invokeIfPresent("onLowMemory", new Class[0]);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        invokeIfPresent("onTrimMemory", new Class[]{int.class}, level);
    }

    @Override
    public void onDestroy() {
        // The delegate is torn down before the host's own onDestroy runs.
        invokeIfPresent("onDestroy", new Class[0]);
        super.onDestroy();
    }

    private Object invokeIfPresent(String methodName, Class<?>[] types, Object... args) {
        Object d = delegate;
        if (d == null) return null;
        return invokeOn(d, methodName, types, args);
    }

    /**
     * The primitive types in the signature must match exactly; the boxed arguments are unboxed by
     * invoke. A missing method or one that throws gives null.
     */
    private Object invokeOn(Object d, String methodName, Class<?>[] types, Object... args) {
        try {
            java.lang.reflect.Method m = d.getClass().getMethod(methodName, types);
            return m.invoke(d, args);
        } catch (Throwable t) {
            return null;
        }
    }

    /** @return 插件内 Service 全限定类名。子类必须实现。 */
    protected abstract String getDelegateClassName();

    /** 懒加载插件内 Service 实例 + attach；双检锁保证并发 onCreate 只构造一次。返 null 表示插件未就绪。 */
    protected final Object ensureDelegate() {
        if (delegate != null) return delegate;
        Object newInstance = null;
        synchronized (this) {
            if (delegate != null) return delegate;
            // The stub itself is passed as the Context for resolving the plugin loader.
            Object raw = PluginDelegateResolver.newInstance(this, getDelegateClassName());
            if (raw == null) return null;
            // A delegate that is itself a stub is rejected, so forwarding cannot loop back into
            // this class.
            if (raw instanceof ReflectivePluginServiceStub) return null;
            // Attach happens before the field is published, so no thread sees an unattached
            // delegate.
            PluginServiceAttacher.attach(this, raw);
            delegate = raw;
            newInstance = raw;
        }
        // onCreate runs outside the lock and only on the thread that built the instance; another
        // thread can get the delegate before this call returns.
        invokeOn(newInstance, "onCreate", new Class[0]);
        return delegate;
    }

    private String tag() {
        return getClass().getSimpleName();
    }
}
