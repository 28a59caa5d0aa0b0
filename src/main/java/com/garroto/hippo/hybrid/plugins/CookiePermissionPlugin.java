/*
 * Gates the WindVane cookie-reading calls inherited from WVCookie behind a domain whitelist.
 * readCookies and read both run checkPermission first, and they reach the parent implementation
 * only when it returns true. If the whitelist is switched off in UrlRouter, every request passes.
 * Otherwise both the hosting WebView page URL and the "url" field taken from the request parameter
 * must be whitelisted. Either rejection sends the same HY_NO_PERMISSION error to the callback.
 */
package com.garroto.hippo.hybrid.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVCookie;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hybrid.utils.UrlRouter;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Cookie权限拦截插件
 * <p>
 * 规则：only允许合法域名使用 Cookie 托管服务
 */
public class CookiePermissionPlugin extends WVCookie {

    /**
     * When this static holds an IpChange, each method hands its arguments to ipc$dispatch and
     * returns that result instead of running its own body; while it is null the instanceof checks
     * fail and the normal code runs.
     */
    public static transient volatile IpChange $ipChange;

    @Override
    public void readCookies(WVCallBackContext callback, String urlStr) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("899ffe7", new Object[]{this, callback, urlStr});
            return;
         }
        // On denial, checkPermission has already sent the error to the callback, so returning here
        // keeps the parent from sending a second response.
        if (!checkPermission(callback, urlStr)) {
            return;
        }
        super.readCookies(callback, urlStr);
    }

    @Override
    public void read(WVCallBackContext callback, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8b8f4d24", new Object[]{this, callback, url});
            return;
         }
        // Same gate as readCookies, applied to the other read entry point.
        if (!checkPermission(callback, url)) {
            return;
        }
        super.read(callback, url);
    }

    private boolean checkPermission(WVCallBackContext callback, String cookieUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("71ae5a33", new Object[]{this, callback, cookieUrl})).booleanValue();
         }
        // 未开启白名单配置
        if (!UrlRouter.isWhitelistEnabled()) {
            return true;
        }

        // 所属WebView页面的url
        String pageUrl = null;

        // Any Throwable from getUrl is swallowed and leaves pageUrl null, which is then passed to
        // the whitelist check as it is.
        try {
            if (mWebView != null) {
                pageUrl = mWebView.getUrl();
            }
        } catch (Throwable e) {
            // ignore
        }

        // 判断页面域名
        if (!UrlRouter.isInWhitelist(pageUrl)) {
            // The cookie URL is passed as null because the page check fails before that URL is
            // extracted.
            sendNoPermission(callback, pageUrl, null);
            return false;
        }

        // 判断Cookie托管域名
        String url = extractUrl(cookieUrl);
        if (!UrlRouter.isInWhitelist(url)) {
            sendNoPermission(callback, pageUrl, url);
            return false;
        }

        return true;
    }

    private String extractUrl(String cookieUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("9f352ae", new Object[]{this, cookieUrl});
         }
        if (TextUtils.isEmpty(cookieUrl)) {
            return null;
        }
        try {
            String decoded = URLDecoder.decode(cookieUrl, "utf-8");
            JSONObject json = new JSONObject(decoded);
            return json.optString("url", null);
        } catch (Throwable e) {
            return null;
        }
    }

    private void sendNoPermission(WVCallBackContext callback, String pageUrl, String cookieUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cd98f639", new Object[]{this, callback, pageUrl, cookieUrl});
            return;
         }
        // pageUrl and cookieUrl are accepted, but only the fixed error code goes back to the page,
        // through callback.error.
        WVResult wvResult = new WVResult();
        wvResult.setResult("HY_NO_PERMISSION");
        callback.error(wvResult);
    }
}
