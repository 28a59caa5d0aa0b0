/*
 * Keeps a fixed map from event type names to the subscriber classes that handle them, filled once
 * in the static initializer. getEventsToSubscribe returns that same map instance each time, so a
 * change made by one caller is seen by every later caller.
 */
package com.taobao.android.purchase.core.event;

import com.alibaba.android.ultron.trade.event.c;

import java.util.HashMap;
import java.util.Map;

/**
 * ultron 订阅工具类
 *
 */
public class PurchaseEventSubscribeUtil {

    /**
     * Keys are event type strings and values are classes, not instances.
     */
    private static Map<String, Class<? extends c>> sSubscriberMap;

    // 工具类, 不可实例化
    private PurchaseEventSubscribeUtil() {

    }

    // 初始化
    static {

        sSubscriberMap = new HashMap<>();
        // 订阅器 map
        sSubscriberMap.put("submit", SubmitSubscriber.class);
        sSubscriberMap.put("changeQuantity", ChangeQuantitySubscriber.class);
        sSubscriberMap.put("confirmTownAddress", ConfirmTownSubscriber.class);
        sSubscriberMap.put("verificationCode", VerificationCodeSubscriber.class);
        sSubscriberMap.put("validateSuccess", ValidateSuccessSubscriber.class);
    }

    // get 事件map
    public static Map<String, Class<? extends c>> getEventsToSubscribe() {
        return sSubscriberMap;
    }

}
