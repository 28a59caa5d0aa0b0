package hema.location;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.garroto.hippo.base.pay.PayCallback;

/**
 * Pays a pay link (an order string for the Alipay SDK) with the Alipay pay task: paid
 * (resultStatus 9000) calls onSuccess, anything else onFailure, each with the pay status the
 * caller gave and the SDK's result in it.
 */
public final class UrlPayHelper {
    private UrlPayHelper() {
    }

    public static void pay(Context context, String payUrl, final PayCallback callback, JSONObject payStatus) {
        final JSONObject status = payStatus == null ? new JSONObject() : payStatus;
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onFailure(context, status);
            }
            return;
        }
        new PayTask((Activity) context, new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                put(status, resultStatus, memo, result);
                if (callback != null) {
                    callback.onSuccess(context, status);
                }
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                put(status, resultStatus, memo, result);
                if (callback != null) {
                    callback.onFailure(context, status);
                }
            }
        }).pay(payUrl, "");
    }

    private static void put(JSONObject status, String resultStatus, String memo, String result) {
        status.put("resultStatus", resultStatus);
        status.put("memo", memo);
        status.put("result", result);
    }
}
