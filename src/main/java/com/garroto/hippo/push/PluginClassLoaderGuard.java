/*
 * Points an incoming push Intent at the push plugin's ClassLoader before its extras are read, so
 * that classes in the extras bundle resolve against the plugin. bindExtrasClassLoader finds the
 * loader through resolvePluginClassLoader: it reuses a loaded plugin handle, or else loads the
 * installed APK from disk synchronously. It then sets the loader on the Intent, checks that the
 * extras can be read by reading "id", and records one result line per call. Every step catches
 * Throwable, and when no loader is found the Intent keeps its existing extras ClassLoader.
 */
package com.garroto.hippo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garroto.hippo.plugin.loader.api.PluginManager;
import com.garroto.hippo.plugin.spi.HostApi;

import java.io.File;

/**
 * 在读取推送 Intent 的 extras 之前，把插件 ClassLoader 绑定到 Intent 上，
 * 避免 extras 反序列化时找不到插件中的类。
 *
 * <p>{@link #bindExtrasClassLoader(Context, Intent, String)} 会：
 * <ol>
 *   <li>从 {@link PluginManager} 拿到当前进程的 plugin {@code ClassLoader}
 *       （插件尚未加载时，从磁盘上已安装的版本同步加载）；</li>
 *   <li>{@link Intent#setExtrasClassLoader} 绑定该 CL，后续
 *       {@link Intent#getStringExtra(String)} 等读取 payload 的路径都在插件 CL 下做；</li>
 *   <li>生成绑定结果的诊断信息。</li>
 * </ol>
 * 任何步骤抛异常都退化为"不修改 Intent 的 ClassLoader"——不让护栏本身成为新的崩溃源。
 */
public final class PluginClassLoaderGuard {

    /**
     * 给定的 {@link Intent} 尽量绑上 plugin {@link ClassLoader}。
     *
     * <p>必须在读 Intent payload 前调用。
     *
     * @param context 用来 lazy-load plugin 的 Context；可传 {@code null}，
     *                此时只从 {@link PluginManager#getHandle(String)} 取现成 CL
     * @param intent  待读取的 Intent，可传 {@code null}
     * @param site    调用点标识，写入诊断信息
     */
    public static void bindExtrasClassLoader(Context context, Intent intent, String site) {
        // A null Intent returns at once and records no result line.
        if (intent == null) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        String action = null;
        try {
            // Action is only used for diagnostics, so failure to read it is ignored and it stays
            // null.
            action = intent.getAction();
        } catch (Throwable ignored) {
        }

        ClassLoader cl = null;
        String resolveError = null;
        try {
            // This may do a synchronous disk load of the plugin on the calling thread, and costMs
            // includes that time.
            cl = resolvePluginClassLoader(context);
        } catch (Throwable t) {
            resolveError = "resolve_crashed:" + t.getClass().getSimpleName();
            reportTrace("guard: resolve plugin ClassLoader failed, error=" + t);
        }

        String bindError = null;
        if (cl == null) {
            // 未拿到 plugin CL，extras 仍走 host CL。
            if (resolveError == null) {
                reportTrace("guard: plugin ClassLoader unavailable, extras stay on host CL, site=" + site + ", action=" + action);
                resolveError = "cl_unavailable";
            }
        } else {
            try {
                intent.setExtrasClassLoader(cl);
            } catch (Throwable t) {
                bindError = "bind_failed:" + t.getClass().getSimpleName();
                reportTrace("guard: setExtrasClassLoader failed, error=" + t);
            }
        }

        long costMs = SystemClock.uptimeMillis() - start;
        // A resolve error takes precedence over a bind error; at most one of the two can be set,
        // because binding is attempted only when cl is non-null.
        String err = resolveError != null ? resolveError : bindError;

        // 读一次 payload，验证绑定后 extras 可读；失败只记录，不抛出。
        String translatorId = null;
        // The probe runs only after a successful bind. Reading any extra makes the bundle unparcel
        // with the bound loader, which exposes class resolution failures here instead of later.
        if (cl != null && err == null) {
            reportTrace("guard: bound plugin ClassLoader in " + costMs + "ms, site=" + site + ", action=" + action);
            try {
                translatorId = intent.getStringExtra("id");
            } catch (Throwable t) {
                err = "unparcel_failed_after_bind:" + t.getClass().getSimpleName();
                reportTrace("guard: extras still unreadable after binding plugin CL, site=" + site + ", error=" + t);
            }
        }
        // Reached for every non-null Intent, whether binding succeeded or not; messageId is null
        // unless the probe read succeeded.
        logGuardResult(site, translatorId, err, costMs, action);
    }

    /**
     * 记录读取 extras 失败的诊断信息。
     */
    public static void logExtraReadFailure(String site, String key, Throwable e) {
        // A null Throwable is recorded as "unknown"; only the exception's simple class name is
        // kept, not its message.
        reportTrace("extra_read_failed: site=" + site + ", key=" + key
                + ", sdk_int=" + Build.VERSION.SDK_INT
                + ", brand=" + Build.BRAND
                + ", error=" + (e == null ? "unknown" : e.getClass().getSimpleName()));
    }

    private static void logGuardResult(String site, String translatorId, String err, long costMs, String action) {
        String msg = "guard result: site=" + site + ", messageId=" + translatorId
                + ", cost_ms=" + costMs + ", sdk_int=" + Build.VERSION.SDK_INT
                + ", brand=" + Build.BRAND + ", action=" + action
                ;
        if (err != null) {
            reportTrace(msg + ", error=" + err);
        } else {
            reportTrace(msg + ", result=ok");
        }
    }

    /**
     * Resolution order is an already loaded "push" handle, then, only when a Context is given, the
     * version recorded on disk and its APK file. Returns null whenever a step finds nothing.
     */
    private static ClassLoader resolvePluginClassLoader(Context context) {
        PluginManager manager = PluginManager.get();
        PluginManager.Handle handle = manager.getHandle("push");
        if (handle != null) {
            return handle.pluginContext.getClassLoader();
        }
        if (context == null) {
            return null;
        }
        // 插件尚未加载时，从磁盘上已安装的版本同步加载
        Context appCtx = context.getApplicationContext();
        String apkPath = null;
        String versionName = com.garroto.hippo.plugin.loader.core.PluginVersionStore.getVersion(appCtx, "push");
        // With no recorded version, apkPath stays null and the method returns null below.
        if (!TextUtils.isEmpty(versionName)) {
            apkPath = com.garroto.hippo.plugin.loader.core.PluginStorage.getApkFile(appCtx, "push", versionName).getAbsolutePath();
        }
        if (apkPath == null) {
            return null;
        }
        File apk = new File(apkPath);
        // A missing or zero-length file is treated as not installed, and no load is attempted.
        if (!apk.exists() || apk.length() <= 0) {
            reportTrace("pluginClassLoader: apk missing for version " + versionName + ", degrade");
            return null;
        }
        long s = SystemClock.uptimeMillis();
        // The load uses the application context and the shared PluginHostApi instance; a null
        // handle means the load failed and maps to a null loader.
        PluginManager.Handle loaded = manager.loadFromFile(appCtx, apk, PluginHostApi.INSTANCE);
        reportTrace("pluginClassLoader: sync disk load done in " + (SystemClock.uptimeMillis() - s) + "ms, ok=" + (loaded != null));
        return loaded == null ? null : loaded.pluginContext.getClassLoader();
    }

    private static void reportTrace(String text) {
    }

    // 同步加载插件时交给插件的 HostApi，单例。
    public static final class PluginHostApi implements HostApi {
        /**
         * One shared instance is passed to each synchronous disk load.
         */
        public static final PluginHostApi INSTANCE = new PluginHostApi();

        private PluginHostApi() {
        }

        @Override
        public void log(String tag, String msg) {
            // 插件侧日志在此忽略
        }
    }

}
