/*
 * Sends the user on after a payment finishes. The finish is reported at once, and the page opens
 * after a one-second delay: either the configured success or pay-result page, or the order's
 * backUrl. The Activity, if the context is one, is finished in the delayed task. Callers pass
 * payStatus 1 for a plain success.
 */
package com.garroto.hippo.buy3.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.buycore.model.CreateOrderResult;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.EHMNavigatorProvider;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果导航器，统一处理支付完成后的页面跳转。
 */
public class PayResultNavigator {

    /**
     * 支付完成后跳转（从 CreateOrderResult 提取信息）
     *
     * @param context     上下文
     * @param result      下单结果
     * @param payStatus   状态值，为 3 时使用另一种成功页链接
     */
    public static void navigateAfterPay(Context context, CreateOrderResult result, int payStatus) {
        // A null context or result does nothing at all, and the finish is not reported either.
        if (context == null || result == null) {
            return;
        }
        navigateAfterPayWithUrls(context, result.bizOrderId, result.backUrl, payStatus);
    }

    /**
     * 支付完成后跳转（显式传入 bizOrderId 和 backUrl）
     *
     * @param context     上下文
     * @param bizOrderId  订单ID
     * @param backUrl     返回/重导链接
     * @param payStatus   状态值，为 3 时使用另一种成功页链接
     */
    public static void navigateAfterPayWithUrls(Context context, String bizOrderId, String backUrl, int payStatus) {
        // The catch covers only the report and the scheduling. An exception inside run() happens
        // later, outside this try.
        try {
            if (context != null) {
                EHMNavigatorProvider.onPayFinished(context, bizOrderId, TrackUtil.getTrackSource(), "fromtradepay", payStatus);
            }
            // 延时 1 秒后跳转
            TaskExecutor.postDelayed(new NamedTask("paysuccess") {
                @Override
                public void run() {
                    // The config is read when the task runs, not when it is scheduled. Because the
                    // default is "true", a missing key means downgrade, which opens the success
                    // page even when a backUrl exists.
                    boolean downgrade = "true".equals(OrangeConfig.getInstance().getConfig("hema_buy", "goto_paysuccess_downgrading", "true"));
                    // 降级或没有回跳链接时，跳转支付成功页
                    if (downgrade || TextUtils.isEmpty(backUrl)) {
                        if (!TextUtils.isEmpty(bizOrderId)) {
                            // payStatus 3 opens the pay-result page; any other value, including 1,
                            // opens the success page.
                            if (payStatus == 3) {
                                NavBuilder.from(context).openString(EHMNavigatorProvider.buildPayResultUrl(bizOrderId, 1, "fromtradepay"));
                            } else {
                                NavBuilder.from(context).openString(EHMNavigatorProvider.buildPaySuccessUrl(bizOrderId, 1, "fromtradepay"));
                            }
                        }
                        // Reaching this point without downgrade means backUrl was empty, so that
                        // case is logged.
                        if (!downgrade) {
                            Map<String, String> params = new HashMap<>();
                            params.put("bizOrderId", bizOrderId);
                            params.put("userid", String.valueOf(HMLogin.getUserId()));
                            TrackUtil.commitEvent("Page_Checkout",
                                    "backUrl_isNull", 0L, params);
                        }
                    } else {
                        if (!TextUtils.isEmpty(backUrl)) {
                            NavBuilder.from(context).openString(backUrl);
                        }
                    }
                    // Finished after the delay on every branch, even when no page was opened.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }, 1000L);
        } catch (Exception ignored) {
        }
    }
}
