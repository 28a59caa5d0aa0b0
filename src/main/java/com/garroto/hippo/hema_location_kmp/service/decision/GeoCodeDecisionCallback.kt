/*
 * Writes the outcome of a geocode-based shop decision into the user address cache. On success with
 * a non-empty group id, the returned shop info goes to service.updateUserAddress. If its address
 * is missing or has no geo code, the caller's model takes its place first, borrowing cityCode and
 * cityName from the cached address when the model has none. Success and error both set the given
 * decide status and then invoke onComplete.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import hema.location.ShopDecideSource

internal class GeoCodeDecisionCallback(
    model: KAddressModel,
    service: ShopDecisionService,
    source: KLocationSource,
    origin: AddressChangeOrigin,
    status: String,
    onComplete: (() -> Unit)?
) : ShopDecideSource {
    override val onDecide: (KShopDecideEntity) -> Unit = { entity ->
        val info = entity.addressShopInfo
        val groupId = info?.shopGroupEntity?.groupId
        if (!groupId.isNullOrEmpty()) {
            val resolvedAddress = info!!.address
            // An address counts as incomplete when it is null or its geoCode is null or empty.
            val hasValidAddress = resolvedAddress != null && !resolvedAddress.geoCode.isNullOrEmpty()
            if (!hasValidAddress) {
                val incompleteMessage =
                    "geocode 判店返回的 address 为空或不完整（address=${resolvedAddress != null}, geoCode=${resolvedAddress?.geoCode}），直接使用原缓存的完整地址对象"
                if (model.cityCode.isNullOrEmpty()) {
                    val cachedAddress = service.addressCache.getAddressShopInfo()?.address
                    // City data is copied only when the model lacks cityCode and the cached
                    // address has one; cityName is copied along even if it is null.
                    if (!cachedAddress?.cityCode.isNullOrEmpty()) {
                        model.cityCode = cachedAddress?.cityCode
                        model.cityName = cachedAddress?.cityName
                        val cityMessage =
                            "回填原缓存地址前，补齐异步填充的 cityCode=${model.cityCode}, cityName=${model.cityName}"
                    }
                }
                // The whole returned address is replaced by the model, not merged field by field.
                info.address = model
                val restoredMessage =
                    "已回填原缓存地址: addreid=${model.addreid}, geoCode=${model.geoCode}, " +
                            "addrDetail=${model.addrDetail}, poiUid=${model.poiUid}"
            }

            service.updateUserAddress(source, info, origin)
        } else {
            val invalidMessage = "geocode 判店返回的 shopGroupEntity 无效（groupId=$groupId），跳过缓存更新"
        }
        service.addressCache.setDecideStatus(status)
        onComplete?.invoke()
    }
    /**
     * On error the user address is left untouched, but the status and completion hook still run.
     */
    override val onError: (String, String) -> Unit = { code, msg ->
        KLog.d(TAG, "geocode 判店失败: $code - $msg")
        service.addressCache.setDecideStatus(status)
        onComplete?.invoke()
    }

    companion object {
        private const val TAG = "KLocation.ShopDecisionService"
    }
}
