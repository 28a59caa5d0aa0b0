/*
 * Funnels each tracking call into the UT default tracker. Click, exposure and custom events are
 * flattened into one string map by send, and page calls go through updatePageProperties,
 * pageAppear and pageDisAppear. Most public methods are aliases of a core method and differ only
 * in where spm or the number goes: a String spm becomes the spm key in the args, and a long
 * becomes arg3. Calls that take no page object act on the top activity from ActivityStack at call
 * time. Keys and values are turned to text with String.valueOf, and entries with a null key or
 * value are dropped.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点入口：点击（2101）、曝光（2201）、自定义事件（19999）和页面属性，统一交给 UT 的默认 tracker。
 * 各业务沿用了不同的方法名，这里保留这些名字，都落到 click / expose / custom / 页面属性几个核心方法上。
 */
public final class UtTracker {

    /**
     * Put into each hit under the eventId key by send; every event method uses one of these three.
     */
    public static final int EVENT_CLICK = 2101;
    public static final int EVENT_EXPOSE = 2201;
    public static final int EVENT_CUSTOM = 19999;

    /** 埋点参数里常用的键 */
    public static final class TrackingKeys {
        /**
         * Argument keys. The String spm overloads store their spm under spm, and trackWithNextPage
         * sets SPM_URL on the next page.
         */
        public static final String spm = "spm";
        public static final String spmAb = "spm-ab";
        public static final String spmKey = "spm-cnt";
        public static final String SPM_URL = "spm-url";
        public static final String KEYWORD = "keyword";
        public static final String KEY_VERSION = "version";
    }

    /** 页面属性里常用的键 */
    public static final class PageProperties {
        /**
         * Same text as TrackingKeys.spmKey, so either constant names the same page property.
         */
        public static final String SPM_KEY = "spm-cnt";
    }

    private UtTracker() {
    }

    /**
     * Fetched anew on every call; nothing is cached in this class.
     */
    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    /**
     * Returns a new mutable HashMap and never null, so callers may add keys to it; null args give
     * an empty map. Example: {"n": 3, "x": null} becomes {"n": "3"}.
     */
    private static Map<String, String> toStringMap(Map<?, ?> args) {
        Map<String, String> map = new HashMap<>();
        if (args != null) {
            for (Map.Entry<?, ?> e : args.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    map.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        return map;
    }

    /** 发送一条事件：eventId、页面、arg1~arg3 和业务参数 */
    public static void send(int eventId, String page, String arg1, String arg2, String arg3, Map<?, ?> args) {
        // Business args go in first, so the eventId, page and arg1 to arg3 put after them override
        // any args entries with the same keys.
        Map<String, String> hit = toStringMap(args);
        hit.put("eventId", String.valueOf(eventId));
        // A null page or arg is left out of the hit rather than stored.
        if (page != null) {
            hit.put("page", page);
        }
        if (arg1 != null) {
            hit.put("arg1", arg1);
        }
        if (arg2 != null) {
            hit.put("arg2", arg2);
        }
        if (arg3 != null) {
            hit.put("arg3", arg3);
        }
        tracker().send(hit);
    }

    // ---- 点击 ----

    /** 点击：页面、控件名、spm、参数 */
    public static void trackClick(String page, String controlName, String spm, Map<?, ?> args) {
        // The spm is written after args are copied, so it replaces any spm already in args.
        Map<String, String> map = toStringMap(args);
        if (spm != null) {
            map.put(TrackingKeys.spm, spm);
        }
        send(EVENT_CLICK, page, controlName, null, null, map);
    }

    /** 点击：spm 参数表（ParamBuilder2.build）与附加参数 */
    public static void trackClick(String page, String controlName, Map<?, ?> spmParams, Map<?, ?> args) {
        // Works like trackViewClick without a view: spm params and args are merged into one map.
        trackViewClick(null, page, controlName, spmParams, args);
    }

    /**
     * The number goes to arg3 as text, with arg2 left out; for example, arg 5 sends arg3 "5".
     */
    public static void trackClick(String page, String controlName, long arg, Map<?, ?> args) {
        send(EVENT_CLICK, page, controlName, null, String.valueOf(arg), args);
    }

    /**
     * Alias of the String spm trackClick; every alias down to sendCtrlClick sends the same hit.
     */
    public static void click(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void clickEvent(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    /**
     * The long form: the number goes to arg3, not to spm.
     */
    public static void clickEvent(String page, String controlName, long arg, Map<?, ?> args) {
        trackClick(page, controlName, arg, args);
    }

    public static void controlClick(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void controlClickWithArgs(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void trackControlClick(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void trackClickEvent(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void trackClickSimple(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void clickWithSpm(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void sendClick(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    public static void sendCtrlClick(String page, String controlName, String spm, Map<?, ?> args) {
        trackClick(page, controlName, spm, args);
    }

    /** 点击后要打开新页面：spm 同时作为下一页的 spm-url */
    public static void sendClickAfterOpen(String page, String controlName, String spm, Map<?, ?> args) {
        trackWithNextPage(page, controlName, spm, args);
    }

    /**
     * Sets spm-url for the page opened next before sending the click. With a null spm, nothing is
     * set for the next page and only the click goes out.
     */
    public static void trackWithNextPage(String page, String controlName, String spm, Map<?, ?> args) {
        if (spm != null) {
            Map<String, String> next = new HashMap<>();
            next.put(TrackingKeys.SPM_URL, spm);
            updateNextPageProperties(next);
        }
        trackClick(page, controlName, spm, args);
    }

    /**
     * Combines both click forms: the spm goes into args, replacing any spm there, and the number
     * goes to arg3.
     */
    public static void commitControlEvent(String page, String controlName, String spm, long arg, Map<?, ?> args) {
        Map<String, String> map = toStringMap(args);
        if (spm != null) {
            map.put(TrackingKeys.spm, spm);
        }
        send(EVENT_CLICK, page, controlName, null, String.valueOf(arg), map);
    }

    /** 控件点击：view 只用于取页面，参数为 spm 参数表与附加参数 */
    public static void trackViewClick(View view, String page, String controlName, Object spmParams, Object args) {
        // spmParams are copied first and args after, so args win on a shared key; an argument that
        // isn't a Map adds nothing.
        Map<String, String> map = new HashMap<>();
        if (spmParams instanceof Map) {
            map.putAll(toStringMap((Map<?, ?>) spmParams));
        }
        if (args instanceof Map) {
            map.putAll(toStringMap((Map<?, ?>) args));
        }
        send(EVENT_CLICK, page, controlName, null, null, map);
    }

    public static void trackViewControl(View view, String page, String controlName, Object spmParams, Object args) {
        trackViewClick(view, page, controlName, spmParams, args);
    }

    // ---- 曝光 ----

    public static void trackExposure(String page, String name, long arg, Map<?, ?> args) {
        // The number goes to arg3; the View overloads below pass 0, so they send arg3 "0".
        send(EVENT_EXPOSE, page, name, null, String.valueOf(arg), args);
    }

    public static void trackExposure(String page, String name, String spm, Map<?, ?> args) {
        // The spm goes into args after they are copied, replacing any spm already there.
        Map<String, String> map = toStringMap(args);
        if (spm != null) {
            map.put(TrackingKeys.spm, spm);
        }
        send(EVENT_EXPOSE, page, name, null, null, map);
    }

    public static void trackExposure(View view, String page, String name, Map<?, ?> args) {
        trackExposure(page, name, 0L, args);
    }

    public static void expose(String page, String name, long arg, Map<?, ?> args) {
        trackExposure(page, name, arg, args);
    }

    public static void expose(String page, String name, String spm, Map<?, ?> args) {
        trackExposure(page, name, spm, args);
    }

    public static void expose(View view, String page, String name, Map<?, ?> args) {
        trackExposure(page, name, 0L, args);
    }

    /** 以页面对象曝光：页面名取该页面记录的名字 */
    public static void expose(Object page, Map<?, ?> args) {
        // The page name is the pageName property the tracker holds for this page object. A null
        // page or a missing property gives a null page, which send leaves out. arg1 is absent
        // because the name is null.
        trackExposure(pageNameOf(page), null, 0L, args);
    }

    public static void trackExpose(String page, String name, long arg, Map<?, ?> args) {
        trackExposure(page, name, arg, args);
    }

    public static void trackExpose(String page, String name, String spm, Map<?, ?> args) {
        trackExposure(page, name, spm, args);
    }

    /**
     * Aliases of the long trackExposure; each sends the same hit.
     */
    public static void exposure(String page, String name, long arg, Map<?, ?> args) {
        trackExposure(page, name, arg, args);
    }

    public static void exposureEvent(String page, String name, long arg, Map<?, ?> args) {
        trackExposure(page, name, arg, args);
    }

    public static void sendExposure(String page, String name, long arg, Map<?, ?> args) {
        trackExposure(page, name, arg, args);
    }

    public static void commitExposure(String page, String name, long arg, Map<?, ?> args) {
        trackExposure(page, name, arg, args);
    }

    /**
     * The String spm form, the same as the spm trackExposure.
     */
    public static void trackShow(String page, String name, String spm, Map<?, ?> args) {
        trackExposure(page, name, spm, args);
    }

    /**
     * Sends the exposure at once with arg3 "0"; the next three methods do the same.
     */
    public static void bindExposure(View view, String page, String name, Map<?, ?> args) {
        trackExposure(page, name, 0L, args);
    }

    public static void setExposureTag(View view, String page, String name, Map<?, ?> args) {
        trackExposure(page, name, 0L, args);
    }

    public static void trackView(View view, String page, String name, Map<?, ?> args) {
        trackExposure(page, name, 0L, args);
    }

    public static void trackViewExposure(View view, String page, String name, Map<?, ?> args) {
        trackExposure(page, name, 0L, args);
    }

    // ---- 自定义事件 ----

    public static void trackCustom(String page, String eventName, long arg, Map<?, ?> args) {
        // Custom events: a long goes to arg3, while the String overload below puts its value in
        // arg2, so the two forms fill different fields.
        send(EVENT_CUSTOM, page, eventName, null, String.valueOf(arg), args);
    }

    public static void trackCustom(String page, String eventName, String arg, Map<?, ?> args) {
        send(EVENT_CUSTOM, page, eventName, arg, null, args);
    }

    public static void trackEvent(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void trackEvent(String page, String eventName, String arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void trackCustomEvent(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    /** Puts properties on a page (the comment block's exposure tracking). */
    public static void track(Object page, String pageName, Map<?, ?> props) {
        // Sends no event. This overload only merges props and pageName into the page's properties,
        // unlike the other track overloads, which send custom events.
        updatePageProperties(page, pageName, props);
    }

    public static void track(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void track(String page, String eventName, String arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void commit(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void commitEvent(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void commitEvent(String page, String eventName, String arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void commitPageEvent(String page, String eventName, String arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void commitCustomEvent(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void customEvent(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    /**
     * A custom event with the spm placed in args, replacing any spm there, and no arg2 or arg3.
     */
    public static void customWithSpm(String page, String eventName, String spm, Map<?, ?> args) {
        Map<String, String> map = toStringMap(args);
        if (spm != null) {
            map.put(TrackingKeys.spm, spm);
        }
        send(EVENT_CUSTOM, page, eventName, null, null, map);
    }

    public static void sendCustomEvent(String page, String eventName, String arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void logEvent(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void report(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    public static void trackError(String page, String eventName, long arg, Map<?, ?> args) {
        trackCustom(page, eventName, arg, args);
    }

    /**
     * The duration is sent as arg3, like any other long, in whatever unit the caller measured.
     */
    public static void trackEventWithDuration(String page, String eventName, long duration, Map<?, ?> args) {
        trackCustom(page, eventName, duration, args);
    }

    // ---- 页面 ----

    private static Object currentPage() {
        // The page that calls without a page object act on; each caller checks it for null and
        // then does nothing.
        return ActivityStack.getTopActivity();
    }

    private static String pageNameOf(Object page) {
        if (page == null) {
            return null;
        }
        // Looks up pageName, the key that updatePageProperties stores a page name under.
        Map<String, String> props = tracker().getPageProperties(page);
        return props != null ? props.get("pageName") : null;
    }

    /** 页面进入：记录页面名并带上页面属性 */
    public static void trackPageEnter(Object page, String pageName, Map<?, ?> props) {
        // The appearance is recorded first, then props are stored with pageName added, so
        // pageNameOf can read the name back later.
        Object target = page != null ? page : currentPage();
        if (target == null) {
            return;
        }
        tracker().pageAppear(target, pageName);
        updatePageProperties(target, pageName, props);
    }

    public static void trackPage(Object page) {
        if (page != null) {
            // Uses the class's simple name as the page name; for example, a MainActivity instance
            // appears as "MainActivity". Unlike trackPageEnter, a null page does nothing, and no
            // properties are set.
            tracker().pageAppear(page, page.getClass().getSimpleName());
        }
    }

    public static void trackPage(Object page, String pageName, Map<?, ?> props) {
        trackPageEnter(page, pageName, props);
    }

    public static void trackPage(Object page, Map<?, ?> props) {
        updatePageProperties(page, props);
    }

    public static void trackPageMap(Object page, Map<?, ?> props) {
        updatePageProperties(page, props);
    }

    public static void trackPageParams(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    /** 页面回到前台时重新记一次页面 */
    public static void updatePageStatus(Object page) {
        if (page != null) {
            // Appears again under the stored pageName. Without an earlier call that set pageName,
            // the name passed is null.
            tracker().pageAppear(page, pageNameOf(page));
        }
    }

    public static void updatePageName(Object page, String pageName) {
        // Stores only the pageName property; a null pageName sends an empty update.
        updatePageProperties(page, pageName, null);
    }

    public static void updatePageProperties(Object page, Map<?, ?> props) {
        // A null page means the top activity; if there is none either, the properties are dropped.
        Object target = page != null ? page : currentPage();
        if (target != null) {
            tracker().updatePageProperties(target, toStringMap(props));
        }
    }

    /** Puts back the page properties captured on the page's first resume. */
    public static void restorePageProperties(Object page, Map<?, ?> props) {
        updatePageProperties(page, props);
    }

    public static void updatePageProperties(Map<?, ?> props) {
        updatePageProperties(null, props);
    }

    public static void updatePageProperties(Object page, String pageName, Map<?, ?> props) {
        // pageName is put after props are copied, so it replaces any pageName in props.
        Map<String, String> map = toStringMap(props);
        if (pageName != null) {
            map.put("pageName", pageName);
        }
        updatePageProperties(page, map);
    }

    public static void updatePageProps(Object page, Map<?, ?> props) {
        updatePageProperties(page, props);
    }

    public static void setSpmParams(Object page, Map<?, ?> props) {
        updatePageProperties(page, props);
    }

    /**
     * These page-property aliases, down to trackGlobalParam, all take the pageName path above.
     */
    public static void updatePage(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    public static void updatePageUtParams(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    public static void updatePageTrack(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    public static void updateExtraTrack(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    public static void updateGlobalParam(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    public static void setGlobalParam(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    public static void trackGlobalParam(Object page, String pageName, Map<?, ?> props) {
        updatePageProperties(page, pageName, props);
    }

    /** 把页面已有的属性补进埋点参数（参数里已有的键不覆盖） */
    public static void fillPageParams(Context context, Map<String, String> params) {
        // Only fills gaps: a key already in params keeps its value, even when that value is null.
        if (params == null || context == null) {
            return;
        }
        // Looks up properties stored under the context itself as the page object.
        Map<String, String> props = tracker().getPageProperties(context);
        if (props != null) {
            for (Map.Entry<String, String> e : props.entrySet()) {
                if (!params.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public static void updateNextPageProperties(Map<?, ?> props) {
        // Properties for the page opened next; trackWithNextPage sets spm-url through this method.
        tracker().updateNextPageProperties(toStringMap(props));
    }

    public static void updateNextPageParams(Map<?, ?> props) {
        updateNextPageProperties(props);
    }

    public static void releasePage(Object page) {
        if (page != null) {
            tracker().pageDisAppear(page);
        }
    }

    public static void release(Object page) {
        // This alias and unregister both end the page through releasePage.
        releasePage(page);
    }

    public static void unregister(Object page) {
        releasePage(page);
    }

    public static String getSpmPre(Activity activity) {
        return tracker().getPageSpmPre(activity);
    }

    // ---- 当前页面与全局属性 ----

    public static void putPageProperty(String key, String value) {
        // A single-key update of the top activity's properties; dropped when there is no top
        // activity.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        updatePageProperties(null, map);
    }

    public static String getPageProperty(String key) {
        Object page = currentPage();
        if (page == null) {
            return null;
        }
        // Reads from the top activity, not from a page passed in, so the answer changes as pages
        // open.
        Map<String, String> props = tracker().getPageProperties(page);
        return props != null ? props.get(key) : null;
    }

    public static void removePageProperty(String key) {
        // Acts on the top activity; with no top activity or no properties map, it does nothing.
        Object page = currentPage();
        if (page != null) {
            Map<String, String> props = tracker().getPageProperties(page);
            if (props != null) {
                props.remove(key);
            }
        }
    }

    public static void setGlobalProperty(String key, Object value) {
        // Values are stored as text; for example, 42 becomes "42". Null passes through as null,
        // the same call removeGlobalProperty makes.
        tracker().setGlobalProperty(key, value == null ? null : String.valueOf(value));
    }

    public static void setGlobalParams(Map<?, ?> params) {
        // toStringMap skips entries with a null key or value, so this cannot clear a global
        // property; removeGlobalProperty does that.
        for (Map.Entry<String, String> e : toStringMap(params).entrySet()) {
            tracker().setGlobalProperty(e.getKey(), e.getValue());
        }
    }

    public static String getGlobalProperty(String key) {
        return tracker().getGlobalProperty(key);
    }

    public static String getProperty(String key) {
        // Alias of getGlobalProperty; reads global properties, not the page's.
        return getGlobalProperty(key);
    }

    public static void removeGlobalProperty(String key) {
        tracker().setGlobalProperty(key, null);
    }

    /** 埋点实时调试：按调试页给的 key 打开 */
    public static void openSocketDebug(Context context, String debugKey) {
        // The debug key is handed to UT's real-time debug under debug_key.
        Map<String, String> params = new HashMap<>();
        params.put("debug_key", debugKey);
        com.ut.mini.internal.UTTeamWork.getInstance().turnOnRealTimeDebug(params);
    }
}
