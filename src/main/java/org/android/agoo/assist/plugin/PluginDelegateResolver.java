/*
 * Resolves classes and their instances through the class loader of the plugin identified by
 * PLUGIN_ID, returning null on every failure instead of throwing. Callers either only peek at a
 * plugin handle already held by PluginManager, or go through resolvePluginClassLoader, which falls
 * back to a synchronous load from the plugin file of the recorded version. newInstance and
 * peekPluginClass both accept a class only if the plugin loader itself defined it, using
 * isFromPluginClassLoader. Once a handle exists, later peeks find it.
 */
package org.android.agoo.assist.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garroto.hippo.plugin.loader.api.PluginManager;
import com.garroto.hippo.plugin.loader.core.PluginStorage;
import com.garroto.hippo.plugin.loader.core.PluginVersionStore;
import com.garroto.hippo.plugin.spi.HostApi;

import java.io.File;

/**
 * 统一解析"要通过插件 ClassLoader 实例化的类"，并对外暴露插件 ClassLoader。
 *
 * <p>本类在任何失败路径（插件未就绪 / Class.forName 抛 / 类不是从插件加载）都同步返回 null，
 * 不抛异常、不打断调用栈，由上游 Receiver/Service 代理壳处理 null。
 * {@link #ensurePluginClassLoader(Context)} 在插件未加载时同步把 ClassLoader 建出来，下次
 * peek 即命中；失败不抛异常。</p>
 */
public final class PluginDelegateResolver {

    private static final String TAG = "PluginDelegateResolver";

    /**
     * The same key selects the cached handle, the stored version and the plugin file path.
     */
    private static final String PLUGIN_ID = "push";

    private PluginDelegateResolver() {}

    /**
     * 解析 {@code className} 在插件 ClassLoader 下的实例（要求该类必须由插件 ClassLoader 加载，
     * 否则返回 null）。
     * 不抛异常——上游兜底。
     */
    public static Object newInstance(Context ctx, String className) {
        try {
            ClassLoader cl = resolvePluginClassLoader(ctx);
            if (cl == null) return null;
            // Passing true runs the class's static initializers inside the plugin loader; any
            // error they throw lands in the catch below.
            Class<?> clz = Class.forName(className, true, cl);
            // Class.forName through the plugin loader can return a class its parent defined under
            // the same name; that copy is rejected here.
            if (!isFromPluginClassLoader(clz, cl, className)) {
                return null;
            }
            // A class without an accessible no-arg constructor throws here and yields null.
            return clz.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 取已缓存的插件 ClassLoader，不触发同步加载。
     */
    public static ClassLoader peekPluginClassLoader() {
        try {
            // Reads only the handle PluginManager already holds, so this never starts a load.
            PluginManager.Handle handle = PluginManager.get().getHandle(PLUGIN_ID);
            return handle != null ? handle.pluginContext.getClassLoader() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 主动 ensure 插件 ClassLoader（允许冷启动时阻塞加载）。
     * 失败均返 null，上游需做容灾。
     */
    public static ClassLoader ensurePluginClassLoader(Context ctx) {
        // A null context returns null before any lookup.
        if (ctx == null) return null;
        try {
            return resolvePluginClassLoader(ctx);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 从已缓存的插件 ClassLoader 解析类，不触发同步加载。
     */
    public static Class<?> peekPluginClass(String className) {
        ClassLoader cl = peekPluginClassLoader();
        if (cl == null) return null;
        try {
            Class<?> clz = Class.forName(className, true, cl);
            if (isFromPluginClassLoader(clz, cl, className)) return clz;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Compares the defining loader by identity, so a class that the plugin loader got by
     * delegating to its parent fails the check.
     */
    private static boolean isFromPluginClassLoader(Class<?> clz, ClassLoader pluginCl, String className) {
        ClassLoader actualParent = clz.getClassLoader();
        return actualParent == pluginCl;
    }

    /**
     * 取插件 ClassLoader；优先复用 PluginManager 已有 handle，无则同步 loadFromFile。
     */
    private static ClassLoader resolvePluginClassLoader(Context ctx) {
        // Version lookup, file lookup and loading all use the application context rather than the
        // caller's.
        Context app = ctx.getApplicationContext();
        PluginManager pm = PluginManager.get();
        PluginManager.Handle cached = pm.getHandle(PLUGIN_ID);
        // Fast path: when a handle is already cached, no file access happens.
        if (cached != null) return cached.pluginContext.getClassLoader();

        // 冷调路径：按当前版本定位插件文件并同步加载
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        long start = SystemClock.uptimeMillis();
        try {
            String pluginVersion = PluginVersionStore.getVersion(app, PLUGIN_ID);
            // Without a recorded version there is no file to locate, so the result is null without
            // touching disk.
            if (TextUtils.isEmpty(pluginVersion)) return null;
            File pluginFile = PluginStorage.getApkFile(app, PLUGIN_ID, pluginVersion);
            // A missing or zero-length file skips loading and falls through to null.
            if (pluginFile.exists() && pluginFile.length() > 0L) {
                // The HostApi passed to the loader drops every log call.
                PluginManager.Handle loaded = pm.loadFromFile(app, pluginFile, new HostApi() {
                    @Override
                    public void log(String tag, String msg) {}
                });
                long cost = SystemClock.uptimeMillis() - start;
                new StringBuilder().append("resolvePluginClassLoader: sync load done in ").append(cost)
                        .append("ms | ok=").append(loaded != null).append(" | onMainThread=")
                        .append(onMainThread).toString();
                if (loaded != null) {
                    return loaded.pluginContext.getClassLoader();
                }
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * On API 28 and above the name comes from Application.getProcessName(); otherwise the running
     * processes are scanned for this pid. "unknown" is returned when nothing matches or anything
     * throws.
     */
    private static String processName(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            }
            int myPid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == myPid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return "unknown";
    }

}
