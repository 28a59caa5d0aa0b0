/*
 * Handles callbacks from WeChat in two ways. onReq takes a message that launched the app from
 * WeChat, reads targetUrl from its decoded messageExt, and swaps a landing-page link for the
 * nativeurl it carries. It then opens the result inside the main route, falling back to the main
 * page when the link is missing or anything throws. onResp takes a mini-program launch response
 * whose extMsg JSON has wxPay set and hands the payment outcome to the registered pay callback.
 * The lifecycle overrides catch errors thrown by the base class or by share setup, so a failure
 * there does not crash the app.
 */
package com.quadaren.txd.retail.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.share.impl.ushare.platforms.WXCallbackActivity;
import com.garroto.hippo.share.utils.ShareUrlHelper;

import hema.location.AppContextHolder;
import hema.location.ShareManager;
import hema.location.ExtParser;
import hema.location.ShareLinkParser;

import java.net.URLDecoder;

/**
 * 微信回调Activity
 * 处理微信拉起App时携带的链接，以及微信小程序的支付回调。
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            ShareManager.getInstance().init(this);
            super.onCreate(savedInstanceState);
        } catch (Throwable throwable) {

        }
    }
    
    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        // 微信拉起App的逻辑
        if (req.getType() == 4 &&
            req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
            // 获取微信传递过来的消息内容
            WXMediaMessage wxMsg = showReq.message;
            try {
                // 获取自定义的透传消息
                String wXExtMsg = Uri.decode(wxMsg.messageExt);
                String targetUrl = (String) ExtParser.parse(wXExtMsg).get("targetUrl");
                if (TextUtils.isEmpty(targetUrl)) {
                    openMainPage();
                    return;
                }

                // 统一解析分享链接
                ShareLinkParser.shareFromUrl(targetUrl);

                // 若 targetUrl 为落地页链接，则改用其中的 nativeurl
                targetUrl = resolveTargetUrl(targetUrl);

                if (!ShareUrlHelper.isUrlEncoded(targetUrl)) {
                    targetUrl = Uri.encode(targetUrl);
                }
                targetUrl = "wdkhema://main?url=" + targetUrl;
                NavBuilder.from(this).openString(targetUrl);
                finish();
            } catch (Exception e) {
                // 解析即使出现异常，也不影响用户进入app,直接进入主页面
                openMainPage();
            }
        }
    }

    /**
     * Landing-page host, compared ignoring case; its pages carry a native link in a nativeurl
     * parameter.
     */
    private static final String SPECIAL_DOMAIN = "h5.retail.example"; // 落地页域名
    /**
     * 落地页路径: "/down/app.html" 和 "/app/down.html"
     */
    private static final String REACH_MP_PATH_SUFFIX1 = "/down/app.html";
    private static final String REACH_MP_PATH_SUFFIX2 = "/app/down.html";
    private static final String NATIVE_URL_KEY = "nativeurl=";

    /**
     * 判断 targetUrl 是否为落地页链接：
     * 是则返回其中的 nativeurl 参数值；否则返回原始 targetUrl
     */
    private static String resolveTargetUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        }
        try {
            Uri uri = Uri.parse(targetUrl);
            String scheme = uri.getScheme();
            // Each failed check returns the input unchanged: the scheme must be http or https, the
            // host must equal SPECIAL_DOMAIN ignoring case, and the lower-cased path must end with
            // one of the two landing paths.
            if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
                return targetUrl;
            }
            String host = uri.getHost();
            if (!SPECIAL_DOMAIN.equalsIgnoreCase(host)) {
                return targetUrl;
            }

            String path = uri.getPath();
            if (path == null) {
                return targetUrl;
            }

            String pathLower = path.toLowerCase();
            if (!(pathLower.endsWith(REACH_MP_PATH_SUFFIX1) || pathLower.endsWith(REACH_MP_PATH_SUFFIX2))) {
                return targetUrl;
            }

            // 从原URL中提取nativeurl参数值（保持原始编码）
            String nativeUrl = extractNativeUrl(targetUrl);

            if (!TextUtils.isEmpty(nativeUrl)) {
                // 如果nativeUrl是编码的，需要解码后再使用
                if (ShareUrlHelper.isUrlEncoded(nativeUrl)) {
                    // URLDecoder also turns + into a space. A malformed % sequence throws, and the
                    // catch below then returns the original URL.
                    nativeUrl = URLDecoder.decode(nativeUrl, "UTF-8");
                }
                if (!TextUtils.isEmpty(nativeUrl)) {
                    return nativeUrl;
                }
            }
            return targetUrl;
        } catch (Exception e) {
            // 解析异常时，返回原始 targetUrl
            return targetUrl;
        }
    }

    /**
     * 从URL中提取nativeurl参数值
     */
    private static String extractNativeUrl(String url) {
        // The scan runs on the raw string, so the value keeps its original encoding. The condition
        // startIndex > 0 stops on not found (-1) and also on a match at index 0, which has no
        // preceding character. A match not preceded by ? or &, such as xnativeurl=, is skipped,
        // and the search resumes one character later.
        int startIndex = url.indexOf(NATIVE_URL_KEY);
        while (startIndex > 0) {
            // nativeurl 前必须是 ? 或 &
            char prevChar = url.charAt(startIndex - 1);
            if (prevChar == '?' || prevChar == '&') {
                // The value runs to the end of the string, so later parameters come with it:
                // ?nativeurl=X&b=2 returns X&b=2.
                return url.substring(startIndex + NATIVE_URL_KEY.length());
            }
            startIndex = url.indexOf(NATIVE_URL_KEY, startIndex + 1);
        }
        return null;
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        // 微信小程序支付回调参数
        if (resp.getType() == 19 &&
            resp instanceof WXLaunchMiniProgram.Resp) {
            try {
                WXLaunchMiniProgram.Resp response = (WXLaunchMiniProgram.Resp)resp;
                String extMsg = response.extMsg;
                if (TextUtils.isEmpty(extMsg)) {
                    return;
                }
                JSONObject extMsgJson = JSONObject.parseObject(extMsg);
                // getBooleanValue yields false when wxPay is absent, so responses without the flag
                // are ignored and the activity is not finished here.
                boolean wxPay = extMsgJson.getBooleanValue("wxPay");
                if (wxPay) {
                    //微信支付，转个中间层
                    handlePayResult(extMsgJson);
                }
            } catch (Exception e) {
                // Malformed extMsg JSON, or a failure while handling it, closes the activity.
                finish();
            }
        }
    }

    private void handlePayResult(JSONObject result) {
        if (result == null) {
            finish();
            return;
        }
        //不能缺失订单id
        if (TextUtils.isEmpty(result.getString("bizOrderIds"))) {
            finish();
            return;
        }
        String status = result.getString("payStatus");
        // Only the exact string success counts as paid, and a missing or different payStatus is
        // treated as failure. The boolean then replaces the string in the JSON the callback
        // receives.
        boolean statusBoolean = TextUtils.equals(status, "success");
        IPayProvider payProvider = ServiceLocator.getInstance().getService(IPayProvider.class);
        // With no provider registered, the method returns before the finish() below.
        if (payProvider == null) {
            return;
        }
        result.put("payStatus", statusBoolean);
        // A provider without a callback still ends in finish().
        if (payProvider.getPayCallback() != null) {
            PayCallback callback = payProvider.getPayCallback();
            if (statusBoolean) {
                callback.onSuccess(AppContextHolder.getContext(), result);
            } else {
                callback.onFailure(AppContextHolder.getContext(), result);
            }
        }
        finish();
    }

    /**
     * 统一打开应用主页面的方法
     * 用于在各种异常情况或无效参数时，确保用户能正常进入应用
     */
    private void openMainPage() {
        String nativeUrl = "wdkhema://main?index=0";
        NavBuilder.from(this).openString(nativeUrl);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // Any Throwable from the base class's intent handling closes the activity instead of
            // propagating.
            super.onNewIntent(intent);
        } catch (IllegalStateException e) {
            finish();
        } catch (Throwable e) {
            finish();
        }
    }
}
