package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class BuzzTracker {

    /**
     * Volatile, so the unsynchronized checks in the other methods see the value set by init.
     */
    private static volatile boolean initialized;

    /**
     * Runs once. initialized is set only after start() returns, so if any step throws it stays
     * false and the next call repeats all three steps.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.registerDelegate(BuzzFeatureStore.INSTANCE);
            TrackManager.INSTANCE.setVerboseLogEnabled("true".equals(ConfigCenter.getConfig("hema_buzz", "enableBuzzKmpVerboseLog", "false")));
            TrackManager.INSTANCE.start();
            initialized = true;
        } catch (Throwable e) {
        }
    }

    /**
     * Every entry point here does nothing before init succeeds and swallows all exceptions.
     */
    public static void onStart() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onAppForeground();
        } catch (Throwable e) {
        }
    }

    public static void onStop() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onAppBackground();
        } catch (Throwable e) {
        }
    }

    public static void onResume() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onUserLogin();
        } catch (Throwable e) {
        }
    }

    public static void onPause() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onUserLogout();
        } catch (Throwable e) {
        }
    }

    public static void onDestroy() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onAddressChanged();
        } catch (Throwable e) {
        }
    }

    /**
     * arg1 is sent only as its identity hash, so the same object gives the same id across calls.
     * Null gives "".
     */
    public static void logEvent(String what, Object arg1, Map<String, String> args) {
        if (!initialized || TextUtils.isEmpty(what)) {
            return;
        }
        try {
            TrackManager.INSTANCE.pageAppear(what, identityOf(arg1), toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void logExposure(Object arg1, Map<String, String> args) {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.pageDisAppear(identityOf(arg1), toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void logClick(Object arg1, Map<String, String> args) {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.updatePageProperties(identityOf(arg1), toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void logCounter(String page, Map<String, String> args) {
        // Counter and timer events with null or empty args are dropped, not sent empty.
        if (!initialized || TextUtils.isEmpty(page) || args == null || args.isEmpty()) {
            return;
        }
        try {
            TrackManager.INSTANCE.onUTEvent(page, toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void logTimer(String page, Map<String, String> args) {
        if (!initialized || TextUtils.isEmpty(page) || args == null || args.isEmpty()) {
            return;
        }
        try {
            TrackManager.INSTANCE.addExposureView(page, toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void logJson(String what, String arg1, JSONObject arg2, JSONObject arg3) {
        // Both what and arg1 are required. Null JSON objects are sent as "".
        if (!initialized || TextUtils.isEmpty(what) || TextUtils.isEmpty(arg1)) {
            return;
        }
        try {
            TrackManager.INSTANCE.commitCustomEvent(what, arg1, toJsonString(arg2), toJsonString(arg3));
        } catch (Throwable e) {
        }
    }

    public static void logTimed(
        String what,
        String arg1,
        String arg2,
        String arg3,
        String arg4,
        String arg5,
        long arg6
    ) {
        // Null strings are passed on as "", and arg6 goes through unchanged.
        if (!initialized || TextUtils.isEmpty(what)) {
            return;
        }
        try {
            TrackManager.INSTANCE.onMtopFinished(
                what,
                nullToEmpty(arg1),
                nullToEmpty(arg2),
                nullToEmpty(arg3),
                nullToEmpty(arg4),
                nullToEmpty(arg5),
                arg6
            );
        } catch (Throwable e) {
        }
    }

    /**
     * Tied to object identity, not equals. Two distinct objects can still share a hash.
     */
    private static String identityOf(Object arg1) {
        return arg1 == null ? "" : String.valueOf(System.identityHashCode(arg1));
    }

    /**
     * Null input and input that fails to serialize both become "".
     */
    private static String toJsonString(Object arg1) {
        if (arg1 == null) {
            return "";
        }
        try {
            return JSON.toJSONString(arg1);
        }catch (Throwable e) {
            return "";
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
