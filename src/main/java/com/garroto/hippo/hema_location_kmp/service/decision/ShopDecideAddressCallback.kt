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
 * @param f1 外部判店监听器，回调判店结果
 */
internal class ShopDecideAddressCallback(
    private val s: String,
    private val g1: ShopDecisionService,
    private val s1: String,
    private val source: KLocationSource,
    private val origin: AddressChangeOrigin,
    private val f1: ShopDecideListener
) : ShopDecideSource {
    /**
     * The constructor's s is passed on as addressId. It keys both tracking events and goes to
     * handleAddressDecideResult, while s1, source and origin pass through unchanged.
     */
    override val onDecide: (KShopDecideEntity) -> Unit = { entity -> decideAddressSuccess(f1, s, s1, source, origin, g1, entity) }
    override val onError: (String, String) -> Unit = { s3: String, s4: String -> decideAddressFailure(f1, s, s3, s4) }

    /**
     * 收货地址判店成功：委托给 [ShopDecisionService.handleAddressDecideResult] 处理。
     */
    private fun decideAddressSuccess(
        f1: ShopDecideListener,
        addressId: String,
        s1: String,
        source: KLocationSource,
        origin: AddressChangeOrigin,
        service: ShopDecisionService,
        result: KShopDecideEntity
    ) {
        // The success event is recorded before the hand-off, so it is logged even if
        // handleAddressDecideResult throws.
        TrackingClient.customEvent(
            "location_service", "shop_decide_addr", "a211289.28272093", "addr.success",
            mapOf("addressId" to addressId)
        )
        service.handleAddressDecideResult(result, addressId, s1, source, origin, f1)
    }

    /**
     * 收货地址判店失败：记录追踪事件并通过 [ShopDecideListener.onDecideFailed] 通知外部监听器。
     */
    private fun decideAddressFailure(
        f1: ShopDecideListener,
        addressId: String,
        errorCode: String,
        errorMsg: String
    ) {
        KLog.e("KLocation.ShopDecisionService", "收货地址判店失败: errorCode=$errorCode, errorMsg=$errorMsg")
        TrackingClient.customEvent(
            "location_service", "shop_decide_addr", "a211289.28272093", "addr.fail",
            mapOf("addressId" to addressId, "errorCode" to errorCode, "errorMsg" to errorMsg)
        )
        // Failure goes straight to the listener. Unlike success, nothing passes through
        // ShopDecisionService.
        f1.onDecideFailed(errorCode, errorMsg)
    }
}
