/*
 * Handles the shop decision made from coordinates identified by geoCode. On success, a tracking
 * event is recorded and the result is passed to handleGeoDecideResult with the captured group
 * type, source, poi, origin and callback. On failure, the error is logged, a tracking event
 * carrying the error is recorded, and the GeoDecisionCallback is notified. The flow mirrors the
 * shipping-address adapter, but is keyed by geoCode instead of addressId.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import hema.location.ShopDecideSource
import hema.location.TrackingClient

/**
 * 经纬度判店回调适配器（内部类）。
 *
 * 将 [ShopDecideSource.onDecide]/[ShopDecideSource.onError] 转发给
 * [decideGeoSuccess]/[decideGeoFailure]，
 * 统一处理判店成功与失败。
 *
 * @param callback 外部地理判店回调，回调判店结果
 * @param poi 已解析的 POI 信息
 */
internal class ShopDecideGeoCallback(
    private val geoCode: String,
    private val service: ShopDecisionService,
    private val shopGroupType: String,
    private val source: KLocationSource,
    private val callback: GeoDecisionCallback,
    private val poi: KPoi,
    private val origin: AddressChangeOrigin
) : ShopDecideSource {
    /**
     * The geoCode keys the tracking events and is the first argument of
     * handleGeoDecideResult, while shopGroupType is passed on as a separate value.
     */
    override val onDecide: (KShopDecideEntity) -> Unit = { entity -> decideGeoSuccess(service, shopGroupType, source, callback, poi, origin, geoCode, entity) }
    /**
     * Failure needs only callback and geoCode. The service, group type, source, poi and origin are
     * unused on this path.
     */
    override val onError: (String, String) -> Unit = { errorCode: String, errorMsg: String -> decideGeoFailure(callback, geoCode, errorCode, errorMsg) }

    /**
     * 经纬度判店成功：委托给 [ShopDecisionService.handleGeoDecideResult] 处理。
     */
    private fun decideGeoSuccess(
        service: ShopDecisionService,
        shopGroupType: String,
        source: KLocationSource,
        callback: GeoDecisionCallback,
        poi: KPoi,
        origin: AddressChangeOrigin,
        geoCode: String,
        result: KShopDecideEntity
    ) {
        // Tracking runs before delegation, so the success event is recorded even if the service
        // call throws.
        TrackingClient.customEvent(
            "location_service", "shop_decide_geo", "a211289.28272093", "geo.success",
            mapOf("geoCode" to geoCode)
        )
        // Here shopGroupType is the value fixed at construction. ReDecideCallback reaches this
        // same method with the replacement group's bizGroupType instead.
        service.handleGeoDecideResult(geoCode, result, shopGroupType, source, callback, poi, origin)
    }

    /**
     * 经纬度判店失败：记录追踪事件并通过 [GeoDecisionCallback.onDecideFailed] 通知。
     */
    private fun decideGeoFailure(callback: GeoDecisionCallback, geoCode: String, errorCode: String, errorMsg: String) {
        // Logging and tracking both happen before the callback, so they run even if the callback
        // throws.
        KLog.e("KLocation.ShopDecisionService", "经纬度判店失败: errorCode=$errorCode, errorMsg=$errorMsg")
        TrackingClient.customEvent(
            "location_service", "shop_decide_geo", "a211289.28272093", "geo.fail",
            mapOf("geoCode" to geoCode, "errorCode" to errorCode, "errorMsg" to errorMsg)
        )
        // The caller's callback is invoked directly with the unchanged code and message. Nothing
        // is routed through the service.
        callback.onFailure(errorCode, errorMsg)
    }
}
