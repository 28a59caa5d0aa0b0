/*
 * Keeps the Application passed to init in a static field and hands it out through several
 * equivalent getters, all of which return null before init. Beside it sits process-wide mutable
 * state that other code sets and reads directly, with no locking.
 */
package hema.location;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 全局 Application 持有者：Application.onCreate 时 init，之后各处取 Context；
 * 另存放进程级的当前门店、登录 token 等少量全局状态。
 */
public final class AppContextHolder {

    private static Application application;

    /** 当前门店 id（单店） */
    public static String shopId;
    /** 当前门店 id 列表（逗号分隔） */
    public static String shopIds;
    /** 主门店 id */
    public static String mainShopId;
    /** havana 登录 token */
    public static String havanaToken;
    /** 设备 id */
    public static String deviceId;
    /** 是否允许外部路由 */
    public static boolean externalRouteEnabled = true;
    /** 首页是否就绪 */
    public static boolean ready;
    /** 平台最近一次下发的 app 信息键值 */
    public static String name;
    public static String value;

    private AppContextHolder() {
    }

    /**
     * This must run before any getter or cache key is used; a later call replaces the stored
     * application.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * 本地缓存键的后缀：当前版本号，升级后旧缓存的键不再命中。
     */
    public static String getCacheKeySuffix() {
        // Before init there is no package manager to ask, so keys get no suffix.
        if (application == null) {
            return "";
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // The underscore keeps the version apart from the key, so a key written under one
            // versionName is not found under another.
            return "_" + info.versionName;
        } catch (Exception e) {
            // A lookup failure also yields an empty suffix instead of throwing.
            return "";
        }
    }
}
