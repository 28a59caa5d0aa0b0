package com.garroto.hippo.hema_location_kmp.model.shop

import com.garroto.hippo.hema_location_kmp.model.common.MapReading

/** One shop of a shop group. */
data class KShopInfo(
    var shopId: String? = null,
    var locationId: String? = null,
    var shopName: String? = null,
    var shortShopName: String? = null,
    var bizType: String? = null,
    var businessUnitType: String? = null,
    var locationBizType: String? = null,
    var distance: String? = null,
) : java.io.Serializable {
    companion object {
        fun fromMap(map: Map<String, Any?>): KShopInfo = KShopInfo(
            shopId = MapReading.str(map, "shopId"),
            locationId = MapReading.str(map, "locationId"),
            shopName = MapReading.str(map, "shopName"),
            shortShopName = MapReading.str(map, "shortShopName"),
            bizType = MapReading.str(map, "bizType"),
            businessUnitType = MapReading.str(map, "businessUnitType"),
            locationBizType = MapReading.str(map, "locationBizType"),
            distance = MapReading.str(map, "distance"),
        )
    }
}
