package com.garroto.hippo.detail.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.ut.mini.UTAnalytics;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One tracking event of a detail page, built in a chain: the page-wide values (activity, page
 * name, spm a.b and shared params) are set once on a base tracker, and each event starts from
 * createNew() and adds its spm c/d, control name and params before exposure, exposureTag or click.
 */
public class DetailTracker {
    private Activity activity;
    private String pageName;
    private String spmAB;
    private String spmC;
    private String spmD;
    private String controlName;
    private final Map<String, String> params = new LinkedHashMap<>();

    public DetailTracker activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public DetailTracker pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public DetailTracker spmAB(String spmAB) {
        this.spmAB = spmAB;
        return this;
    }

    public DetailTracker spmC(String spmC) {
        this.spmC = spmC;
        return this;
    }

    public DetailTracker spmD(String spmD) {
        this.spmD = spmD;
        return this;
    }

    public DetailTracker controlName(String controlName) {
        this.controlName = controlName;
        return this;
    }

    /** A null value leaves the key out; others are sent as text. */
    public DetailTracker addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public DetailTracker addParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    /** A new event carrying this tracker's page-wide values and params, with no spm c/d yet. */
    public DetailTracker createNew() {
        DetailTracker tracker = new DetailTracker().activity(activity).pageName(pageName).spmAB(spmAB);
        tracker.params.putAll(params);
        return tracker;
    }

    public String getSpm() {
        return spmAB + "." + spmC + "." + spmD;
    }

    public Map<String, String> getParams() {
        return params;
    }

    private String eventName() {
        return !TextUtils.isEmpty(controlName) ? controlName : spmC + "_" + spmD;
    }

    private Map<String, String> eventParams() {
        Map<String, String> map = new HashMap<>(params);
        map.put("spm-url", getSpm());
        if (activity != null && !map.containsKey("spm-pre")) {
            map.put("spm-pre", getSpmPreByActivity(activity));
        }
        return map;
    }

    public void exposure() {
        UtTracker.trackExposure(pageName, eventName(), getSpm(), eventParams());
    }

    /** Exposure of a view: sent for the view's page with the spm in the params. */
    public void exposureTag(View view) {
        Map<String, String> map = eventParams();
        map.put(UtTracker.TrackingKeys.spm, getSpm());
        UtTracker.setExposureTag(view, pageName, eventName(), map);
    }

    /**
     * Sends the click; with toNextPage the spm goes on to the page the click opens as its spm-url.
     */
    public void click(boolean toNextPage) {
        Map<String, String> map = eventParams();
        if (toNextPage) {
            Map<String, String> next = new HashMap<>();
            next.put("spm-url", getSpm());
            UtTracker.updateNextPageProperties(next);
        }
        UtTracker.trackClick(pageName, eventName(), getSpm(), map);
    }

    /** The spm of the page that opened the activity behind this context ("" if none). */
    public static String getSpmPreByActivity(Context context) {
        Activity activity = findActivity(context);
        return activity == null ? "" : UtTracker.getSpmPre(activity);
    }

    /** The spm-pre that the opening page itself had, as passed on in this page's properties. */
    public static String getSpmPrePreByActivity(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return "";
        }
        String value = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(activity).get("spm-pre-pre");
        return value == null ? "" : value;
    }

    public static void updatePageGlobalParam(Activity activity, String pageName, Map<String, String> globalParam) {
        if (activity != null && globalParam != null && !globalParam.isEmpty()) {
            UtTracker.updateGlobalParam(activity, pageName, globalParam);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
