/*
 * Implements the payment provider: it starts WeChat mini-program payments or URL payments, polls
 * payment status through a PayStatusPoller that calls back into queryPayStatus, runs the Alipay
 * SDK, and checks or sets up a payment password through mtop requests. Results go back through
 * PayCallback (success or failure) or PayQueryCallback (an int status plus a JSON payload). Query
 * callbacks use 0 for failure, and payWithOption treats only 200 as success. The single pollTask
 * field holds the poller currently running, and it is replaced and cleared only on the main
 * thread.
 */
package com.garroto.hippo.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEnv;
import com.alibaba.security.realidentity.RPVerify;
import com.alipay.android.app.pay.PayTask;
import com.ali.adapt.api.ServiceLocator;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PasswordVerifyCallback;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.base.pay.PayQueryCallback;
import com.garroto.hippo.base.share.IShareProvider;
import com.garroto.hippo.hybrid.HybridPageController;
import com.garroto.hippo.pay.mtop.MtopPayPasswordInfoRequest;
import com.garroto.hippo.pay.mtop.MtopPayStatusRequest;
import com.garroto.hippo.pay.mtop.MtopPayVerifyRequest;
import com.garroto.hippo.pay.view.AlipayVerifyLauncher;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.LoadingDialog;

import hema.location.AppContextHolder;
import hema.location.AppInstallChecker;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;
import hema.location.UrlPayHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class PayProvider implements IPayProvider {

    /**
     * Used to move poller start-up onto the main thread when runPayFlow is called from another
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PayCallback payCallback;
    /**
     * At most one poller is tracked; a new flow stops the previous one before replacing it.
     */
    private PayStatusPoller pollTask;

    @Override
    public void initRealIdentity(String rpConfig) {
        // The outer catch means a failing RPVerify.init is swallowed and the caller gets no
        // signal.
        try {
            RPEnv rpEnv = RPEnv.ONLINE;
            // Any parse error keeps the ONLINE default. Example: {"rpEnv":2} selects DAILY, and
            // {"rpEnv":5} or a missing key (read as 0) stays ONLINE.
            try {
                if (!TextUtils.isEmpty(rpConfig)) {
                    JSONObject rpConfigJsonObj = JSONObject.parseObject(rpConfig);
                    int ret = rpConfigJsonObj.getIntValue("rpEnv");
                    if (ret == 1) {
                        rpEnv = RPEnv.PRE;
                    } else if (ret == 2) {
                        rpEnv = RPEnv.DAILY;
                    }
                }
            } catch (Exception e) {
            }
            RPVerify.init(AppContextHolder.getContext(), rpEnv);
        } catch (Exception e) {
        }
    }

    public void launchWeixinPay(Context context, String payUrl, PayCallback payCallback, JSONObject payStatus) {
        IShareProvider share = ServiceLocator.getInstance().getService(IShareProvider.class);
        if (TextUtils.isEmpty(payUrl) || share == null) {
            if (payCallback != null) {
                payCallback.onFailure(context, null);
            }
            return;
        }
        try {
            String version = "0";
            String url;
            String path = "";
            String originid = "";
            Uri uri = Uri.parse(payUrl);
            StringBuilder queryBuilder = new StringBuilder("");
            boolean hasQuery = false;
            // The version defaults to "0"; env_version=develop gives "1" and trial gives "2".
            // Every other parameter is re-encoded into queryBuilder, and originid is taken from
            // the query parameter.
            for (String query : uri.getQueryParameterNames()) {
                if (TextUtils.equals("path", query)) {
                    path = uri.getQueryParameter(query) + "?";
                } else if (TextUtils.equals("env_version", query)) {
                    String envVersion = uri.getQueryParameter(query);
                    if (TextUtils.equals("trial", envVersion)) {
                        version = "2";
                    } else if (TextUtils.equals("develop", envVersion)) {
                        version = "1";
                    }
                } else {
                    if (hasQuery) {
                        queryBuilder.append("&");
                    } else {
                        hasQuery = true;
                    }
                    queryBuilder.append(query).append("=").append(URLEncoder.encode(uri.getQueryParameter(query), "UTF-8"));
                    if (TextUtils.equals("query", query)) {
                        // The lazy group stops at the first & or at the end. Example: query
                        // "originId=gh_1&x=2" yields "gh_1".
                        Pattern p = Pattern.compile("originId=(.*?)(&|$)");
                        Matcher m = p.matcher(uri.getQueryParameter(query));
                        if (m.find()) {
                            originid = m.group(1);
                        }
                    }
                }
            }
            url = path + queryBuilder;

            // The URL is re-encoded only when AppInstallChecker reports the app as installed;
            // otherwise payUrl is passed through unchanged.
            share.openMiniProgram(version, originid, AppInstallChecker.isAppInstalled() ? encodeWeixinQuery(payUrl) : payUrl);
            if (payCallback != null) {
                payCallback.onSuccess(context, null);
            }
        } catch (Exception e) {
            if (payCallback != null) {
                payCallback.onFailure(context, null);
            }
        }
    }

    private static String encodeWeixinQuery(String url) throws UnsupportedEncodingException {
        int queryIndex = url.indexOf("?query=");
        if (queryIndex < 0) {
            queryIndex = url.indexOf("&query=");
        }
        if (queryIndex < 0) {
            return url;
        }
        // 7 is the length of "?query=" and of "&query=", so the index moves to the first character
        // of the value.
        queryIndex += 7;
        int envVersionIndex = url.indexOf("&env_version=", queryIndex);
        if (envVersionIndex < 0) {
            envVersionIndex = url.length();
        }
        String original = url.substring(queryIndex, envVersionIndex);

        // An empty value leaves the URL untouched rather than inserting a bare fromApp.
        if (TextUtils.isEmpty(original)) {
            return url;
        }

        String queryDecode = Uri.decode(original);
        String queryEncode = queryDecode;
        // A decoded value that already starts with "query=" keeps its layout and only has fromApp
        // forced to txd; any other value is wrapped as a new query= pair.
        if (queryDecode.startsWith("query=")){
            queryEncode = appendFromApp(queryEncode);
        } else {
            queryEncode = "query=" + URLEncoder.encode(queryDecode, "UTF-8") + "&fromApp=txd";
        }
        queryEncode = URLEncoder.encode(queryEncode, "UTF-8");
        return url.substring(0, queryIndex) + queryEncode + url.substring(envVersionIndex);
    }

    /**
     * Sets fromApp to txd in place, or appends it. Example: "query=a&fromApp=b&c=1" becomes
     * "query=a&fromApp=txd&c=1", and "query=a" becomes "query=a&fromApp=txd".
     */
    private static String appendFromApp(String url) {
        final String tag = "&fromApp=";
        int index = url.indexOf(tag);
        if (index < 0) {
            return url + tag + "txd";
        }
        index += tag.length();
        int end = url.indexOf('&', index);
        if (end < 0) {
            end = url.length();
        }
        return url.substring(0, index) + "txd" + url.substring(end);
    }

    @Override
    public void payByUrl(Context context, String payUrl, PayCallback payCallback,
                         JSONObject payStatus) {
        if (TextUtils.isEmpty(payUrl)) {
            if (payCallback != null) {
                payCallback.onFailure(context, payStatus);
            }
            return;
        }
        if (payUrl.startsWith("weixin://")) {
            launchWeixinPay(context, payUrl, payCallback, payStatus);
        } else {
            UrlPayHelper.pay(context, payUrl, payCallback, payStatus);
        }
    }

    @Override
    public void payWithCashier(Context context, String cashierType, String payUrl,
                               PayCallback payCallback, JSONObject options) {
        // cashierType is written into options, creating it when it is null, so that payByUrl
        // receives it as payStatus. Only CALL_WEIXIN_SDK, in any case, starts a payment; other
        // types return without calling payCallback.
        if (options == null) {
            options = new JSONObject();
        }
        options.put("cashierType", cashierType);
        if ("CALL_WEIXIN_SDK".equalsIgnoreCase(cashierType)) {
            payByUrl(context, payUrl, payCallback, options);
        }
    }

    @Override
    public boolean isWeixinCashier(String cashierType, JSONObject options) {
        return "CALL_WEIXIN_SDK".equalsIgnoreCase(cashierType);
    }

    @Override
    public boolean isPollPayCashier(String cashierType, JSONObject options) {
        return "POLL_PAY_RESULT".equalsIgnoreCase(cashierType);
    }

    @Override
    public void payWithOption(Context context,
                              String cashierType,
                              String payUrl,
                              boolean showLoading,
                              final PayCallback payCallback,
                              JSONObject options) {
        String payTitle = "";
        // The title is removed from options so it is not forwarded with the poll payload, and it
        // is handed to the poller separately.
        if (options != null && !TextUtils.isEmpty(options.getString("payOptionTitle"))) {
            payTitle = options.getString("payOptionTitle");
            options.remove("payOptionTitle");
        }

        // Adapts the int status to PayCallback: exactly 200 is success, and any other status,
        // including the 0 used for early exits, is failure.
        runPayFlow(context, payUrl, showLoading, payTitle, new PayQueryCallback() {
            @Override
            public void onResult(Context context, int payStatus, JSONObject dataObject) {
                if (payCallback != null) {
                    if (payStatus == 200) {
                        payCallback.onSuccess(context, dataObject);
                    } else {
                        payCallback.onFailure(context, dataObject);
                    }
                }
            }
        }, options);
    }

    private void runPayFlow(final Context context,
                            final String payUrl,
                            final boolean showLoading,
                            final String payTitle,
                            final PayQueryCallback payCallback,
                            JSONObject options) {

        // An empty options object is used when none is given, so every onResult in the flow gets a
        // non-null payload.
        final JSONObject payOptions = options == null ? new JSONObject() : options;

        if (TextUtils.isEmpty(payUrl)) {
            if (payCallback != null) {
                payCallback.onResult(context, 0, payOptions);
            }
            return;
        }

        // Polling needs a live Activity; any other Context, or one that is finishing or destroyed,
        // fails at once with status 0.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            if (payCallback != null) {
                payCallback.onResult(context, 0, payOptions);
            }
            return;
        }

        final Activity activity = (Activity) context;
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                // Checked again here because a posted runnable can run after the Activity has
                // started finishing.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    if (payCallback != null) {
                        payCallback.onResult(activity, 0, payOptions);
                    }
                    return;
                }
                if (getPollTask(PayProvider.this) != null) {
                    getPollTask(PayProvider.this).stop();
                }
                // The poller calls back through onPoll, which runs queryPayStatus with showLoading
                // false, so no query opens its own dialog. The showLoading flag goes to the poller
                // itself.
                PayStatusPoller task = new PayStatusPoller(
                        activity,
                        payUrl,
                        showLoading,
                        payTitle,
                        payCallback,
                        payOptions,
                        getPollTimeout(PayProvider.this),
                        new PayStatusPoller.PollPayListener() {
                            @Override
                            public void onPoll(Activity activity, String url, PayQueryCallback queryCallback, JSONObject options) {
                                PayProvider.this.queryPayStatus(activity, url, false, queryCallback, options);
                            }
                        },
                        new PayStatusPoller.PollFinishedListener() {
                            @Override
                            public void onFinished(PayStatusPoller task) {
                                // Clears the field only when the finishing task is still the
                                // current one, so an older poller that ends late cannot drop the
                                // newer one.
                                if (getPollTask(PayProvider.this) == task) {
                                    setPollTask(PayProvider.this, null);
                                }
                            }
                        });
                setPollTask(PayProvider.this, task);
                task.start();
            }
        };
        // Starts the poller inline on the main thread and posts it otherwise, so pollTask is only
        // read and written on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            poll.run();
        } else {
            mainHandler.post(poll);
        }
    }

    /**
     * Reads the timeout from the hema_buynew config namespace with "5000" as the default. Values
     * that do not parse or are not positive fall back to 5000: "8000" gives 8000, while "0" and
     * "abc" give 5000.
     */
    private long readPollTimeout() {
        try {
            long timeout = Long.parseLong(OrangeConfig.getInstance().getConfig("hema_buynew",
                    "pay_status_polling_timeout", "5000"));
            if (timeout > 0) {
                return timeout;
            }
        } catch (Exception ignored) {
        }
        return 5000;
    }

    @Override
    public void queryPayStatus(final Context context,
                               final String bizOrderIds,
                               final boolean showLoading,
                               final PayQueryCallback payCallback,
                               final JSONObject options) {
        // An empty id string gives status 0 with null data, unlike the other failure paths, which
        // pass a JSON object.
        if (TextUtils.isEmpty(bizOrderIds)) {
            if (payCallback != null) {
                payCallback.onResult(context, 0, null);
            }
            return;
        }

        // The dialog is shown before the request starts and dismissed in both onSuccess and
        // onError.
        final LoadingDialog dialog = createQueryDialog(context, showLoading);
        if (dialog != null) {
            dialog.showDialog();
        }

        MtopPayStatusRequest request = new MtopPayStatusRequest();
        request.setBizOrderIds(bizOrderIds);
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, Object o, BaseOutDo baseOutDo) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                boolean handled = false;
                // payStatus is read from the "data" object of the raw response body, and a missing
                // key reads as 0. A missing body or data object reports status 0 with the caller's
                // options.
                if (mtopResponse.getBytedata() != null) {
                    JSONObject outerData = JSONObject.parseObject(mtopResponse.getBytedata(), JSONObject.class);
                    JSONObject dataObject = outerData.getJSONObject("data");
                    if (dataObject != null) {
                        int payStatus = dataObject.getIntValue("payStatus");
                        if (payCallback != null) {
                            payCallback.onResult(context, payStatus, dataObject);
                        }
                        handled = true;
                    }
                }
                if (!handled) {
                    if (payCallback != null) {
                        payCallback.onResult(context, 0, options);
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, int requestId, MtopResponse mtopResponse, Object errorExtra) {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                // Errors show the server message as a toast and pass retMsg and retCode with
                // status 0. The object stays empty when mtopResponse is null.
                JSONObject errorData = new JSONObject();
                if (mtopResponse != null) {
                    DialogToast.showToast(mtopResponse.getRetMsg());
                    errorData.put("retMsg", mtopResponse.getRetMsg());
                    errorData.put("retCode", mtopResponse.getRetCode());
                }
                if (payCallback != null) {
                    payCallback.onResult(context, 0, errorData);
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isFromCache, MtopResponse
                    mtopResponse) {
                return null;
            }
        }).execute();
    }

    @Override
    public void setPayCallback(PayCallback callback) {
        this.payCallback = callback;
    }

    @Override
    public PayCallback getPayCallback() {
        return this.payCallback;
    }

    @Override
    public void clearPayCallback() {
        // Drops the stored callback so that later payments do not reach a stale listener.
        if (payCallback != null) {
            payCallback = null;
        }
    }

    @Override
    public void payWithAlipaySdk(final Context context, String userRegistResultDetail, final PayQueryCallback callback) {
        try {
            org.json.JSONObject accountInfo = new org.json.JSONObject(userRegistResultDetail);
            String url = accountInfo.optString("url", "");
            PayTask alipay = new PayTask((Activity) context, new PayTask.OnPayListener() {
                @Override
                public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                    JSONObject resultNew = new JSONObject() {{
                        put("result", result);
                        put("resultStatus", resultStatus);
                        put("memo", memo);
                    }};

                    if (callback != null) {
                        callback.onResult(context, 1, resultNew);
                    }
                }

                @Override
                public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                    if (callback != null) {
                        JSONObject resultNew = new JSONObject() {{
                            put("result", result);
                            put("resultStatus", resultStatus);
                            put("memo", memo);
                        }};
                        callback.onResult(context, 0, resultNew);
                    }
                }
            });
            alipay.pay(url, "");
        } catch (Exception e) {
        }
    }

    /**
     * Static accessors reach the pollTask field from the anonymous runnable and listeners in
     * runPayFlow.
     */
    private static PayStatusPoller getPollTask(PayProvider provider) {
        return provider.pollTask;
    }

    private static PayStatusPoller setPollTask(PayProvider provider, PayStatusPoller task) {
        provider.pollTask = task;
        return task;
    }

    private static long getPollTimeout(PayProvider provider) {
        return provider.readPollTimeout();
    }

    /**
     * Returns null when no dialog is wanted, and callers check for null before show or dismiss.
     * The dialog cannot be cancelled, so it stays until the query returns.
     */
    private LoadingDialog createQueryDialog(final Context context, boolean showDialog) {
        if (!showDialog) {
            return null;
        }
        LoadingDialog loadingDialog = new LoadingDialog(context).withMessage("支付结果查询中…").withCancelable(false).withDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return loadingDialog;
    }

    @Override
    public void verifyPayPassword(final Context context, final PasswordVerifyCallback callback, final JSONObject object) {
        // Verification is the default: the flag is false only when object exists and hasPassword
        // is explicitly false. Example: {} and null verify, and {"hasPassword":false} asks for
        // password info instead.
        final boolean isVerifyPassword = object == null || (!object.containsKey("hasPassword") || object.getBoolean("hasPassword"));
        MtopCallback2 mtopVerifyCallback = new MtopCallback2() {
            @Override
            public void onSuccess(int i, MtopResponse response, Object o, BaseOutDo baseOutDo) {
                if (response != null) {
                    try {
                        org.json.JSONObject dataObject = response.getDataJsonObject();
                        if (dataObject != null) {
                            // Info branch: the server's hasPassword picks verifyPasswordUrl or
                            // setPasswordUrl as verifyUrl, and the page controller is null. Object
                            // is non-null here because the flag can only be false when it exists.
                            if (!isVerifyPassword) {
                                //判断hasPwd
                                boolean hasPassword = dataObject.getBoolean("hasPassword");
                                JSONObject newObject = new JSONObject();
                                newObject.putAll(object);
                                if (hasPassword) {
                                    //主动发起验证密码流程
                                    newObject.put("verifyUrl", dataObject.getString("verifyPasswordUrl"));
                                } else {
                                    //新建密码流程，传标识给业务方
                                    newObject.put("verifyUrl", dataObject.getString("setPasswordUrl"));
                                }
                                newObject.put("hasPassword", hasPassword);
                                if (callback != null) {
                                    callback.onVerifyUrlReady(context, response, newObject, null);
                                }
                                return;
                            }
                            // Verify branch: a non-empty verifyUrl creates the Alipay web page
                            // controller and passes it with the merged options. An empty URL falls
                            // through to onFailure.
                            String pwd2ToMtopUrlStr = dataObject.getString("verifyUrl");
                            if (!TextUtils.isEmpty(pwd2ToMtopUrlStr)) {
                                HybridPageController pageController = AlipayVerifyLauncher.createAlipayWebView(context, null);
                                JSONObject newObject = new JSONObject();
                                if (object != null) {
                                    newObject.putAll(object);
                                }
                                newObject.put("verifyUrl", pwd2ToMtopUrlStr);
                                if (callback != null) {
                                    callback.onVerifyUrlReady(context, response, newObject, pageController);
                                }
                                return;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }

                // Reached when the response or its data is null, when verifyUrl is empty, or after
                // an exception.
                if (callback != null) {
                    callback.onFailure(context, response, object);
                }
            }

            @Override
            public void onError(boolean isCache, int i, MtopResponse response, Object o) {
                // The callback runs before the toast, and the toast only appears when the server
                // sent a message.
                if (callback != null) {
                    callback.onFailure(context, response, object);
                }
                if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
                    DialogToast.showToast(response.getRetMsg());
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isCache, MtopResponse response) {
                return null;
            }
        };


        String verifyScene = "";
        String cardAmount = "";
        // Without object both values stay empty strings. With object, fastjson's getString gives
        // null for a missing key.
        if (object != null) {
            verifyScene = object.getString("verifyScene");
            cardAmount = object.getString("cardAmount");
        }
        // The flag chooses the request: the verify request for verifyScene, or the password-info
        // request fixed to GIFT_CARD and PAY. Both carry cardAmount and share one callback.
        if (isVerifyPassword) {
            MtopPayVerifyRequest.getMtopWdkVerifyRequest(verifyScene, cardAmount, mtopVerifyCallback);
        } else {
            MtopPayPasswordInfoRequest.getPayPasswordInfo("GIFT_CARD", "PAY", cardAmount, mtopVerifyCallback);
        }
    }
}
