/*
 * Holds one shop group and builds it from a loosely typed map, such as a parsed JSON answer.
 * fromMap reads each text field through MapReading.str and turns each map of shopList into a
 * KShopInfo through KShopInfo.fromMap. ext is copied into a new HashMap, so later changes to the
 * source map's top level do not show through it.
 */
package com.garroto.hippo.hema_location_kmp.model.shop

import com.garroto.hippo.hema_location_kmp.model.common.MapReading

/** A group of shops serving an address together (one business type). */
data class KShopGroupEntity(
    var groupId: String? = null,
    var groupType: String? = null,
    var bizGroupType: String? = null,
    var groupName: String? = null,
    var shopName: String? = null,
    var shopIds: String? = null,
    var locationIds: String? = null,
    var areaId: String? = null,
    var recentSelected: String? = null,
    var shopList: List<KShopInfo>? = null,
    var ext: Map<String, Any?>? = null,
) : java.io.Serializable {
    companion object {
        /**
         * When MapReading.maps or MapReading.map gives null, shopList or ext stays null rather
         * than empty.
         */
        fun fromMap(map: Map<String, Any?>): KShopGroupEntity = KShopGroupEntity(
            groupId = MapReading.str(map, "groupId"),
            groupType = MapReading.str(map, "groupType"),
            bizGroupType = MapReading.str(map, "bizGroupType"),
            groupName = MapReading.str(map, "groupName"),
            shopName = MapReading.str(map, "shopName"),
            shopIds = MapReading.str(map, "shopIds"),
            locationIds = MapReading.str(map, "locationIds"),
            areaId = MapReading.str(map, "areaId"),
            recentSelected = MapReading.str(map, "recentSelected"),
            shopList = MapReading.maps(map["shopList"])?.map { KShopInfo.fromMap(it) },
            ext = MapReading.map(map["ext"])?.let { HashMap(it) },
        )
    }
}
