/*
 * Reports a payment's outcome; onFailure passes on to onFail, whose empty default ignores the
 * failure unless overridden.
 */
package com.garroto.hippo.base.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付结果回调：成功、失败（失败默认交给 onFail）。
 */
public interface PayCallback {

    void onSuccess(Context context, JSONObject result);

    default void onFailure(Context context, JSONObject result) {
        onFail(context, result);
    }

    default void onFail(Context context, JSONObject result) {
    }
}
