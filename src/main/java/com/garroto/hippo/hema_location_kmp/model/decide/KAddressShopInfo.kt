package com.garroto.hippo.hema_location_kmp.model.decide

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.common.MapReading
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo

/** The current delivery address with the shop group serving it (what the address cache holds). */
data class KAddressShopInfo(
    var address: KAddressModel? = null,
    var shopGroupEntity: KShopGroupEntity? = null,
) : java.io.Serializable {

    /** Location ids of the shops that serve the address. */
    fun obtainServiceableLocationIds(): String? = shopGroupEntity?.locationIds

    fun obtainShopList(): List<KShopInfo>? = shopGroupEntity?.shopList

    fun isBasicInfoComplete(): Boolean =
        address != null && !address?.geoCode.isNullOrEmpty() && shopGroupEntity != null

    companion object {
        fun fromMap(map: Map<String, Any?>): KAddressShopInfo = KAddressShopInfo(
            address = MapReading.map(map["address"])?.let { KAddressModel.fromMap(it) },
            shopGroupEntity = MapReading.map(map["shopGroupEntity"])?.let { KShopGroupEntity.fromMap(it) },
        )
    }
}
