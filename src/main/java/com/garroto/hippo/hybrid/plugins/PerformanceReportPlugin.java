/*
 * Watches performance messages on the WVH5PP bridge and reports first-screen time as a tracking
 * event. execute looks at the onStage, onProperty and receiveFPTime actions, then always delegates
 * to the parent, so the parent's handling and return value are kept. For onStage, the page's
 * H5_JST_displayedTime minus the navigation start timestamp from the hosting HMWebViewActivity
 * intent gives a cost time. That cost is sent with switch states and URL data when FeatureToggle
 * enables reporting for the URL. The onProperty and receiveFPTime handlers parse their values but
 * send nothing.
 */
package com.garroto.hippo.hybrid.plugins;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVH5PP;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hybrid.utils.DeviceUtils;
import com.garroto.hippo.hybrid.utils.FeatureToggle;
import com.garroto.hippo.hybrid.utils.HybridSwitches;
import com.garroto.hippo.hybrid.utils.UrlRouter;
import com.garroto.hippo.hybrid.webview.HMWebViewActivity;

import hema.location.SpmTracker;
import hema.location.ActivityStack;

/**
 * 首屏时间采集插件
 */
public class PerformanceReportPlugin extends WVH5PP {

    /**
     * When this holds an IpChange, each method forwards its arguments to ipc$dispatch instead of
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("bcd41fd1", new Object[]{this, action, params, callback})).booleanValue();
         }
        if (TextUtils.equals("onStage", action)) {
            reportStage(params);
        } else if (TextUtils.equals("onProperty", action)) {
            reportProperty(params);
        } else if (TextUtils.equals("receiveFPTime", action)) {
            reportFirstPaintTime(params);
        }
        // The custom handling above never consumes the call; the parent's result is the one the
        // bridge receives.
        return super.execute(action, params, callback);
    }

    /**
     * 上报 stage 数据
     */
    private void reportStage(String params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, params});
            return;
         }
        try {
            // Expects params like {"stage":{"H5_JST_displayedTime":...}}. A parse failure or a
            // null parsed object ends in the outer catch, and nothing is reported.
            JSONObject stage = JSON.parseObject(params).getJSONObject("stage");
            if (stage != null && stage.containsKey("H5_JST_displayedTime")) {
                long displayedTime = 0L;
                Object displayedTimeObj = stage.get("H5_JST_displayedTime");
                // The time may arrive as a number or as a numeric string. For example, "1234.9" is
                // parsed as a double and truncated to 1234. Any other type, or a string that
                // cannot be parsed, leaves 0, which blocks the report below.
                try {
                    if (displayedTimeObj instanceof Number) {
                        displayedTime = ((Number)displayedTimeObj).longValue();
                    } else if (displayedTimeObj instanceof String && !TextUtils.isEmpty((String)displayedTimeObj)) {
                        displayedTime = (long)Double.parseDouble((String)displayedTimeObj);
                    }
                } catch (Throwable throwable) {
                    //ignore
                }

                long navStartTime = getNavStartTime();
                // Both times must be positive. getNavStartTime returns -1 outside
                // HMWebViewActivity and 0 when the intent lacks web_nav_timestamp. For example,
                // displayed 1500 and nav start 1200 give a cost of 300 in the same unit.
                if (displayedTime > 0 && navStartTime > 0) {
                    long costTime = displayedTime - navStartTime;
                    String url = mWebView.getUrl();
                    if (FeatureToggle.isReportEnabled(url)) {
                        Uri uri = Uri.parse(url);

                        // DNS预解析开关状态
                        boolean dnsPreoptimizeEnabled = HybridSwitches.isDnsPreoptimizeEnabled();

                        // The first-open flag is read from the same activity intent and defaults
                        // to false.
                        boolean firstWebView = false;
                        if (mContext instanceof HMWebViewActivity) {
                            HMWebViewActivity webViewActivity = (HMWebViewActivity)mContext;
                            if (webViewActivity.getIntent() != null) {
                                firstWebView = webViewActivity.getIntent().getBooleanExtra("is_first_webview_open", false);
                            }
                        }
                        // The event is tracked against the top activity from ActivityStack rather
                        // than this plugin's context, and is sent as event 19999 with key
                        // performance_report and stage FSP. getUrl is called again for domain_path
                        // and for url, and the url is UTF-8 encoded before sending.
                        SpmTracker.forActivity(ActivityStack.getTopActivity())
                                .setPageName("MODULE_HYBRID")
                                .setCustomKey("performance_report")
                                .putParam("stage", "FSP")
                                // DNS预解析开关状态（开/关）
                                .putParam("dns_preoptimize_enabled", String.valueOf(dnsPreoptimizeEnabled))
                                //首开标
                                .putParam("is_first_webview_open", String.valueOf(firstWebView))
                                .putParam("shared_cache_stat_enabled", String.valueOf(HybridSwitches.isSharedCacheStatEnabled()))
                                .putParam("is_rax_uri", String.valueOf(UrlRouter.isRaxUri(uri)))
                                .putParam("domain_path", DeviceUtils.getDomainPath(mWebView.getUrl()))
                                .putParam("url", DeviceUtils.encodeUrl(mWebView.getUrl(), "UTF-8"))
                                .putParam("v", "2.0")
                                .putParam("nav_start_time", String.valueOf(navStartTime))
                                .putParam("displayed_time", String.valueOf(displayedTime))
                                .putParam("cost_time", String.valueOf(costTime))
                                .sendEvent("19999");
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void reportProperty(String params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, params});
            return;
         }
        try {
            // A missing property object or FSP key skips the read, and malformed params are
            // swallowed by the catch.
            JSONObject property = JSON.parseObject(params).getJSONObject("property");
            if (property != null && property.containsKey("H5_JST_FSP_TIME")) {
                //webview的容器首屏时间
                long fspTime = property.getLong("H5_JST_FSP_TIME").longValue();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void reportFirstPaintTime(String params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, params});
            return;
         }
        try {
            // fastjson's getLongValue gives 0 when "time" is absent, and parse errors are
            // swallowed.
            long time = JSON.parseObject(params).getLongValue("time");
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Reads web_nav_timestamp from the hosting HMWebViewActivity intent. It returns 0 when the
     * extra is missing, and -1 when the context is not that activity or its intent is null.
     */
    private long getNavStartTime() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("56c6c5c", new Object[]{this})).longValue();
         }
        if (mContext instanceof HMWebViewActivity) {
            HMWebViewActivity webViewActivity = (HMWebViewActivity)mContext;
            if (webViewActivity.getIntent() != null) {
                return webViewActivity.getIntent().getLongExtra("web_nav_timestamp", 0);
            }
        }
        return -1L;
    }

}
