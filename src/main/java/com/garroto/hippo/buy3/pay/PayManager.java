/*
 * Takes an order result from checkout, picks a payment path from its cashierType, and sends the
 * user to a success page or the order detail when payment ends. startTradePay runs
 * TradeCheckUtil.check, and its PayManagerDialogCallback calls routeByCashierType, which
 * dispatches to the address presenter, the success page, an IPayProvider payment, the Alipay SDK
 * PayTask, or a batch-pay request that fetches a pay URL first. A provider payment only starts
 * waiting: it stores the order in the static pendingOrder and awaitingWxPay. The result arrives
 * later through resumePendingOrder or through the callback set by registerPayCallback, which
 * releasePayProvider removes and reset clears.
 */
package com.garroto.hippo.buy3.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.quadaren.txd.retail.R;
import com.taobao.android.y;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.base.pay.PayQueryCallback;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.buy3.mtop.MtopWdkOrderBatchpayRequest;
import com.garroto.hippo.buycore.model.CreateOrderResult;
import com.garroto.hippo.buycore.util.TradeCheckUtil;
import com.garroto.hippo.nav.NavBuilder;
import com.ali.adapt.api.a_2;

import hema.location.AppContextHolder;
import hema.location.UtTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 支付管理器，统一处理：
 * <ul>
 *   <li>收银台类型路由（PP、已支付、微信、URL 跳转、支付宝）</li>
 *   <li>原生支付宝支付调度</li>
 *   <li>微信支付结果回调处理</li>
 *   <li>支付结果上报</li>
 * </ul>
 */
public class PayManager {

    /** 等待微信支付结果的下单结果 */
    public static CreateOrderResult pendingOrder;

    /**
     * Set to true together with pendingOrder when the provider accepts a payment. It is cleared by
     * resumePendingOrder, by handlePayCallback for a wxPay result, and by reset. Both fields are
     * static, so only one order can wait at a time and a second provider payment replaces the
     * first.
     */
    public static boolean awaitingWxPay;

    /**
     * 校验回调后，部分成功时先弹窗提示，否则直接路由支付流程。
     */
    public static void startTradePay(HMUltronTradeActivity activity, CreateOrderResult result) {
        // The callback decides what happens next: it shows a partial-success dialog first, or it
        // calls routeByCashierType directly.
        TradeCheckUtil.check(new PayManagerDialogCallback(result, activity), "HMUltronTradeActivity");
    }

    /**
     * 根据下单结果类型路由支付流程。
     */
    public static void routeByCashierType(final HMUltronTradeActivity activity, final CreateOrderResult result) {
        dispatchByCashierType(activity, result);
    }

    /**
     * 路由到收银台
     */
    private static void dispatchByCashierType(final HMUltronTradeActivity activity, final CreateOrderResult result) {
        // The literal is on the left side of each check, so a null cashierType fails all three
        // checks and goes on to the native or URL path. PP prepares the cashier and hands the
        // order to the address presenter; no payment starts here.
        if ("PP".equalsIgnoreCase(result.cashierType)) {
            activity.prepareCashier();
            final EditAddressPresenter addressPresenter = new EditAddressPresenter();
            addressPresenter.start(activity, result, activity);
            return;
        }

        if ("PAID".equalsIgnoreCase(result.cashierType)) {
            PayResultNavigator.navigateAfterPay(activity, result, 1);
            return;
        }
        // nextUrl is passed to the provider as its sign string.
        if ("CALL_WEIXIN_SDK".equalsIgnoreCase(result.cashierType)) {
            payThroughProvider(activity, result, result.nextUrl);
            return;
        }

        // Native payment is used when simplePay is set or there is no nextUrl. If alipayOrderId or
        // signStr is missing, a pay URL is fetched first; otherwise the Alipay SDK is called at
        // once.
        if (result.simplePay || TextUtils.isEmpty(result.nextUrl)) {
            if ((TextUtils.isEmpty(result.alipayOrderId) || TextUtils.isEmpty(result.signStr))) {
                // bizOrderId may hold several comma-separated ids, and it is sent to the server
                // unchanged.
                requestBatchPay(HMLogin.getSid(), result.bizOrderId, HMLogin.getUserId(), new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(final int id, final MtopResponse mtopResponse,
                                          final BaseOutDo baseOutDo, final Object o) {

                        // Missing fields default to "" and false, so the isEmpty and boolean
                        // checks below treat an absent field as not paid and with no URL.
                        String payUrl = mtopResponse.getDataJsonObject().optString("payUrl", "");
                        final boolean paid = mtopResponse.getDataJsonObject().optBoolean("paid", false);
                        final String redirectType = mtopResponse.getDataJsonObject().optString("redirectType");

                        // paid is checked before payUrl, so an order the server already reports as
                        // paid never starts another payment.
                        if (paid) {
                            PayResultNavigator.navigateAfterPay(activity, result, 1);
                            return;
                        }

                        if (!TextUtils.isEmpty(payUrl)) {
                            // A payUrl with redirectType CALL_WEIXIN_SDK goes to the provider. Any
                            // other redirectType overwrites signStr on the shared result and uses
                            // the Alipay SDK. Example: paid=false, payUrl="abc", redirectType=""
                            // gives signStr="abc" and then startPayment.
                            if (TextUtils.equals("CALL_WEIXIN_SDK", redirectType)) {
                                payWithCashierUrl(activity, result, payUrl);
                            } else {
                                result.signStr = payUrl;
                                startPayment(activity, result);
                            }
                            return;
                        }
                        // Neither paid nor a URL was returned. The second string becomes the
                        // dialog message, the button text comes from alipay_confirm, and pressing
                        // it opens the order detail.
                        showPayDialog(activity,
                                AppContextHolder.getContext().getString(R.string.alipay_exception),
                                activity.getString(R.string.hippo_know), result);
                    }

                    @Override
                    public void onSystemError(final int id, final MtopResponse mtopResponse, final Object o) {
                        // System errors take the same path as business errors.
                        onError(id, mtopResponse, o);
                    }

                    @Override
                    public void onError(final int id, final MtopResponse mtopResponse, final Object o) {
                        // Any request failure opens the order detail and finishes the activity.
                        openOrderAfterFailure(activity, result);
                    }
                });
                return;
            }

            payWithAlipay(activity, result);
            return;
        }

        // Reached only when cashierType matched none of the three values, simplePay is false and
        // nextUrl is not empty.
        y.a().from(activity).a(result.nextUrl);
    }

    /**
     * 使用原生支付宝 SDK 支付
     */
    private static void payWithAlipay(final Activity activity, final CreateOrderResult result) {
        // The start time is taken before the SDK starts, so the reported cost covers the whole
        // payment.
        final long payStartTime = System.currentTimeMillis();
        PayTask task = new PayTask(activity, new PayTask.OnPayListener() {

            @Override
            public void onPaySuccess(final Context context, final String resultStatus,
                                     final String memo, final String result1){
                PayResultNavigator.navigateAfterPay(activity, result, 1);
                reportPayResult(result != null ? result.getPayOptionId() : "", "Page_Checkout",
                        payStartTime, true, resultStatus);
            }

            @Override
            public void onPayFailed(final Context context, final String resultStatus,
                                    final String memo, final String result1){
                openOrderAfterFailure(activity, result);
                reportPayResult(result != null ? result.getPayOptionId() : "",  "Page_Checkout",
                        payStartTime, false, resultStatus);
            }
        });
        // signStr is used as the order string for the SDK. Callers on the batch-pay path have just
        // set it to payUrl.
        task.pay(result.signStr, "");
    }

    /**
     * 上报支付耗时
     */
    private static void reportAliPayCost(String payOptionId, String payFrom,
                                         long startTime,
                                         boolean success, String statusCode) {
        // All values are strings, and payCostTime is in milliseconds. Example: a start time of
        // 1000 and a current time of 3500 give "2500". payOptionId is added only when it is not
        // empty, but statusCode is always put, even when it is null.
        Map<String, String> param = new HashMap<>();
        param.put("payStatus", String.valueOf(success));
        param.put("payCostTime", String.valueOf((System.currentTimeMillis() - startTime)));
        param.put("payFrom", payFrom);
        if (!TextUtils.isEmpty(payOptionId)) {
            param.put("payOptionId", payOptionId);
        }
        param.put("statusCode", statusCode);
        UtTracker.commitEvent("Page_aliPay", "aliPayCostTime", 0L, param);
    }

    private static void payThroughProvider(Context context, CreateOrderResult result, String sign) {
        IPayProvider payProvider = a_2.a().a(IPayProvider.class);
        // If the context, the result or the provider is null, the user falls back to the order
        // detail; openOrderAfterFailure does nothing when the context or the result is null.
        if (context == null || result == null || payProvider == null) {
            openOrderAfterFailure(context, result);
        } else {
            // 调起微信支付
            JSONObject orderInfo = new JSONObject();
            // The key is the same one handlePayCallback reads back to match the callback to
            // pendingOrder.
            orderInfo.put("bizOrderIds", result.bizOrderId);
            payProvider.pay(context, sign, new PayCallback() {
                @Override
                public void onSuccess(Context context, JSONObject jsonObject) {
                    // 等待结果
                    awaitingWxPay = true;
                    // onSuccess only means the provider took the request. The final status comes
                    // later through resumePendingOrder or handlePayCallback.
                    pendingOrder = result;
                }

                @Override
                public void onFail(Context context, JSONObject jsonObject) {
                    // 支付失败，跳转订单详情
                    openOrderAfterFailure(context, result);
                }
            }, orderInfo);
        }
    }

    /**
     * 恢复等待中的微信支付结果的处理
     * <p>
     * 检查：awaitingWxPay == true + pendingOrder != null
     * 作用：主动查询支付状态，跳转支付成功页或订单详情
     */
    public static void resumePendingOrder(final Context context) {
        // Nothing is queried unless a provider payment is waiting and it has an order id.
        if (!awaitingWxPay || pendingOrder == null
                || TextUtils.isEmpty(pendingOrder.bizOrderId)) {
            return;
        }
        // The flag is cleared before the query, so a second resume does not query again.
        // pendingOrder stays set until the query answers, and if the provider is null it stays set
        // with the flag already false.
        awaitingWxPay = false;
        IPayProvider payProvider = a_2.a().a(IPayProvider.class);
        if (payProvider == null) {
            return;
        }
        // 查询支付结果
        payProvider.queryPayStatus(context, pendingOrder.bizOrderId, true, new PayQueryCallback() {
            @Override
            public void onResult(Context context1, int code, JSONObject result) {
                // 已支付，跳转支付成功页
                if (code == 200) {
                    // Code 200 opens the success page and 0 opens the order detail. Any other code
                    // navigates nowhere. The outer context is used, and pendingOrder is read when
                    // the answer arrives.
                    jumpToPaySuccess(context, pendingOrder);
                } else if (code == 0) {
                    // 支付失败，跳转订单详情
                    openOrderAfterFailure(context, pendingOrder);
                }
                // Cleared for every code, including those that did not navigate.
                pendingOrder = null;
            }
        }, null);
    }

    /**
     * 跳转到支付成功页
     */
    public static void jumpToPaySuccess(Context context, CreateOrderResult orderResult) {
        PayResultNavigator.navigateAfterPay(context, orderResult, 1);
    }

    /**
     * 失败跳转订单详情页
     */
    public static void openOrderAfterFailure(Context context, CreateOrderResult result) {
        if (context == null || result == null) {
            return;
        }
        openOrderDetail(context, result.bizOrderId);
    }

    /**
     * 跳转订单详情
     */
    public static void openOrderDetail(Context context, String bizOrderIds) {
        if (context == null){
            return;
        }
        if (!TextUtils.isEmpty(bizOrderIds)) {
            // A single id opens that order's detail, and a comma list opens the order list.
            // Example: "123" opens the detail and "123,456" opens the list. An empty id opens
            // nothing, but the activity is still finished.
            if (bizOrderIds.split(",").length == 1) {
                NavBuilder.from(context).openString("https://h5.shop.example/orderdetail?orderid=" + bizOrderIds + "&navOrigin=trade");
            } else {
                NavBuilder.from(context).openString("https://h5.shop.example/orderlist?order_type=1");
            }
        }
        // Any Activity context is finished once the page is opened, or when no page is opened.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 注册支付结果回调
     */
    public static void registerPayCallback(final Context context) {
        // The callback keeps the context given here, not the one the provider passes. Success and
        // failure both go to handlePayCallback, which reads payStatus itself. releasePayProvider
        // removes the callback again.
        IPayProvider payProvider = a_2.a().a(IPayProvider.class);
        if (payProvider == null) {
            return;
        }
        payProvider.registerCallback(new PayCallback() {
            @Override
            public void onSuccess(Context context1, JSONObject jsonObject) {
                handlePayCallback(context, jsonObject);
            }

            @Override
            public void onFail(Context context1, JSONObject jsonObject) {
                handlePayCallback(context, jsonObject);
            }
        });
    }

    /**
     * 释放支付结果回调
     */
    public static void releasePayProvider() {
        IPayProvider payProvider = a_2.a().a(IPayProvider.class);
        if (payProvider == null) {
            return;
        }
        payProvider.unregisterCallback();
    }

    /**
     * 处理支付结果回调
     *
     * @param context 上下文
     * @param wxResult 回调返回的数据
     */
    public static void handlePayCallback(Context context, JSONObject wxResult) {
        // A null result is ignored.
        if (wxResult == null) {
            return;
        }
        // Acts only while a payment is waiting and both sides carry order ids; any other callback
        // changes nothing.
        if (awaitingWxPay && pendingOrder != null
                && !TextUtils.isEmpty(pendingOrder.bizOrderId)
                && !TextUtils.isEmpty(wxResult.getString("bizOrderIds"))) {
            // 判断回调结果与awaitingWxPay、pendingOrder已缓存的是否是同一笔订单
            String[] pendingOrderIds = pendingOrder.bizOrderId.split(",");
            // Example: pending "11,22" and callback "22" overlap and are handled. A callback of
            // "33" is ignored, and the waiting state stays as it was.
            String[] wxOrderIds = wxResult.getString("bizOrderIds").split(",");
            boolean containPendingOrder = hasOverlap(pendingOrderIds, wxOrderIds);
            if (!containPendingOrder) { // 非同一笔订单数据，不处理
                return;
            }
            //是否来源微信支付
            boolean isWxPay = wxResult.getBooleanValue("wxPay");
            if (isWxPay) {
                awaitingWxPay = false;
                // 判断是否支付成功
                boolean wxSuccess = wxResult.getBooleanValue("payStatus");
                // A false or missing payStatus counts as a failure. pendingOrder is not cleared on
                // either branch.
                if (wxSuccess) {
                    PayResultNavigator.navigateAfterPay(context, pendingOrder, 1);
                } else {
                    openOrderAfterFailure(context, pendingOrder);
                }
            }
        }
    }

    /**
     * 判断两个订单ID数组是否有交集
     *
     * @param arr1 待支付的订单ID
     * @param arr2 回调中返回的订单ID
     * @return 是否包含相同的订单ID
     */
    private static boolean hasOverlap(String[] arr1, String[] arr2) {
        // 使用 Set 提高查找效率
        Set<String> arr1Set = new HashSet<>(Arrays.asList(arr1));
        // 遍历 arr2，检查是否存在于 Set 中
        for (String orderId : arr2) {
            // Ids must match exactly. Spaces are not trimmed, so "1, 2" yields " 2", which does
            // not match "2".
            if (arr1Set.contains(orderId)) {
                return true; // 找到了交集，立即返回
            }
        }
        // 循环结束后也没找到交集
        return false;
    }


    /**
     * @param buyerId        接口依赖：用户ID
     * @param listener 请求结果回调
     */
    public static void requestBatchPay(String sid,
                                        String bizorderIds,
                                        long buyerId,
                                        final IRemoteBaseListener listener) {
        // The listener gets onSuccess, onError or onSystemError for this request.
        MtopWdkOrderBatchpayRequest request = new MtopWdkOrderBatchpayRequest();
        request.setBizOrderId(bizorderIds);
        request.setBuyerId(buyerId);
        request.setSid(sid);
        RemoteBusiness business = RemoteBusiness.build(request);
        business.registeListener(listener);
        business.startRequest();
    }

    /**
     * The dialog has one button. It opens the order detail, which finishes the activity, and then
     * it dismisses the dialog.
     */
    private static void showConfirmDialog(final Activity activity,
                                          String title,
                                          String message,
                                          final CreateOrderResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(AppContextHolder.getContext().getString(R.string.alipay_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openOrderAfterFailure(activity, result);
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * 重置微信支付状态
     */
    public static void reset() {
        pendingOrder = null;
        awaitingWxPay = false;
    }

    /**
     * 支付开始流程。
     */
    public static void startPayment(final Activity activity, CreateOrderResult submiteOrderResult) {
        // Goes straight to the SDK with the result's current signStr.
        payWithAlipay(activity, submiteOrderResult);
    }

    /**
     * 显示支付提示框。
     */
    public static void showPayDialog(Activity activity, String title, String confirmText, CreateOrderResult orderResult) {
        showConfirmDialog(activity, title, confirmText, orderResult);
    }

    /**
     * 使用收银台 URL 发起微信支付。
     */
    public static void payWithCashierUrl(Context context, CreateOrderResult result, String cashierUrl) {
        // cashierUrl takes the place of the sign string passed to the provider.
        payThroughProvider(context, result, cashierUrl);
    }

    /**
     * 上报支付结果到 UT。
     */
    public static void reportPayResult(String payOptionId, String payFrom,
                                         long startTime,
                                         boolean success, String statusCode) {
        reportAliPayCost(payOptionId, payFrom, startTime, success, statusCode);
    }

}
