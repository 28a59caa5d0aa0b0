/*
 * Static gateway that app code calls to feed lifecycle, page, event and network signals into
 * TrackManager. init must run first: it registers BuzzFeatureStore.INSTANCE as the delegate, sets
 * verbose logging from config and starts the manager, and until it succeeds every other method
 * returns at once. Maps and JSON objects are serialized with fastjson and pages are reduced to
 * identity-hash strings, so the manager receives only strings plus the request time.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class BuzzTracker {

    /**
     * Volatile so callers on any thread see the flag once init sets it; it is written only inside
     * the synchronized init.
     */
    private static volatile boolean initialized;

    /**
     * Synchronized so concurrent calls cannot both pass the flag check and register the delegate
     * twice. The flag is set only after start returns, so if any step throws, init stays undone
     * and a later call tries again.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.registerDelegate(BuzzFeatureStore.INSTANCE);
            // Only the exact config value "true" turns verbose logging on; a missing key falls
            // back to "false".
            TrackManager.INSTANCE.setVerboseLogEnabled("true".equals(ConfigCenter.getConfig("hema_buzz", "enableBuzzKmpVerboseLog", "false")));
            TrackManager.INSTANCE.start();
            initialized = true;
        } catch (Throwable e) {
        }
    }

    /**
     * Each lifecycle forward from here through onAddressChanged drops the call before init and
     * swallows any exception from TrackManager.
     */
    public static void onAppForeground() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onAppForeground();
        } catch (Throwable e) {
        }
    }

    public static void onAppBackground() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onAppBackground();
        } catch (Throwable e) {
        }
    }

    public static void onUserLogin() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onUserLogin();
        } catch (Throwable e) {
        }
    }

    public static void onUserLogout() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onUserLogout();
        } catch (Throwable e) {
        }
    }

    public static void onAddressChanged() {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.onAddressChanged();
        } catch (Throwable e) {
        }
    }

    /**
     * page is sent only as its identity hash, so the same object gives the same id across calls.
     * Null gives "".
     */
    public static void pageAppear(String pageName, Object page, Map<String, String> args) {
        if (!initialized || TextUtils.isEmpty(pageName)) {
            return;
        }
        try {
            TrackManager.INSTANCE.pageAppear(pageName, identityOf(page), toJsonString(args));
        } catch (Throwable e) {
        }
    }

    /**
     * The page is matched to its pageAppear by identity hash, so the same page object must be
     * passed to both.
     */
    public static void pageDisappear(Object page, Map<String, String> args) {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.pageDisAppear(identityOf(page), toJsonString(args));
        } catch (Throwable e) {
        }
    }

    /**
     * A null page is sent as an empty id, and null args as an empty string.
     */
    public static void updatePageProperties(Object page, Map<String, String> args) {
        if (!initialized) {
            return;
        }
        try {
            TrackManager.INSTANCE.updatePageProperties(identityOf(page), toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void onUTEvent(String page, Map<String, String> args) {
        // UT events and exposure views with null or empty args are dropped, not sent empty.
        if (!initialized || TextUtils.isEmpty(page) || args == null || args.isEmpty()) {
            return;
        }
        try {
            TrackManager.INSTANCE.onUTEvent(page, toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void addExposureView(String page, Map<String, String> args) {
        if (!initialized || TextUtils.isEmpty(page) || args == null || args.isEmpty()) {
            return;
        }
        try {
            TrackManager.INSTANCE.addExposureView(page, toJsonString(args));
        } catch (Throwable e) {
        }
    }

    public static void commitCustomEvent(String pageName, String actionName, JSONObject logParams, JSONObject globalParams) {
        // Both pageName and actionName are required. Null JSON objects are sent as "".
        if (!initialized || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(actionName)) {
            return;
        }
        try {
            TrackManager.INSTANCE.commitCustomEvent(pageName, actionName, toJsonString(logParams), toJsonString(globalParams));
        } catch (Throwable e) {
        }
    }

    public static void onMtopFinished(
        String token,
        String apiName,
        String version,
        String status,
        String retCode,
        String traceId,
        long reqTime
    ) {
        // Null strings are passed on as "", and reqTime goes through unchanged.
        if (!initialized || TextUtils.isEmpty(token)) {
            return;
        }
        try {
            TrackManager.INSTANCE.onMtopFinished(
                token,
                nullToEmpty(apiName),
                nullToEmpty(version),
                nullToEmpty(status),
                nullToEmpty(retCode),
                nullToEmpty(traceId),
                reqTime
            );
        } catch (Throwable e) {
        }
    }

    /**
     * Uses the identity hash rather than hashCode, so an overridden hashCode on the page class has
     * no effect on the id.
     */
    private static String identityOf(Object target) {
        return target == null ? "" : String.valueOf(System.identityHashCode(target));
    }

    /**
     * Null and a serialization failure both collapse to "", so TrackManager cannot tell an absent
     * payload from one that failed to serialize.
     */
    private static String toJsonString(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return JSON.toJSONString(value);
        }catch (Throwable e) {
            return "";
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
