package com.garroto.hippo.detail.ultron.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a tracking event that the server describes in a module's trackParams: "arg1" names the
 * event, "spm" (or "spmUrl") its spm and "args" its parameters.
 */
public class TrackUtils {

    public static void track(String pageName, JSONObject trackParams, boolean isClick) {
        if (trackParams == null) {
            return;
        }
        String spm = trackParams.getString("spm");
        if (TextUtils.isEmpty(spm)) {
            spm = trackParams.getString("spmUrl");
        }
        Map<String, String> args = new HashMap<>();
        JSONObject params = trackParams.getJSONObject("args");
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                args.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        if (!TextUtils.isEmpty(spm)) {
            args.put("spm-url", spm);
        }
        String page = trackParams.containsKey("page") ? trackParams.getString("page") : pageName;
        if (isClick) {
            UtTracker.trackClick(page, trackParams.getString("arg1"), spm, args);
        } else {
            UtTracker.trackExposure(page, trackParams.getString("arg1"), spm, args);
        }
    }

    /** A detail page event described by trackParams: a click, else an exposure. */
    public static void track(JSONObject trackParams, boolean isClick) {
        track("Page_Detail", trackParams, isClick);
    }

    public static void trackClick(JSONObject trackParams, boolean isClick) {
        track("Page_Detail", trackParams, isClick);
    }

    /** The same, for a view that is on screen; nothing once the view is gone. */
    public static void trackWithView(JSONObject trackParams, boolean isClick, java.lang.ref.WeakReference<android.view.View> viewRef) {
        if (viewRef == null || viewRef.get() != null) {
            track("Page_Detail", trackParams, isClick);
        }
    }
}
