/*
 * Declares the pay service a module provides: paying by URL, by cashier type, by order ids or
 * through the Alipay SDK, checking the pay password, querying pay status, and holding one current
 * PayCallback. Each default method only forwards to an abstract one under another name, so an
 * implementation supplies the abstract methods and every alias follows them. The callback slot is
 * set, read and cleared through setPayCallback, getPayCallback and clearPayCallback, and the
 * implementation decides who reads it.
 */
package com.garroto.hippo.base.pay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付服务：按支付链接或收银台类型发起支付、查询支付状态、实人认证初始化，以及保存当前支付回调
 * （微信支付结果页取用）。调用方的几种名字以默认方法交给实现的方法。
 */
public interface IPayProvider {

    void initRealIdentity(String rpConfig);

    default void rpVerifyInit(String rpConfig) {
        initRealIdentity(rpConfig);
    }

    void payByUrl(Context context, String payUrl, PayCallback callback, JSONObject options);

    default void pay(Context context, String payUrl, PayCallback callback, JSONObject options) {
        payByUrl(context, payUrl, callback, options);
    }

    void payWithCashier(Context context, String cashierType, String payUrl, PayCallback callback, JSONObject options);

    default void payByCashierUrl(Context context, String cashierType, String payUrl, PayCallback callback, JSONObject options) {
        payWithCashier(context, cashierType, payUrl, callback, options);
    }

    /** 按订单号支付并轮询支付结果 */
    void payWithOption(Context context, String cashierType, String bizOrderIds, boolean showLoading, PayCallback callback, JSONObject options);

    /** 按订单号支付 */
    default void payByOrderIds(Context context, String cashierType, String bizOrderIds, boolean showLoading, PayCallback callback, JSONObject options) {
        payWithOption(context, cashierType, bizOrderIds, showLoading, callback, options);
    }

    /** 以支付宝 SDK 支付（签约结果里的 url） */
    void payWithAlipaySdk(Context context, String userRegistResultDetail, PayQueryCallback callback);

    /** 校验支付密码 */
    void verifyPayPassword(Context context, PasswordVerifyCallback callback, JSONObject options);

    void queryPayStatus(Context context, String bizOrderIds, boolean showLoading, PayQueryCallback callback, JSONObject options);

    boolean isWeixinCashier(String cashierType, JSONObject options);

    boolean isPollPayCashier(String cashierType, JSONObject options);

    /**
     * Answers with isWeixinCashier alone, so supported here means the WeChat cashier.
     */
    default boolean isCashierTypeSupported(String cashierType, JSONObject options) {
        return isWeixinCashier(cashierType, options);
    }

    /**
     * Answers with isPollPayCashier alone.
     */
    default boolean isCashierTypeEnabled(String cashierType, JSONObject options) {
        return isPollPayCashier(cashierType, options);
    }

    void setPayCallback(PayCallback callback);

    PayCallback getPayCallback();

    void clearPayCallback();

    /**
     * registerPayCallback and registerCallback both replace the one slot that setPayCallback
     * fills.
     */
    default void registerPayCallback(PayCallback callback) {
        setPayCallback(callback);
    }

    default void registerCallback(PayCallback callback) {
        setPayCallback(callback);
    }

    default void unregisterCallback() {
        clearPayCallback();
    }

    /**
     * Only drops the saved callback; nothing else is reset.
     */
    default void reset() {
        clearPayCallback();
    }
}
