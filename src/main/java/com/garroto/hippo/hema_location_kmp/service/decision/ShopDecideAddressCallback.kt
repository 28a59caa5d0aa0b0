/*
 * Handles the shop decision made for a saved shipping address. On success, a tracking event is
 * recorded and the result goes to the service's address handler together with the listener. On
 * failure, the error is logged, a tracking event carrying the error is recorded, and the listener
 * is notified directly. The same addressId appears in both events.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import hema.location.ShopDecideSource
import hema.location.TrackingClient

/**
 * 收货地址判店回调适配器（内部类）。
 *
 * 将 [ShopDecideSource.onDecide]/[ShopDecideSource.onError] 转发给
 * [decideAddressSuccess]/[decideAddressFailure]，
 * 统一处理判店成功与失败。
 *
 * @param listener 外部判店监听器，回调判店结果
 */
internal class ShopDecideAddressCallback(
    private val addressId: String,
    private val service: ShopDecisionService,
    private val requestId: String,
    private val source: KLocationSource,
    private val origin: AddressChangeOrigin,
    private val listener: ShopDecideListener
) : ShopDecideSource {
    /**
     * The addressId keys both tracking events and goes to
     * handleAddressDecideResult, while requestId, source and origin pass through unchanged.
     */
    override val onDecide: (KShopDecideEntity) -> Unit = { entity -> decideAddressSuccess(listener, addressId, requestId, source, origin, service, entity) }
    /**
     * The failure path uses only listener and addressId. The requestId, source, origin and service
     * are not involved.
     */
    override val onError: (String, String) -> Unit = { errorCode: String, errorMsg: String -> decideAddressFailure(listener, addressId, errorCode, errorMsg) }

    /**
     * 收货地址判店成功：委托给 [ShopDecisionService.handleAddressDecideResult] 处理。
     */
    private fun decideAddressSuccess(
        listener: ShopDecideListener,
        addressId: String,
        requestId: String,
        source: KLocationSource,
        origin: AddressChangeOrigin,
        service: ShopDecisionService,
        result: KShopDecideEntity
    ) {
        // The event is sent before delegating, so it is recorded even if handleAddressDecideResult
        // throws.
        TrackingClient.customEvent(
            "location_service", "shop_decide_addr", "a211289.28272093", "addr.success",
            mapOf("addressId" to addressId)
        )
        // The listener is passed to the service rather than called here. On success, the service
        // therefore controls when and how the listener hears the result.
        service.handleAddressDecideResult(result, addressId, requestId, source, origin, listener)
    }

    /**
     * 收货地址判店失败：记录追踪事件并通过 [ShopDecideListener.onDecideFailed] 通知外部监听器。
     */
    private fun decideAddressFailure(
        listener: ShopDecideListener,
        addressId: String,
        errorCode: String,
        errorMsg: String
    ) {
        KLog.e("KLocation.ShopDecisionService", "收货地址判店失败: errorCode=$errorCode, errorMsg=$errorMsg")
        // Unlike the success event, this one also carries errorCode and errorMsg, under the same
        // category and page values.
        TrackingClient.customEvent(
            "location_service", "shop_decide_addr", "a211289.28272093", "addr.fail",
            mapOf("addressId" to addressId, "errorCode" to errorCode, "errorMsg" to errorMsg)
        )
        // The listener is notified last, after logging and tracking have both run.
        listener.onDecideFailed(errorCode, errorMsg)
    }
}
