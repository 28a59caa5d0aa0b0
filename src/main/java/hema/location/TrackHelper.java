/*
 * Page-level click and exposure tracking built on two pieces of static shared state: the exposed
 * set of dedupe keys and a weak reference to the bound page. Each public entry turns trackParams
 * into a JSONObject with toJson, picks names with first, and builds the argument map with args
 * before calling UtTracker. The binding methods reset the dedupe set only when the bound activity
 * changes, so a page should register before its views expose. The other same-signature methods are
 * aliases that forward to register, unregister, clearExposureCache, trackClick or trackExpose.
 */
package hema.location;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 按服务端下发的埋点参数（trackParams）发点击与曝光。trackParams 里取页面名（pageName/page）、
 * 控件名（controlName/arg1）、spm（spm/spmUrl），args 与其余简单字段作为参数；页面级参数
 * （TrackParams、TrackParams2 或 Map）一并带上。同一页面内相同的曝光只发一次，换页面或
 * reset/flush 后重新计。点击参数的 boolean 为 true 时表示点击后会打开新页面，spm 记为下一页来源。
 */
public final class TrackHelper {

    /**
     * Dedupe keys built in trackExpose; they stay until a page change or a clear.
     */
    private static final Set<String> exposed = new HashSet<>();
    /**
     * Held weakly so a finished activity is not kept alive; it is compared by identity.
     */
    private static WeakReference<Activity> page;

    private TrackHelper() {
    }

    // ---- 页面绑定 ----

    public static void register(Activity activity) {
        // Registering the same activity again keeps its dedupe set, so recorded exposures are not
        // re-sent; a different activity starts a fresh set.
        if (page == null || page.get() != activity) {
            page = new WeakReference<>(activity);
            exposed.clear();
        }
    }

    public static void unregister(Activity activity) {
        // Only the currently bound activity unbinds, so unregistering a page that was already
        // replaced leaves the newer binding and set intact.
        if (page != null && page.get() == activity) {
            page = null;
            exposed.clear();
        }
    }

    public static void bindPage(Activity activity) {
        register(activity);
    }

    public static void unbindPage(Activity activity) {
        unregister(activity);
    }

    public static void attach(Activity activity) {
        register(activity);
    }

    public static void detach(Activity activity) {
        unregister(activity);
    }

    /** 清空曝光去重记录 */
    public static void clearExposureCache() {
        exposed.clear();
    }

    public static void reset() {
        clearExposureCache();
    }

    public static void resetTrackInfo() {
        clearExposureCache();
    }

    public static void refresh() {
        clearExposureCache();
    }

    public static void flush() {
        clearExposureCache();
    }

    // ---- 点击 ----

    public static void trackClick(Object pageParams, Object trackParams, boolean openNextPage) {
        JSONObject json = toJson(trackParams);
        if (json == null) {
            return;
        }
        Map<String, String> args = args(json, pageParams);
        String pageName = pageName(json);
        String control = controlName(json);
        String spm = spm(json);
        if (openNextPage) {
            UtTracker.trackWithNextPage(pageName, control, spm, args);
        } else {
            UtTracker.trackClick(pageName, control, spm, args);
        }
    }

    /**
     * Overloads without pageParams pass null, so args holds only the trackParams fields.
     */
    public static void trackClick(Object trackParams, boolean openNextPage) {
        trackClick(null, trackParams, openNextPage);
    }

    public static void sendClick(Object pageParams, Object trackParams, boolean openNextPage) {
        trackClick(pageParams, trackParams, openNextPage);
    }

    public static void track(Object pageParams, Object trackParams, boolean openNextPage) {
        trackClick(pageParams, trackParams, openNextPage);
    }

    public static void track(Object trackParams, boolean openNextPage) {
        trackClick(null, trackParams, openNextPage);
    }

    public static void trackWithParams(Object pageParams, Object trackParams, boolean openNextPage) {
        trackClick(pageParams, trackParams, openNextPage);
    }

    public static void sendTrackParams(Object pageParams, Object trackParams, boolean openNextPage) {
        trackClick(pageParams, trackParams, openNextPage);
    }

    public static void sendTrackParams(Object trackParams, boolean openNextPage) {
        trackClick(null, trackParams, openNextPage);
    }

    /** 把 trackParams 里的参数并入页面属性；openNextPage 时同时作为下一页的参数 */
    public static void mergeTrackParams(Object pageParams, Object trackParams, boolean openNextPage) {
        JSONObject json = toJson(trackParams);
        if (json == null) {
            return;
        }
        // The merged map also holds the page-level params, so those are written into the page
        // properties as well.
        Map<String, String> args = args(json, pageParams);
        UtTracker.updatePageProperties(args);
        if (openNextPage) {
            UtTracker.updateNextPageProperties(args);
        }
    }

    // ---- 曝光 ----

    public static void trackExpose(Object pageParams, Object trackParams) {
        JSONObject json = toJson(trackParams);
        if (json == null) {
            return;
        }
        String pageName = pageName(json);
        String control = controlName(json);
        String spm = spm(json);
        // The key leaves out pageParams and the other top-level fields, and missing parts print as
        // "null": {pageName:"Home",controlName:"banner"} gives "Home|banner|null|null". The same
        // trackParams with different page params therefore exposes once per page.
        String key = pageName + "|" + control + "|" + spm + "|" + json.getString("args");
        // add returns false for a key already seen, so a repeat returns before any args are built.
        if (!exposed.add(key)) {
            return;
        }
        UtTracker.trackExposure(pageName, control, spm, args(json, pageParams));
    }

    public static void trackExpose(Object trackParams) {
        trackExpose(null, trackParams);
    }

    public static void trackExposure(Object pageParams, Object trackParams) {
        trackExpose(pageParams, trackParams);
    }

    public static void trackExposure(Object trackParams) {
        trackExpose(null, trackParams);
    }

    /** 视图带上埋点参数，之后曝光时取用 */
    public static void bindTrackParams(View view, Object trackParams) {
        if (view != null) {
            // The tag holds the parsed JSONObject, or null when trackParams is unreadable, which
            // clears any earlier tag.
            view.setTag(com.quadaren.txd.retail.R.id.hm_track_params, toJson(trackParams));
        }
    }

    public static void trackView(View view, Map<String, Object> pageParams, Object trackParams) {
        bindExpose(view, pageParams, trackParams);
    }

    /** 视图出现在屏幕上时发曝光 */
    public static void bindExpose(final View view, final Map<String, Object> pageParams, final Object trackParams) {
        if (view == null) {
            return;
        }
        bindTrackParams(view, trackParams);
        // A view already on screen exposes at once; one that is attached but hidden waits for its
        // next attach, where isShown is not checked again.
        if (view.isAttachedToWindow() && view.isShown()) {
            trackExpose(pageParams, trackParams);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing the listener first makes it fire once; later re-attaches send nothing
                // more from this binding.
                v.removeOnAttachStateChangeListener(this);
                trackExpose(pageParams, trackParams);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    // ---- 取值 ----

    static JSONObject toJson(Object trackParams) {
        if (trackParams == null) {
            return null;
        }
        // A JSONObject is used as is, so the caller's own instance is read; a Map is
        // shallow-copied into a new JSONObject.
        if (trackParams instanceof JSONObject) {
            return (JSONObject) trackParams;
        }
        if (trackParams instanceof Map) {
            return new JSONObject(new HashMap<String, Object>((Map<String, Object>) trackParams));
        }
        // Anything else, such as JSON text, is parsed from its toString; a parse failure gives
        // null, so the event is skipped.
        String text = trackParams.toString();
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns the first key whose value is non-empty, or null if none is:
     * {"pageName":"","page":"Home"} gives "Home".
     */
    private static String first(JSONObject json, String... keys) {
        for (String key : keys) {
            String value = json.getString(key);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static String pageName(JSONObject json) {
        return first(json, "pageName", "page", "utPageName");
    }

    private static String controlName(JSONObject json) {
        return first(json, "controlName", "arg1", "ctrlName", "eventName");
    }

    private static String spm(JSONObject json) {
        return first(json, "spm", "spmUrl", "spm-url");
    }

    /**
     * Builds the map in three layers, each overwriting the one before: page-level params, then the
     * top-level string, number and boolean fields of trackParams (pageName and spm included), then
     * the nested "args" object. Example: pageParams {a:"1"} with {a:"2",args:{a:"3"}} gives a="3".
     */
    private static Map<String, String> args(JSONObject json, Object pageParams) {
        Map<String, String> args = new HashMap<>();
        if (pageParams instanceof TrackParams) {
            args.putAll(((TrackParams) pageParams).getParams());
        } else if (pageParams instanceof TrackParams2) {
            args.putAll(((TrackParams2) pageParams).getParams());
        } else if (pageParams instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) pageParams).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    args.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            // Nested objects and arrays at the top level are left out; only "args" is expanded
            // below.
            if (v instanceof String || v instanceof Number || v instanceof Boolean) {
                args.put(e.getKey(), String.valueOf(v));
            }
        }
        JSONObject extra = json.getJSONObject("args");
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                // Nested values are turned into text whatever their type, unlike those at the top
                // level; null values are skipped.
                if (e.getValue() != null) {
                    args.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return args;
    }
}
