/*
 * Delivers a pay-status query's outcome as an int status and data.
 */
package com.garroto.hippo.base.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付状态查询结果：状态码与返回数据。
 */
public interface PayQueryCallback {
    void onResult(Context context, int status, JSONObject data);
}
