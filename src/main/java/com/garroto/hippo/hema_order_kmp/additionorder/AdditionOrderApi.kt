/*
 * Wraps three server calls for an order that can take added items: checking whether adding is
 * allowed, extending the adding window, and unlocking fulfilment. checkAddition and
 * unlockFulfillment send their fields as a single JSON string param. All three hand the request to
 * EventDispatcher, and unlockFulfillment uses its own UnlockFulfillCallback, so its caller
 * receives no result.
 */
package com.garroto.hippo.hema_order_kmp.additionorder

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.SessionManager

/**
 * 加购订单相关 API 封装。
 */
class AdditionOrderApi {

    /**
     * 校验是否可加购。
     */
    fun checkAddition(mainSaleOrderId: String, callback: ApiCallback) {
        val request =
            MtopRequest2().apply {
                api = "mtop.hema.trade.order.buyer.order.additional.checkadd"
                // LinkedHashMap keeps insertion order, so the JSON lists buyerId and bizOrderId,
                // then the optional additionType, then inFatiguePeriod.
                val checkAddingBody: MutableMap<String, Any?> = LinkedHashMap()
                checkAddingBody["buyerId"] = SessionManager.instance.numericUserId
                checkAddingBody["bizOrderId"] = mainSaleOrderId
                if (AdditionOrderManager.hasAdditionalOrder()) {
                    checkAddingBody["additionType"] = "recommend"
                }
                // This is true while the local count is below 3, so a count of 2 sends true and a
                // count of 3 or more sends false.
                checkAddingBody["inFatiguePeriod"] = AdditionOrderManager.getLocalCount() < 3
                addParam("additionCanAddRequest", JSON.toJSONString(checkAddingBody))
            }
        EventDispatcher.instance.dispatch(request, callback)
    }

    /**
     * 延长加购等待时间。
     */
    fun extendAddTime(bizOrderId: String?, extendAddOrderTime: Int?, callback: ApiCallback) {
        val request =
            MtopRequest2().apply {
                api = "mtop.hema.trade.order.buyer.order.additional.extend"
                // A null id is sent as an empty string, while a null time becomes the text "null"
                // through toString.
                addParam("bizOrderId", bizOrderId ?: "")
                addParam("extendAddOrderTime", extendAddOrderTime.toString())
            }
        EventDispatcher.instance.dispatch(request, callback)
    }

    /**
     * 通知服务端解锁订单履约。
     */
    fun unlockFulfillment(mainSaleOrderId: String) {
        val request =
            MtopRequest2().apply {
                api = "mtop.hema.trade.order.buyer.order.additional.unlockfulfill"
                val unlockBody: MutableMap<String, Any?> = LinkedHashMap()
                // The list holds mainSaleOrderId only when AdditionOrderState has a bizOrderId;
                // otherwise an empty list is sent.
                unlockBody["bizOrderIdList"] =
                    ArrayList<String>().also { list ->
                        if (AdditionOrderState.getBizOrderId() != null) {
                            list.add(mainSaleOrderId)
                        }
                    }
                addParam("additionUnlockRequest", JSON.toJSONString(unlockBody))
            }
        EventDispatcher.instance.dispatch(request, UnlockFulfillCallback())
    }
}
