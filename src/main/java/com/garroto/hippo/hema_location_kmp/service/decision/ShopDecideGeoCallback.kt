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
 * @param c1 外部地理判店回调，回调判店结果
 * @param poi 已解析的 POI 信息
 */
internal class ShopDecideGeoCallback(
    private val s: String,
    private val g1: ShopDecisionService,
    private val s1: String,
    private val source: KLocationSource,
    private val c1: GeoDecisionCallback,
    private val poi: KPoi,
    private val origin: AddressChangeOrigin
) : ShopDecideSource {
    /**
     * Here s is used as the geoCode. It keys the tracking events and is the first argument of
     * handleGeoDecideResult, while s1 is passed on as a separate value.
     */
    override val onDecide: (KShopDecideEntity) -> Unit = { entity -> decideGeoSuccess(g1, s1, source, c1, poi, origin, s, entity) }
    /**
     * The failure path needs only the callback and geoCode, so poi and origin play no part in it.
     */
    override val onError: (String, String) -> Unit = { s3: String, s4: String -> decideGeoFailure(c1, s, s3, s4) }

    /**
     * 经纬度判店成功：委托给 [ShopDecisionService.handleGeoDecideResult] 处理。
     */
    private fun decideGeoSuccess(
        g1: ShopDecisionService,
        s1: String,
        source: KLocationSource,
        c1: GeoDecisionCallback,
        poi: KPoi,
        origin: AddressChangeOrigin,
        geoCode: String,
        result: KShopDecideEntity
    ) {
        TrackingClient.customEvent(
            "location_service", "shop_decide_geo", "a211289.28272093", "geo.success",
            mapOf("geoCode" to geoCode)
        )
        g1.handleGeoDecideResult(geoCode, result, s1, source, c1, poi, origin)
    }

    /**
     * 经纬度判店失败：记录追踪事件并通过 [GeoDecisionCallback.onDecideFailed] 通知。
     */
    private fun decideGeoFailure(c1: GeoDecisionCallback, geoCode: String, s1: String, s2: String) {
        KLog.e("KLocation.ShopDecisionService", "经纬度判店失败: errorCode=$s1, errorMsg=$s2")
        // Error code and message go into the event map as received, including empty strings.
        TrackingClient.customEvent(
            "location_service", "shop_decide_geo", "a211289.28272093", "geo.fail",
            mapOf("geoCode" to geoCode, "errorCode" to s1, "errorMsg" to s2)
        )
        c1.onFailure(s1, s2)
    }
}
