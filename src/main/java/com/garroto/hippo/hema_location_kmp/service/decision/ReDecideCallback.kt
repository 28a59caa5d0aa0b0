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
    private val g1: ShopDecisionService,
    private val s: String,
    private val source: KLocationSource,
    private val c1: GeoDecisionCallback,
    private val poi: KPoi,
    private val origin: AddressChangeOrigin
) : ShopDecideSource {
    /**
     * The constructor's entity is the group forced onto the new result, while entity_ is the fresh
     * decision result.
     */
    override val onDecide: (KShopDecideEntity) -> Unit = { entity_ -> reDecideSuccess(entity, g1, s, source, c1, poi, origin, entity_) }
    override val onError: (String, String) -> Unit = { s1: String, s2: String -> reDecideFailure(c1, s1, s2) }

    /**
     * 重新判店成功：用 [group] 覆盖判店结果中的 shopGroupEntity，
     * 然后委托给 [ShopDecisionService.handleGeoDecideResult] 以新 bizGroupType 重新分发。
     */
    private fun reDecideSuccess(
        group: KShopGroupEntity,
        g1: ShopDecisionService,
        s1: String,
        source: KLocationSource,
        c1: GeoDecisionCallback,
        poi: KPoi,
        origin: AddressChangeOrigin,
        newResult: KShopDecideEntity
    ) {
        // The group replaces shopGroupEntity only when the result has both addressShopInfo and an
        // address. Otherwise the result is passed on unchanged.
        newResult.addressShopInfo?.apply {
            if (this.address != null) {
                shopGroupEntity = group
            }
        }
        // bizGroupType always comes from group, so the re-dispatch uses the group's type even when
        // the override above was skipped. The constructor's s is the first argument here.
        g1.handleGeoDecideResult(s1, newResult, group.bizGroupType, source, c1, poi, origin)
    }

    /**
     * 重新判店失败：记录错误日志并通过 [GeoDecisionCallback.onDecideFailed] 通知。
     */
    private fun reDecideFailure(c1: GeoDecisionCallback, errorCode: String, errorMsg: String) {
        KLog.e("KLocation.ShopDecisionService", "重新判店失败: $errorCode - $errorMsg")
        c1.onFailure(errorCode, errorMsg)
    }
}
