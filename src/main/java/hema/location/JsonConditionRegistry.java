/*
 * Routes incoming messages either to a plugin registered for their type or, when none is
 * registered, to the hybrid page on top of the activity stack. register keeps one handler per type
 * in a shared concurrent map that holds the plugin weakly. unregister removes a handler only if
 * that same plugin is still the one registered. scheduleHandle records the time and hops to the
 * main thread, where doHandle either delivers a condition-matched message straight to the plugin's
 * web view or passes it to UserCenterAccsPlugin.handleUserCenterMessage. On that second route, a
 * canProceed check re-validates the target before anything is delivered.
 */
package hema.location;

import android.app.Activity;
import android.os.SystemClock;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.business.ResultHandler;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.hybrid.plugins.UserCenterAccsPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按类型注册的消息处理器，可选用 JSON 路径条件匹配消息。
 */
public class JsonConditionRegistry {

    /**
     * When this is non-null, every method here hands its arguments to its ipc$dispatch and returns
     * that result instead of running its own body. A null value falls through to the normal code,
     * because instanceof is false for null.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Keyed by message type, with at most one handler per type; a second register for the same
     * type overwrites the first.
     */
    private static final Map<String, RegisteredHandler> handlers = new ConcurrentHashMap<>();

    public static void register(String type, List<JsonCondition> conditions, UserCenterAccsPlugin handler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cb4f9194", new Object[]{type, conditions, handler});
            return;
        }
        // A null or empty type, or a null handler, is ignored. A null conditions list is allowed
        // and stored as null, which makes matchesAnyCondition false for that type.
        if (type == null || type.isEmpty() || handler == null) {
            return;
        }
        // The list is copied so that later changes to the caller's list don't affect matching; the
        // JsonCondition objects themselves are shared, since the copy is shallow.
        List<JsonCondition> copy = conditions == null ? null : new ArrayList<>(conditions);
        handlers.put(type, new RegisteredHandler(type, copy, handler));
    }

    public static void unregister(String type, UserCenterAccsPlugin handler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("86bd07e5", new Object[]{type, handler});
            return;
        }
        if (type == null || handler == null) {
            return;
        }
        RegisteredHandler current = handlers.get(type);
        // The comparison is by identity with the weak referent, so a plugin cannot remove a newer
        // registration for the same type. remove(key, value) also skips the removal if the entry
        // was replaced between get and remove.
        if (current != null && current.handlerRef.get() == handler) {
            handlers.remove(type, current);
        }
    }

    public static void scheduleHandle(String message, String type, ResultHandler listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e7dd5bad", new Object[]{message, type, listener});
            return;
        }
        // The time is taken before the main-thread hop, so the 200 ms delivery window in doHandle
        // includes the queueing delay.
        final long startTime = SystemClock.uptimeMillis();
        UserCenterAccsPlugin.runOnMainThread(() -> runScheduled(message, type, listener, startTime));
    }

    private static void runScheduled(String message, String type, ResultHandler listener, long startTime) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dada77b8", new Object[]{message, type, listener, new Long(startTime)});
            return;
        }
        doHandle(message, type, listener, startTime);
    }

    private static void doHandle(String message, String type,
                                 ResultHandler listener, long startTime) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("13ce90b7", new Object[]{message, type, listener, new Long(startTime)});
            return;
        }
        RegisteredHandler registered = type == null ? null : handlers.get(type);
        UserCenterAccsPlugin accsPlugin = registered == null ? null : registered.handlerRef.get();
        // A registered type whose plugin was collected, or whose web view is detached, is never
        // routed to the top page; the message goes back to the listener unhandled. A collected
        // plugin's entry is removed with remove(key, value), so a fresh registration is left
        // alone.
        if (registered != null && (accsPlugin == null || !accsPlugin.isWebViewAttached())) {
            if (accsPlugin == null) {
                handlers.remove(type, registered);
            }
            listener.onHandleResult(message);
            return;
        }

        HybridPageContainer pageController = null;
        HybridPageController hybridPage = null;
        // 未注册 handler 时，需要当前页面是可用的混合容器。
        if (registered == null) {
            Activity activity = ActivityStack.getTopActivity();
            if (!(activity instanceof HybridPageContainer)) {
                listener.onHandleResult(message);
                return;
            }
            pageController = (HybridPageContainer) activity;
            hybridPage = pageController.getHybridContainer();
            // The page and its hybrid view captured here are what canProceed later checks are
            // still on top.
            if (!UserCenterAccsPlugin.isViewAttached(hybridPage)) {
                listener.onHandleResult(message);
                return;
            }
        }

        // Direct delivery happens only for a registered type whose message matches a condition.
        // Otherwise a registered message falls through to handleUserCenterMessage along with its
        // plugin.
        if (registered != null && matchesAnyCondition(message, registered)) {
            boolean delivered = false;
            try {
                // All four checks must pass: less than 200 ms since scheduleHandle,
                // hasPendingCalls true, the same registration still in the map, and notifyWebView
                // returning true. Example: a message scheduled at 1000 ms that runs at 1250 ms
                // fails the first check, so the listener gets the message back.
                if (SystemClock.uptimeMillis() < startTime + 200L
                        && UserCenterAccsPlugin.hasPendingCalls()
                        && handlers.get(type) == registered
                        && accsPlugin.notifyWebView(message)) {
                    delivered = true;
                }
            } catch (Throwable ignored) {
            }
            // An exception in any check counts as not delivered. The listener gets null after
            // delivery and the original message otherwise.
            listener.onHandleResult(delivered ? null : message);
            return;
        }

        // These are final copies for the lambda: canProceed compares the map and the page state at
        // its later call time against what was captured here.
        final RegisteredHandler handlerCopy = registered;
        final UserCenterAccsPlugin pluginCopy = accsPlugin;
        final HybridPageContainer pageCopy = pageController;
        final HybridPageController hybridCopy = hybridPage;
        // The two numeric arguments are 100 and 350 for the top-page route, and 0 and 200 for a
        // registered plugin; startTime keeps the original scheduling time.
        UserCenterAccsPlugin.handleUserCenterMessage(
                message,
                listener,
                registered == null ? 100L : 0L,
                registered == null ? 350L : 200L,
                startTime,
                accsPlugin,
                hybridPage,
                () -> canProceed(handlerCopy, type, pluginCopy, pageCopy, hybridCopy)
        );
    }

    private static boolean canProceed(RegisteredHandler registered, String type,
                                      UserCenterAccsPlugin accsPlugin,
                                      HybridPageContainer pageController,
                                      HybridPageController hybridPage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("b3455ad8", new Object[]{registered, type, accsPlugin, pageController, hybridPage});
        }
        // On a registered route, proceeding needs the same registration to still be in the map and
        // its web view to still be attached.
        if (registered != null) {
            return handlers.get(type) == registered
                    && accsPlugin.isWebViewAttached();
        }
        // On a top-page route, a handler registered for the type in the meantime stops it.
        // Otherwise the same activity must still be on top and still hold the same hybrid
        // container.
        if (type != null && handlers.get(type) != null) {
            return false;
        }
        return ActivityStack.getTopActivity() == pageController
                && pageController.getHybridContainer() == hybridPage;
    }

    private static boolean matchesAnyCondition(String message, RegisteredHandler handler) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("e8f5472a", new Object[]{message, handler});
        }
        // A handler with no conditions never gets direct delivery; its messages only go through
        // handleUserCenterMessage.
        if (handler.conditions == null || handler.conditions.isEmpty()) {
            return false;
        }
        try {
            // The message is parsed once and the conditions are tried in order; the first match
            // wins.
            JSONObject json = new JSONObject(message);
            for (JsonCondition condition : handler.conditions) {
                if (matchesCondition(json, condition)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // 非 JSON 消息不匹配 JSON 条件。
        }
        return false;
    }

    public static boolean matchesCondition(JSONObject json, JsonCondition condition) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("c2493fef", new Object[]{json, condition});
        }
        // A malformed or empty path gives null segments and so no match. The path is parsed again
        // on every call.
        List<Object> segments = condition == null ? null : parsePath(condition.path);
        return segments != null && matchPath(json, segments, 0, condition.expectedValue);
    }

    /**
     * Splits a dotted path with optional numeric indexes into String keys and Integer indexes, or
     * returns null if any part is malformed. Examples: a.b[2][0].c gives [a, b, 2, 0, c], and
     * [1].x gives [1, x]. By contrast, a..b, a[], a[x], a]b and a[1]b each give null.
     */
    private static List<Object> parsePath(String expression) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<Object>) ipChange.ipc$dispatch("287b5bd5", new Object[]{expression});
        }
        if (expression == null || expression.isEmpty()) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        // The limit of -1 keeps trailing empty strings, so a leading or trailing dot is rejected
        // by the empty-part check.
        String[] parts = expression.split("\\.", -1);
        for (String part : parts) {
            if (part.isEmpty()) {
                return null;
            }
            int index = part.indexOf('[');
            if (index < 0 && part.indexOf(']') >= 0) {
                return null;
            }
            String key = index < 0 ? part : part.substring(0, index);
            if (key.indexOf(']') >= 0) {
                return null;
            }
            // The key is empty when a part starts with a bracket; in that case only its indexes
            // are added.
            if (!key.isEmpty()) {
                result.add(key);
            }
            while (index >= 0 && index < part.length()) {
                if (part.charAt(index) != '[') {
                    return null;
                }
                int close = part.indexOf(']', index + 1);
                // This single test covers both a missing ']' (close is -1) and empty brackets.
                if (close <= index + 1) {
                    return null;
                }
                String digits = part.substring(index + 1, close);
                for (int i = 0; i < digits.length(); i++) {
                    if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
                        return null;
                    }
                }
                try {
                    // The digits were already checked, so only a value above Integer.MAX_VALUE,
                    // such as 99999999999, fails here.
                    result.add(Integer.parseInt(digits));
                } catch (NumberFormatException e) {
                    return null;
                }
                index = close + 1;
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Walks the segments recursively from offset. An Integer indexes into a JSONArray and a String
     * key reads a JSONObject field. A String key applied to a JSONArray fans out over its object
     * elements and matches if any one of them does. Example: path items.id on
     * {"items":[{"id":1},{"id":2}]} with expected 2 fails on the first element and matches on the
     * second.
     */
    private static boolean matchPath(Object current, List<Object> segments, int offset,
                                     Object expected) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("2d9232ce", new Object[]{current, segments, new Integer(offset), expected});
        }
        // A missing key, an out-of-range index and JSON null all end the walk with no match, even
        // when only presence is being tested.
        if (current == null || JSONObject.NULL.equals(current)) {
            return false;
        }
        if (offset >= segments.size()) {
            return matchValue(current, expected);
        }
        Object segment = segments.get(offset);
        if (segment instanceof Integer) {
            if (!(current instanceof JSONArray)) {
                return false;
            }
            Object child = ((JSONArray) current).opt((Integer) segment);
            return matchPath(child, segments, offset + 1, expected);
        }
        String key = (String) segment;
        if (current instanceof JSONObject) {
            Object child = ((JSONObject) current).opt(key);
            return matchPath(child, segments, offset + 1, expected);
        }
        if (current instanceof JSONArray) {
            JSONArray array = (JSONArray) current;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                // Elements that are not objects are skipped; nested arrays are not searched.
                if (item instanceof JSONObject
                        && matchPath(((JSONObject) item).opt(key), segments, offset + 1, expected)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchValue(Object actual, Object expected) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("184a7924", new Object[]{actual, expected});
        }
        // A null expected value, or the string notNull in any letter case, tests presence only.
        // Any value then matches except an empty JSONArray, so [] fails while 0 or an empty string
        // succeeds.
        if (expected == null || isNotNullMarker(expected)) {
            return !(actual instanceof JSONArray) || ((JSONArray) actual).length() > 0;
        }
        return valuesEqual(actual, expected);
    }

    private static boolean isNotNullMarker(Object expected) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("a6251248", new Object[]{expected});
        }
        return expected instanceof String
                && "notNull".equalsIgnoreCase((String) expected);
    }

    private static boolean valuesEqual(Object actual, Object expected) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("a4eaa425", new Object[]{actual, expected});
        }
        if (actual == null || JSONObject.NULL.equals(actual)) {
            return false;
        }
        // A Boolean expected value matches a JSON boolean by equality, or any other value whose
        // text equals it ignoring case; expected true therefore matches the string "TRUE".
        if (expected instanceof Boolean) {
            if (actual instanceof Boolean) {
                return actual.equals(expected);
            }
            return String.valueOf(expected).equalsIgnoreCase(actual.toString());
        }
        // Everything else is compared as text, so an expected Integer 1 matches both JSON 1 and
        // the string "1".
        return String.valueOf(expected).equals(String.valueOf(actual));
    }

    /**
     * Holds the plugin only weakly, so registration alone does not keep it alive; doHandle drops
     * the entry once the plugin has been collected.
     */
    public static class RegisteredHandler {
        public final String name;
        public final List<JsonCondition> conditions;
        public final WeakReference<UserCenterAccsPlugin> handlerRef;

        public RegisteredHandler(String name, List<JsonCondition> conditions,
                                 UserCenterAccsPlugin handler) {
            this.name = name;
            this.conditions = conditions;
            this.handlerRef = new WeakReference<>(handler);
        }
    }

    /**
     * One path and value pair. The path uses the syntax parsePath accepts, and expectedValue
     * follows matchValue's rules, where null or notNull tests presence only.
     */
    public static class JsonCondition {
        public final String path;

        public final Object expectedValue;

        public JsonCondition(String path, Object expectedValue) {
            this.path = path;
            this.expectedValue = expectedValue;
        }
    }
}
