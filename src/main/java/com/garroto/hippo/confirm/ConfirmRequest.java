/*
 * Builds cart-confirm requests that differ in their confirm type and in the extra parameters added
 * to the ext map. A null shop, cart or scenario-group id is sent as an empty string. Ext values
 * are passed through as given, while numbers and booleans are turned into their decimal or
 * true/false text. buildOrder answers through the request builder's callback; the other two
 * register an IRemoteBaseListener.
 */
package com.garroto.hippo.confirm;

import com.garroto.hippo.business.BuyBusinessParams;
import com.garroto.hippo.cart2.mtop.request.confirm.MtopWdkCartConfirmRequestNew;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import java.util.HashMap;
import java.util.Map;

/**
 * The confirms that precede a checkout, all through the cart confirm API: one item bought at once
 * (confirm type 1), the cart's simple confirm (type 2) and the confirm of a cart (type 0). The
 * answer names the order's parameters (exParams, buyParam, selectedShopIds).
 */
public final class ConfirmRequest {
    private ConfirmRequest() {
    }

    public static void buildOrder(BuyBusinessParams params, MtopCallback2 callback) {
        MtopWdkCartConfirmRequestNew request = new MtopWdkCartConfirmRequestNew();
        // The user id comes from the current login rather than from the caller, unlike the other
        // two requests.
        request.setUserId(com.garroto.hippo.base.login.HMLogin.getUserId());
        request.setConfirmType(1);
        // A null shop id goes out as an empty string; the ext values below are put in as given,
        // null included.
        request.setShopIds(params.shopId == null ? "" : params.shopId);
        Map<String, String> ext = new HashMap<>();
        ext.put("itemId", params.itemId);
        ext.put("skuId", params.skuId);
        ext.put("orderParam", params.orderParam);
        // Unlike the other keys, hmFast is left out entirely when it is null.
        if (params.hmFast != null) {
            ext.put("hmFast", params.hmFast);
        }
        request.addExtParam(ext);
        MtopRequestBuilder2.newBuilder(request, callback).startRequest();
    }

    public static void submitCart(String buyParam, long userId, int subBizType, String shopId, String cartIds,
            String scenarioGroup, boolean requestMainSiteCart, String simpleConfirmExtra, IRemoteBaseListener listener) {
        MtopWdkCartConfirmRequestNew request = new MtopWdkCartConfirmRequestNew();
        request.setUserId(userId);
        request.setConfirmType(2);
        request.setShopIds(shopId == null ? "" : shopId);
        request.setCartIds(cartIds == null ? "" : cartIds);
        request.setScenarioGroup(scenarioGroup == null ? "" : scenarioGroup);
        Map<String, String> ext = new HashMap<>();
        ext.put("buyParam", buyParam);
        // Numbers and flags travel as text: subBizType 4 becomes "4", and requestMainSiteCart true
        // becomes "true".
        ext.put("subBizType", String.valueOf(subBizType));
        ext.put("requestMainSiteCart", String.valueOf(requestMainSiteCart));
        ext.put("simpleConfirmExtra", simpleConfirmExtra);
        request.addExtParam(ext);
        RemoteBusiness.build(request).registeListener(listener).startRequest();
    }

    public static void confirmCart(boolean newConfirm, String shopId, long userId, int bizType, int subBizType,
            long startTime, long endTime, int activityId, int channel, String scenario, String scenarioGroup,
            String simpleConfirmEx, IRemoteBaseListener listener) {
        MtopWdkCartConfirmRequestNew request = new MtopWdkCartConfirmRequestNew();
        request.setUserId(userId);
        request.setConfirmType(0);
        // This confirm sends no cart ids, only the shop and the scenario group.
        request.setShopIds(shopId == null ? "" : shopId);
        request.setScenarioGroup(scenarioGroup == null ? "" : scenarioGroup);
        Map<String, String> ext = new HashMap<>();
        ext.put("newConfirm", String.valueOf(newConfirm));
        ext.put("bizType", String.valueOf(bizType));
        ext.put("subBizType", String.valueOf(subBizType));
        // The times are long values written in decimal, so a startTime of 0 is sent as "0"; no
        // unit conversion happens here.
        ext.put("startTime", String.valueOf(startTime));
        ext.put("endTime", String.valueOf(endTime));
        ext.put("activityId", String.valueOf(activityId));
        ext.put("channel", String.valueOf(channel));
        // scenario and simpleConfirmEx are passed as given, null included.
        ext.put("scenario", scenario);
        ext.put("simpleConfirmEx", simpleConfirmEx);
        request.addExtParam(ext);
        RemoteBusiness.build(request).registeListener(listener).startRequest();
    }
}
