/*
 * Handles the result of a repeat shop decision. On success, the constructor's group replaces the
 * decided group and the result goes back through handleGeoDecideResult. On error, the failure is
 * logged and passed to the GeoDecisionCallback. The geoCode, source, poi, origin and callback are
 * captured at construction and forwarded unchanged, so the re-dispatch runs with the same context
 * as the first decision.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import hema.location.ShopDecideSource

/**
 * 重新判店回调适配器（内部类）。
 *
 * 将 [ShopDecideSource.onDecide]/[ShopDecideSource.onError] 转发给
 * [reDecideSuccess]/[reDecideFailure]，
 * 统一处理重新判店的成功与失败。
 */
internal class ReDecideCallback(
    private val entity: KShopGroupEntity,
    private val service: ShopDecisionService,
    private val geoCode: String,
    private val source: KLocationSource,
    private val callback: GeoDecisionCallback,
    private val poi: KPoi,
    private val origin: AddressChangeOrigin
) : ShopDecideSource {
    /**
     * The lambda parameter is named entity_ so that the property entity (the replacement group)
     * stays visible inside the lambda. The group is passed first and the new result last.
     */
    override val onDecide: (KShopDecideEntity) -> Unit = { entity_ -> reDecideSuccess(entity, service, geoCode, source, callback, poi, origin, entity_) }
    override val onError: (String, String) -> Unit = { errorCode: String, errorMsg: String -> reDecideFailure(callback, errorCode, errorMsg) }

    /**
     * 重新判店成功：用 [group] 覆盖判店结果中的 shopGroupEntity，
     * 然后委托给 [ShopDecisionService.handleGeoDecideResult] 以新 bizGroupType 重新分发。
     */
    private fun reDecideSuccess(
        group: KShopGroupEntity,
        service: ShopDecisionService,
        geoCode: String,
        source: KLocationSource,
        callback: GeoDecisionCallback,
        poi: KPoi,
        origin: AddressChangeOrigin,
        newResult: KShopDecideEntity
    ) {
        // The group is overridden only when addressShopInfo is non-null and has an address. A
        // result lacking either keeps the shopGroupEntity it arrived with.
        newResult.addressShopInfo?.apply {
            if (this.address != null) {
                shopGroupEntity = group
            }
        }
        // bizGroupType always comes from group, so the re-dispatch uses the group's type even when
        // the override above was skipped. The constructor's geoCode is the first argument here.
        service.handleGeoDecideResult(geoCode, newResult, group.bizGroupType, source, callback, poi, origin)
    }

    /**
     * 重新判店失败：记录错误日志并通过 [GeoDecisionCallback.onDecideFailed] 通知。
     */
    private fun reDecideFailure(callback: GeoDecisionCallback, errorCode: String, errorMsg: String) {
        // There is no retry or re-dispatch on failure. The callback receives exactly the code and
        // message delivered here.
        KLog.e("KLocation.ShopDecisionService", "重新判店失败: $errorCode - $errorMsg")
        callback.onFailure(errorCode, errorMsg)
    }
}
