/*
 * Attaches POI search results to a shop-decision result that already exists. On success, the POI
 * list is converted and handed to the service together with the entity's shipping address. On
 * error, only a log line is written.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo
import com.garroto.hippo.hema_location_kmp.model.poi.PoiConverter
import hema.location.PoiListCallback

/**
 * POI 搜索结果回调适配器（内部类）。
 *
 * 搜索成功时将 POI 列表应用到判店结果的收货地址上，失败时仅记录日志。
 *
 * @param decideEntity 本次判店结果，用于取得收货地址
 */
internal class PoiSearchCallback(
    private val decideEntity: KShopDecideEntity,
    private val service: ShopDecisionService
) : PoiListCallback {

    /**
     * Nothing is applied when addressShopInfo or its address is null. An empty list is still
     * passed on. Any exception from conversion or application is swallowed, so this method always
     * returns normally.
     */
    override fun onPoiList(list: List<KPOIInfo>) {
        try {
            val info = decideEntity.addressShopInfo
            if (info != null) {
                val address = info.address
                if (address != null) {
                    service.applyPoiToAddress(PoiConverter.toPoiList(list), address)
                }
            }
        } catch (e: Exception) {
            // POI 应用失败时静默忽略
        }
    }

    /**
     * Unlike the parallel variant, a failure here does not report to any completion counter.
     */
    override fun onPoiError(errorCode: String, errorMsg: String) {
        KLog.e("KLocation.ShopDecisionService", "POI 搜索失败: errorCode=$errorCode, errorMsg=$errorMsg")
    }
}
