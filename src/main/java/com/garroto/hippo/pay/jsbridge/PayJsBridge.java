/*
 * Exposes payment actions to web pages through the WVApiPlugin bridge. execute routes an action
 * name to one handler, and each handler parses the page's JSON params string. The handlers then
 * start a PayTask, open a signing URL, or pass verification setup to an IPayProvider. PayTask
 * outcomes come back through PayResultCallback, which writes each one as a JSON string on the
 * page's WVCallBackContext; openAlipaySign reports through sendResult instead. Each method first
 * reads the static $ipChange hook, and when one is installed it forwards its arguments to
 * ipc$dispatch and skips its own body.
 */
package com.garroto.hippo.pay.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alipay.android.app.pay.PayTask;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.pay.IPayProvider;

import hema.location.AppInstallChecker;
import hema.location.RpVerifyLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsBridge extends WVApiPlugin {
    /**
     * Static hook shared by every instance. While it is null, each method runs its own body; any
     * IpChange stored here takes over all of them at once.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Matches action against five names and passes params and callbackContext through unchanged.
     * The exception is rpVerifyInit, which gets no callback, so the page never hears back for it.
     * Returns true for every action, including names that match no branch, so the bridge treats
     * all of them as handled.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("bcd41fd1", new Object[]{this, action, params, callbackContext})).booleanValue();
        }
        if ("pay".equals(action)) {
            this.startPay(params, callbackContext);
        } else if ("aliPaySign".equals(action)) {
            this.openAlipaySign(params, callbackContext);
        } else if ("bindCard".equals(action)) {
            this.bindCard(params, callbackContext);
        } else if ("freezeWithParams".equals(action)) {
            this.freezeWithParams(params, callbackContext);
        } else if (TextUtils.equals("rpVerifyInit", action)) {
            this.initRpVerify(params);
        }
        return true;
    }

    /**
     * Starts RpVerifyLoader under the "rpVerifyInit" tag and returns at once. The params reach the
     * provider later, from loadFinish, and are captured by the anonymous listener until then.
     */
    private void initRpVerify(final String params) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, params});
            return;
        }
        // Hands the params to the pay provider once loading has finished
        RpVerifyLoader.load(new RpVerifyLoader.LoadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void loadFinish(final boolean loaded) {
                final IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("e9b10db4", new Object[]{this, loaded});
                    return;
                }
                final IPayProvider provider = ServiceLocator.getInstance().getService(IPayProvider.class);
                // If no IPayProvider service is registered, the params are dropped and nothing is
                // reported.
                if (provider == null) {
                    return;
                }
                provider.rpVerifyInit(params);
            }
        }, "rpVerifyInit");
    }

    /**
     * Reads "url" from the JSON params, using "" when the key is absent, and passes it to PayTask
     * with an empty second argument. The outcome reaches the page only through PayResultCallback.
     */
    private void startPay(final String params, final WVCallBackContext callbackContext) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cebe5e6f", new Object[]{this, params, callbackContext});
            return;
        }
        try {
            final String url = new JSONObject(params).optString("url", "");
            // mContext must be an Activity. A ClassCastException, or a JSONException from
            // malformed params, is caught below, and in that case the page receives no callback at
            // all.
            new PayTask((Activity) this.mContext, new PayResultCallback(callbackContext)).pay(url, "");
        } catch (Exception ex) {
        }
    }

    /**
     * Reports one of four codes through sendResult: -1 when the checked package is not installed,
     * -2 when the url is missing or empty, -3 when no activity can handle the url, and 1 after the
     * activity is started. The install check runs before params are parsed, so malformed JSON
     * still yields -1 when the package is absent. With the package installed, malformed JSON is
     * caught and nothing is reported.
     */
    private void openAlipaySign(final String params, final WVCallBackContext callbackContext) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("26c8930", new Object[]{this, params, callbackContext});
            return;
        }
        try {
            if (AppInstallChecker.isInstalled("com.eg.android.AlipayGphone")) {
                final String url = new JSONObject(params).optString("url", "");
                // Example: params {"url":""} and params {} both give url "" and end with code -2,
                // sign_url_is_null.
                if (!TextUtils.isEmpty(url)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // resolveActivity guards startActivity, which throws ActivityNotFoundException
                    // when nothing handles the URI.
                    if (intent.resolveActivity(this.mContext.getPackageManager()) != null) {
                        this.mContext.startActivity(intent);
                        this.sendResult(1, "open_sign_url_success", callbackContext);
                        return;
                    }
                    this.sendResult(-3, "open_sign_url_failed", callbackContext);
                    return;
                }
                this.sendResult(-2, "sign_url_is_null", callbackContext);
                return;
            }
            this.sendResult(-1, "alipay_not_installed", callbackContext);
        } catch (Exception ex) {
        }
    }

    /**
     * Turns the JSON params into an order string of key="value" pairs joined by &, adds the
     * current session id as sid, and runs that string through PayTask the same way startPay does.
     */
    private void bindCard(final String params, final WVCallBackContext callbackContext) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("361ab3f1", new Object[]{this, params, callbackContext});
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(params);
            // Missing keys become empty quotes. For example, {"app_name":"hm","partner":"p1"}
            // yields app_name="hm"&source=""&partner="p1"&biz_type=""&extern_token="", followed by
            // sid holding the value from HMLogin.getSid().
            final String orderInfo = String.format("app_name=\"%s\"&source=\"%s\"&partner=\"%s\"&biz_type=\"%s\"&extern_token=\"%s\"&sid=\"%s\"",
                    jsonObject.optString("app_name", ""), jsonObject.optString("source", ""), jsonObject.optString("partner", ""),
                    jsonObject.optString("biz_type", ""), jsonObject.optString("extern_token", ""),
                    HMLogin.getSid());
            new PayTask((Activity) this.mContext, new PayResultCallback(callbackContext)).pay(orderInfo, "");
        } catch (Exception ex) {
        }
    }

    /**
     * Passes the params url, plus a second JSON string carrying the session id, to the
     * three-argument PayTask.pay overload. fastjson builds that extra object, while org.json
     * parses the incoming params.
     */
    private void freezeWithParams(final String params, final WVCallBackContext callbackContext) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("69c8deb2", new Object[]{this, params, callbackContext});
            return;
        }
        try {
            final String sid = HMLogin.getSid();
            final com.alibaba.fastjson.JSONObject extParams = new com.alibaba.fastjson.JSONObject();
            extParams.put("user_token", sid);
            // The extra argument holds user_token set to the session id and user_token_type set to
            // "tbsid".
            extParams.put("user_token_type", "tbsid");
            final String url = new JSONObject(params).optString("url", "");
            new PayTask((Activity) this.mContext, new PayResultCallback(callbackContext)).pay(url, extParams.toJSONString(), "");
        } catch (Exception ex) {
        }
    }

    /**
     * Sends {"code":code,"message":message} as the success payload even for negative codes, so the
     * page must read code to tell outcomes apart. For example, -3 gives
     * {"code":-3,"message":"open_sign_url_failed"}. Only a JSONException switches to error() with
     * no payload.
     */
    private void sendResult(final int code, final String message, final WVCallBackContext callbackContext) {
        final IpChange ipChange = PayJsBridge.$ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("97b6fb62", new Object[]{this, code, message, callbackContext});
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            callbackContext.success(jsonObject.toString());
        } catch (JSONException ex) {
            callbackContext.error();
        }
    }

    /**
     * Always throws InstantReloadException, with a message that names the string, its hash code
     * and a class path. No super method is ever reached from here.
     */
    public static Object ipc$super(PayJsBridge payJsBridge, String s, Object... args) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/garroto/hippo/pay/jsbridge/a"));
    }

    /**
     * Adapter from PayTask outcomes to one WVCallBackContext. Success maps to callback.success and
     * failure to callback.error, each carrying resultStatus, memo and result as a JSON string.
     */
    public static class PayResultCallback implements PayTask.OnPayListener
    {
        public static transient volatile IpChange $ipChange;
        /**
         * Set once at construction. Every call site in PayJsBridge makes a fresh instance for each
         * PayTask.
         */
        private WVCallBackContext callback;
        
        private PayResultCallback(final WVCallBackContext callback) {
            this.callback = callback;
        }
        
        @Override
        public void onPaySuccess(final Context context, final String resultStatus, final String memo, final String result) {
            final IpChange ipChange = PayResultCallback.$ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("9a71bc85", new Object[] { this, context, resultStatus, memo, result });
                return;
            }
            // org.json drops a key whose value is null, so a null memo leaves only resultStatus
            // and result in the payload.
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultStatus", (Object)resultStatus);
                jsonObject.put("memo", (Object)memo);
                jsonObject.put("result", (Object)result);
                this.callback.success(jsonObject.toString());
            }
            catch (JSONException ex) {
                // If building the JSON fails, the page gets error() with no payload instead of
                // success.
                this.callback.error();
            }
        }
        
        @Override
        public void onPayFailed(final Context context, final String resultStatus, final String memo, final String result) {
            final IpChange ipChange = PayResultCallback.$ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("50907699", new Object[] { this, context, resultStatus, memo, result });
                return;
            }
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resultStatus", (Object)resultStatus);
                jsonObject.put("memo", (Object)memo);
                jsonObject.put("result", (Object)result);
            }
            catch (JSONException ex) {}
            // Unlike onPaySuccess, error is sent even when a put throws. It carries whatever
            // fields were added before the failure.
            this.callback.error(jsonObject.toString());
        }
    }
}
