/*
 * Declares the purchase operations callers reach without knowing the implementation: creating an
 * order and opening checkout, submitting and confirming the cart, and showing the goods tips
 * sheet. Calls that take a BuyCallback report the outcome there; on success the callback receives
 * a BuyAction that opens checkout only when proceed is called.
 */
package com.garroto.hippo.business;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购买业务（交易模块提供）：建单并打开结算页，提交购物车，确认购物车。
 */
public interface IBuyBusinessProvider {

    /** 建单成功后打开结算页的动作，由回调决定何时执行 */
    interface BuyAction {
        void proceed();
    }

    interface BuyCallback {
        /** 建单成功；action 打开结算页 */
        boolean onSuccess(MtopResponse response, BuyAction action);

        /** 建单失败（response 可能为 null） */
        void onError(MtopResponse response);
    }

    /** 建单并直接打开结算页，失败时提示 */
    void startBuy(Context context, BuyBusinessParams params);

    /**
     * Like startBuy, but the callback hears success or failure and chooses when to run
     * action.proceed().
     */
    void startBuyWithCallback(Context context, BuyBusinessParams params, BuyCallback callback);

    void submitCart(Context context, BuyCallback callback, String buyParam, int subBizType, String shopId,
                    Map<String, String> simpleConfirmExtraMap);

    void startConfirm(Context context, BuyCallback callback, String shopId, long startTime, long endTime, int activityId);

    void confirmCart(Context context, BuyCallback callback, String shopId, int bizType, int subBizType, long startTime,
                     long endTime, int activityId, int channel, String scenario, String scenarioGroup,
                     String simpleConfirmEx);

    /** The sheet listing items with a notice (info: its texts and actions); the callback hears the action chosen. */
    com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment showTradeGoodTips(
            com.alibaba.fastjson.JSONObject info, java.util.List<com.alibaba.fastjson.JSONObject> items,
            TradeTipsCallback callback);

    /** The same sheet listing the items an add-on order can't take. */
    default com.garroto.hippo.uikit.dialog.base.HMBaseSheetDialogFragment createAdditionDialog(
            com.alibaba.fastjson.JSONObject info, java.util.List<com.alibaba.fastjson.JSONObject> blockedItems,
            AdditionActionCallback callback) {
        // Adapts AdditionActionCallback to TradeTipsCallback with a method reference so add-on
        // callers reuse the tips sheet; a null callback is passed as null, since a method
        // reference on null would throw at once.
        return showTradeGoodTips(info, blockedItems, callback == null ? null : callback::onAction);
    }

    /** 重新预载结算页模板 */
    void clearCache();

    /** 交给建单流程处理一个打开结算页的意图 */
    void dispatchIntent(Context context, Intent intent);
}
