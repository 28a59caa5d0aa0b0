/*
 * Handles the POI search made after coordinate compensation. A non-empty list copies the first
 * POI's id, name and full address into the address model, then hands control to the service's
 * geocode check and shop decision. An empty list, an exception during those steps, or a search
 * error each invoke the callback with null instead.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import hema.location.BooleanCallback
import hema.location.PoiListCallback

/**
 * 经纬度补偿后的 POI 回调
 */
class PoiCompensateCallback(
    private val model: KAddressModel,
    private val service: ShopDecisionService,
    private val locationSource: KLocationSource,
    private val strategy: MainDecideShopPopSwitchStrategy?,
    private val shopInfo: KAddressShopInfo,
    private val origin: AddressChangeOrigin,
    private val callback: BooleanCallback<String?, Unit>?
) : PoiListCallback {
    override fun onPoiList(poiList: List<KPOIInfo>) {
        try {
            if (poiList.isNotEmpty()) {
                // The first entry is treated as the best match, so the search's ordering decides
                // which POI fills the model.
                val bestPOI = poiList[0]
                // 使用 poiId 而非 poiUid
                model.poiUid = bestPOI.poiId
                model.addrDetail = bestPOI.name
                model.poiAddress = bestPOI.fullAddress

                // Runs only after the model fields are written. The callback is passed through
                // unchanged, so on this path the service decides when and with what value it
                // fires.
                service.checkGeoCodeAndDecide(
                    locationSource,
                    strategy,
                    shopInfo,
                    origin,
                    callback
                )

            } else {
                callback?.invoke(null)
            }
        } catch (e: Exception) {
            // Catches exceptions from the field writes and from the decision call alike. They are
            // reported as a null result without being logged or rethrown.
            callback?.invoke(null)
        }
    }

    override fun onPoiError(errorCode: String, errorMsg: String) {
        KLog.e("KLocation.ShopDecisionService", "POI 搜索失败: $errorCode - $errorMsg")
        // The error code and message are only logged. The caller sees the same null it gets for an
        // empty list.
        callback?.invoke(null)
    }
}
