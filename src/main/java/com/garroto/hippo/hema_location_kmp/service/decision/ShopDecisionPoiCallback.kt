/*
 * Handles the POI search that follows a successful coordinate-based shop decision. When results
 * exist and the decided entity carries an address, the first POI and the given geoCode fill that
 * address, and the service stores it as the user address. If shop info was supplied, a
 * ShopSwitchDecider built on the service's address cache then processes the switch strategy. The
 * listener gets onShopDecided even for an empty list or a missing address, and onDecideFailed only
 * for a search error or an exception outside the strategy block.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import hema.location.PoiListCallback

/**
 * 经纬度切店成功后的 POI 回调
 */
class ShopDecisionPoiCallback(
    private val entity: KShopDecideEntity,
    private val geoCode: String,
    private val service: ShopDecisionService,
    private val locationSource: KLocationSource,
    private val origin: AddressChangeOrigin,
    private val shopInfo: KAddressShopInfo?,
    private val listener: ShopDecideListener
) : PoiListCallback {
    override fun onPoiList(poiList: List<KPOIInfo>) {
        try {
            if (poiList.isNotEmpty()) {
                val bestPOI = poiList[0]
                val addressShopInfo = entity.addressShopInfo
                val address = addressShopInfo?.address

                // Both checks guard the writes. When either is null, the address update is skipped
                // but the decision is still reported.
                if (addressShopInfo != null && address != null) {
                    address.geoCode = geoCode
                    address.poiUid = bestPOI.poiId
                    address.addrDetail = bestPOI.name
                    // addrName and addrDetail both receive the POI name.
                    address.addrName = bestPOI.name
                    address.poiAddress = bestPOI.fullAddress

                    service.updateUserAddress(locationSource, addressShopInfo, origin)
                }
            }

            if (shopInfo != null) {
                try {
                    // The inner catch swallows strategy failures, so they cannot reach the outer
                    // catch and turn an already decided shop into a failure.
                    val shopSwitchDecider = ShopSwitchDecider(service.getAddressCache())
                    shopSwitchDecider.processSwitchStrategy(
                        3,
                        shopInfo,
                        entity
                    )
                } catch (e: Exception) {
                    // 提醒检查异常不影响切店结果
                }
            }

            listener.onShopDecided(entity)
        } catch (e: Exception) {
            // Catches exceptions from the address fill, from updateUserAddress and from the
            // listener's own onShopDecided, reporting them as SYSTEM_ERROR with the exception
            // message.
            listener.onDecideFailed("SYSTEM_ERROR", "搜索 POI 并补全地址信息异常: ${e.message}")
        }
    }

    override fun onPoiError(errorCode: String, errorMsg: String) {
        KLog.e("KLocation.ShopDecisionService", "POI 搜索失败: $errorCode - $errorMsg")
        // The search's own errorCode goes only to the log. The listener always receives
        // SYSTEM_ERROR together with the search message.
        listener.onDecideFailed("SYSTEM_ERROR", "搜索 POI 并补全地址信息异常: $errorMsg")
    }
}
