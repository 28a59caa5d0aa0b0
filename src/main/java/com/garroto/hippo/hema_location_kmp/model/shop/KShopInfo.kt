/*
 * Holds one shop of a group and builds it from a loosely typed map through fromMap.
 */
package com.garroto.hippo.hema_location_kmp.model.shop

import com.garroto.hippo.hema_location_kmp.model.common.MapReading

/** One shop of a shop group. */
data class KShopInfo(
    var shopId: String? = null,
    var locationId: String? = null,
    var shopName: String? = null,
    var shortShopName: String? = null,
    var bizType: Int = 0,
    var businessUnitType: Int = 0,
    var locationBizType: Int = 0,
    var distance: Double = 0.0,
) : java.io.Serializable {
    companion object {
        /**
         * The three type fields are read as Long and narrowed with toInt, so a value beyond Int
         * range wraps instead of failing. Any of them, or distance, that MapReading gives as null
         * becomes 0 or 0.0, so zero cannot be told apart from absent.
         */
        fun fromMap(map: Map<String, Any?>): KShopInfo = KShopInfo(
            shopId = MapReading.str(map, "shopId"),
            locationId = MapReading.str(map, "locationId"),
            shopName = MapReading.str(map, "shopName"),
            shortShopName = MapReading.str(map, "shortShopName"),
            bizType = MapReading.long(map, "bizType")?.toInt() ?: 0,
            businessUnitType = MapReading.long(map, "businessUnitType")?.toInt() ?: 0,
            locationBizType = MapReading.long(map, "locationBizType")?.toInt() ?: 0,
            distance = MapReading.double(map, "distance") ?: 0.0,
        )
    }
}
