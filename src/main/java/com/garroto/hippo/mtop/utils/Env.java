/*
 * Holds the process-wide runtime environment as static state. init runs at startup: it records the
 * application, the channel id and the debug flag, and it chooses the starting environment.
 * setEnvType may switch the environment later, and reset returns to the starting one. The getters
 * translate the current environment into the gateway's enum, the login SDK's enum and an H5 host.
 * Every debug query reads the one flag that init sets.
 */
package com.garroto.hippo.mtop.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quadaren.txd.retail.BuildConfig;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.constants.LoginEnvType;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 运行环境：线上/预发/日常，渠道号 ttid、appKey、版本，以及是否调试包。
 * 启动时由 EnvModeTask 调 init，调试包可再由调试页改环境。
 */
public final class Env {

    public enum EnvType {
        ONLINE(0, "online"),
        PREPARE(1, "pre"),
        DAILY(2, "daily");

        private final int value;
        private final String name;

        EnvType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Overloads the built-in valueOf(String) to look a type up by number. Any unknown number,
         * for example 7, falls through to ONLINE.
         */
        public static EnvType valueOf(int value) {
            for (EnvType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ONLINE;
        }
    }

    private static final String TAG = "Env";

    private static Application application;
    private static String ttid = "";
    /**
     * Kept apart from envType so that reset can return here after the environment has been
     * switched.
     */
    private static EnvType initialEnvType = EnvType.ONLINE;
    private static EnvType envType = EnvType.ONLINE;
    private static boolean webViewCreated;

    /** 是否调试包 */
    public static boolean debug = BuildConfig.DEBUG;
    /** 当前环境名（online / pre / daily） */
    public static String value = EnvType.ONLINE.getName();

    private Env() {
    }

    public static void init(Application app, String channelId, int envOption) {
        application = app;
        ttid = channelId == null ? "" : channelId;
        // The flag is also on when the installed app is marked debuggable, even if
        // BuildConfig.DEBUG is false. A null app leaves only the build flag.
        debug = BuildConfig.DEBUG || (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initialEnvType = EnvType.valueOf(envOption);
        setEnvType(initialEnvType);
    }

    /** 回到 init 时的环境 */
    public static void reset() {
        setEnvType(initialEnvType);
    }

    public static void setEnvType(EnvType type) {
        // Null falls back to ONLINE, and value is updated together with envType, so the two always
        // match.
        envType = type == null ? EnvType.ONLINE : type;
        value = envType.getName();
    }

    public static EnvType getEnvType() {
        return envType;
    }

    public static EnvType getEnv() {
        return envType;
    }

    /** 网关的环境枚举 */
    public static EnvModeEnum getEnvMode() {
        switch (envType) {
            case PREPARE:
                return EnvModeEnum.PREPARE;
            case DAILY:
                // The daily environment maps to the gateway's TEST mode.
                return EnvModeEnum.TEST;
            default:
                return EnvModeEnum.ONLINE;
        }
    }

    /** 登录 SDK 的环境枚举 */
    public static LoginEnvType getLoginEnvType() {
        switch (envType) {
            case PREPARE:
                return LoginEnvType.PRE;
            case DAILY:
                return LoginEnvType.DEV;
            default:
                return LoginEnvType.ONLINE;
        }
    }

    /** 各环境的 H5 主站域名 */
    public static String getHost(EnvType type) {
        switch (type == null ? EnvType.ONLINE : type) {
            case PREPARE:
                return "pre-h5.shop.example";
            case DAILY:
                return "daily-h5.shop.example";
            default:
                return "h5.shop.example";
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    /** 调试包且不在线上环境 */
    public static boolean isDebugEnv() {
        // True only when both hold; an online debug build gives false.
        return debug && envType != EnvType.ONLINE;
    }

    public static boolean isTestEnv() {
        return envType == EnvType.DAILY;
    }

    /** 调试包记录操作轨迹 */
    public static boolean isRecordCrumbEnabled() {
        return debug;
    }

    public static String getTtid() {
        return ttid;
    }

    /** 网关与统计用的 appKey，取自资源 app_key */
    public static String getAppKey() {
        // Returns empty text until init has supplied the application.
        return application == null ? "" : application.getString(R.string.app_key);
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static Application getApplication() {
        return application;
    }

    /** 记录 WebView 已创建（首个 WebView 创建后内核已加载） */
    public static void onWebViewCreated() {
        // One-way flag: nothing here sets it back to false.
        webViewCreated = true;
    }

    public static boolean isWebViewCreated() {
        return webViewCreated;
    }

    /** 业务吞掉的异常：调试包里打出调用栈 */
    public static void handleException() {
        if (debug) {
            Log.w(TAG, "handled exception", new Throwable());
        }
    }
}
