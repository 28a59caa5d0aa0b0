/*
 * Reports to the UT tracker how the app was started or reopened by a link, judging each start from
 * the launching Intent. A start can be a plain start, a push message, an H5 link or an app link.
 * trackLaunch runs for the launching Activity and sends call_app_page events, while trackLinkOpen
 * sends an open_link event for an incoming link URL. Push intents carry a JSON exts string whose
 * hm_push_params object joinParams flattens into call_extra. Both entry points can copy the link's
 * appGlobalParams query JSON into the tracker's global parameters through trackGlobalParams.
 */
package com.garroto.hippo.launcher.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.a_2;
import com.taobao.agoo.TaobaoRegister;
import com.garroto.hippo.buzz.IBuzzProvider;

import hema.location.AppLinkHandler;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动埋点
 */
public class LaunchTracker {

    /**
     * Branch order matters: the push flag is read only when the intent has a data URI, so a push
     * intent without data counts as an initiative open. Global params are applied only while the
     * homepage has not loaded.
     */
    public static void trackLaunch(boolean homepageLoaded, Activity activity) {
        Intent intent = activity.getIntent();
        boolean fromTaoIntent = intent.getBooleanExtra("isFromTaoIntentService", false);
        Uri uri = intent.getData();
        if (uri == null) {
            Map<String, String> params = new HashMap<>();
            params.put("launch_app_type", "initiative");
            params.put("is_homepage_loaded", homepageLoaded ? "1" : "0");
            UtTracker.trackEvent("call_app_page", "open_app", 0L, params);
        } else if (fromTaoIntent) {
            // Any failure in this block, such as malformed exts JSON, drops the push event, the
            // message click report and the second track call together.
            try {
                String messageId = intent.getStringExtra("messageId");
                String exts = intent.getStringExtra("exts");
                Map<String, String> params = new HashMap<>();
                params.put("launch_app_type", "push_link");
                params.put("message_id", messageId);
                params.put("is_homepage_loaded", homepageLoaded ? "1" : "0");
                if (!TextUtils.isEmpty(exts)) {
                    // exts is parsed and its hm_push_params value, itself a JSON string, is
                    // flattened; a missing key gives null and no call_extra entry.
                    String urlParam = joinParams(JSON.parseObject(exts).getString("hm_push_params"));
                    if (!TextUtils.isEmpty(urlParam)) {
                        params.put("call_extra", urlParam);
                    }
                }
                UtTracker.trackEvent("call_app_page", "call_app", 0L, params);
                TaobaoRegister.clickMessage(activity, messageId, "");
                // The same params are turned into a JSON string and parsed back into a fastjson
                // JSONObject for IBuzzProvider's track call.
                a_2.a().a(IBuzzProvider.class).track("Page_Buzz", null,
                        "call_app_page", null, JSONObject.parseObject(JSONObject.toJSONString(params)));
            } catch (Exception ignore) {
                // do nothing
            }
        } else {
            if (AppLinkHandler.isH5Link(intent.getDataString())) {
                Map<String, String> params = new HashMap<>();
                params.put("launch_app_type", "h5_link");
                params.put("is_homepage_loaded", homepageLoaded ? "1" : "0");
                UtTracker.trackEvent("call_app_page", "call_app", 0L, params);
            } else if (!TextUtils.isEmpty(intent.getDataString())) {
                Map<String, String> params = new HashMap<>();
                params.put("launch_app_type", "app_link");
                params.put("is_homepage_loaded", homepageLoaded ? "1" : "0");
                UtTracker.trackEvent("call_app_page", "call_app", 0L, params);
            }
        }

        if (!homepageLoaded) {
            trackGlobalParams(intent);
        }
    }

    /**
     * Flattens a JSON object string into key:value pairs joined by &, e.g. {"a":"1","b":"2"} gives
     * a:1&b:2, with pair order following the key set. Null or empty input returns null, an empty
     * object returns an empty string that callers skip, and invalid JSON throws to the caller,
     * which catches it.
     */
    private static String joinParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        StringBuilder builder = new StringBuilder();
        for (String key : jsonObject.keySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key).append(":").append(jsonObject.getString(key));
        }
        return builder.toString();
    }

    /**
     * Copies each entry of the appGlobalParams query value, a JSON object, into a string map and
     * sets it as the tracker's global parameters. Any Throwable, including one from a missing data
     * string or bad JSON, is swallowed and does not reach the caller.
     */
    private static void trackGlobalParams(Intent intent) {
        try {
            Uri uri = Uri.parse(intent.getDataString());
            if (uri != null) {
                String param = uri.getQueryParameter("appGlobalParams");
                if (!TextUtils.isEmpty(param)) {
                    JSONObject jsonObject = JSONObject.parseObject(param);
                    HashMap<String, String> globalParam = new HashMap<>();
                    for (String key : jsonObject.keySet()) {
                        globalParam.put(key, jsonObject.getString(key));
                    }
                    UtTracker.setGlobalParams(globalParam);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Unlike trackLaunch, this applies global params for every link that gets past the two early
     * returns, whatever the homepage state.
     */
    public static void trackLinkOpen(Intent intent) {
        try {
            String url = intent.getDataString();
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Links to the H5 homepage address are not tracked as link opens.
            if (url.contains("https://h5.store.example/homepage")) {
                return;
            }
            trackGlobalParams(intent);

            boolean fromTaoIntent = intent.getBooleanExtra("isFromTaoIntentService", false);
            Map<String, String> params = new HashMap<>();
            params.put("url", intent.getDataString());
            // Checked in order: H5, affiliate and web links all count as h5_link, so the push flag
            // only chooses between push_link and app_link for other URLs. An affiliate link also
            // records its business_affiliation_source query value, which may be null.
            if (AppLinkHandler.isH5Link(url)) {
                params.put("launch_app_type", "h5_link");
            } else if (AppLinkHandler.isAffiliateLink(url)) {
                Uri uri = Uri.parse(url);
                params.put("launch_app_type", "h5_link");
                params.put("business_affiliation_source", uri.getQueryParameter("business_affiliation_source"));
            } else if (AppLinkHandler.isWebLink(url)) {
                params.put("launch_app_type", "h5_link");
            } else if (fromTaoIntent) {
                String exts = intent.getStringExtra("exts");
                params.put("launch_app_type", "push_link");
                if (!TextUtils.isEmpty(exts)) {
                    String urlParam = joinParams(JSON.parseObject(exts).getString("hm_push_params"));
                    if (!TextUtils.isEmpty(urlParam)) {
                        params.put("call_extra", urlParam);
                    }
                }
            } else {
                params.put("launch_app_type", "app_link");
            }
            UtTracker.trackEvent("call_app_page", "open_link", 0L, params);

        } catch (Exception e) {
            // do nothing
        }

    }
}
