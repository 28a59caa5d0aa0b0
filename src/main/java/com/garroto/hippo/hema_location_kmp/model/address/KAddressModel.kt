/*
 * Carries a delivery address as mutable fields; fromMap builds one from a server map and deepCopy
 * clones it. fromMap reads each key through MapReading, so numbers or booleans sent as text still
 * parse, and missing values fall back to null, 0 or false. findCurrentBoundShopGroup picks the
 * bound shop group out of groupList. Because the class is Serializable, every object it holds,
 * KShopGroupEntity included, must also be serializable for Java serialization to succeed.
 */
package com.garroto.hippo.hema_location_kmp.model.address

import com.garroto.hippo.hema_location_kmp.model.common.MapReading
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity

/**
 * A delivery address as the address service sends it (user address list, decide answers). An address
 * that has no saved id ("0" or empty) is a disguised one, built from a POI or a geocode.
 */
open class KAddressModel(
    var addreid: String? = null,
    var userId: Long = 0L,
    var addrName: String? = null,
    var addrDetail: String? = null,
    var poiUid: String? = null,
    var poiAddress: String? = null,
    var geoCode: String? = null,
    var linkMan: String? = null,
    var linkPhone: String? = null,
    var addressTag: String? = null,
    var deliveryDockId: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var building: String? = null,
    var roomNum: String? = null,
    var unitNum: String? = null,
    var gmtCreate: String? = null,
    var gmtModified: String? = null,
    var status: String? = null,
    var oftenUse: Boolean = false,
    var halfO2o: Boolean = false,
    var extInfo: String? = null,
    var lbsInfo: String? = null,
    var recentSelectedShopGroupType: String? = null,
    var groupList: List<KShopGroupEntity>? = null,
) : java.io.Serializable {

    /** No saved address id: the address stands for a POI or a geocode. */
    val isDisguised: Boolean
        get() = addreid.isNullOrEmpty() || addreid == "0"

    /** The shop groups serving this address. */
    fun resolveEffectiveGroupList(): List<KShopGroupEntity>? = groupList

    /** The group the address is bound to: the recently selected group type, else the group marked recentSelected. */
    fun findCurrentBoundShopGroup(): KShopGroupEntity? {
        // An address with no group list has no bound group.
        val groups = resolveEffectiveGroupList() ?: return null
        val type = recentSelectedShopGroupType
        // The recorded type wins over the flag: with type "B" and groups "A" (marked
        // recentSelected) and "B", group "B" is returned.
        if (!type.isNullOrEmpty()) {
            // If no group has that type, this falls through to the recentSelected flag rather than
            // returning null.
            groups.firstOrNull { it.bizGroupType == type }?.let { return it }
        }
        // The flag is compared as the text "true". With no match the result is null, and the first
        // group is not used as a fallback.
        return groups.firstOrNull { it.recentSelected == "true" }
    }

    /**
     * Arguments are positional, so a new constructor field must be added here in the same place.
     * The group list is rebuilt from each group's copy(), so replacing or editing the copy's list
     * leaves the original's list alone.
     */
    fun deepCopy(): KAddressModel = KAddressModel(
        addreid, userId, addrName, addrDetail, poiUid, poiAddress, geoCode, linkMan, linkPhone, addressTag,
        deliveryDockId, cityCode, cityName, building, roomNum, unitNum, gmtCreate, gmtModified, status,
        oftenUse, halfO2o, extInfo, lbsInfo, recentSelectedShopGroupType, groupList?.map { it.copy() },
    )

    companion object {
        // A numeric addreid 0 arrives as "0" through toString, so isDisguised is true. A groupList
        // that is not a list gives null, and non-map items in it are skipped.
        fun fromMap(map: Map<String, Any?>): KAddressModel = KAddressModel(
            addreid = MapReading.str(map, "addreid"),
            userId = MapReading.long(map, "userId") ?: 0L,
            addrName = MapReading.str(map, "addrName"),
            addrDetail = MapReading.str(map, "addrDetail"),
            poiUid = MapReading.str(map, "poiUid"),
            poiAddress = MapReading.str(map, "poiAddress"),
            geoCode = MapReading.str(map, "geoCode"),
            linkMan = MapReading.str(map, "linkMan"),
            linkPhone = MapReading.str(map, "linkPhone"),
            addressTag = MapReading.str(map, "addressTag"),
            deliveryDockId = MapReading.str(map, "deliveryDockId"),
            cityCode = MapReading.str(map, "cityCode"),
            cityName = MapReading.str(map, "cityName"),
            building = MapReading.str(map, "building"),
            roomNum = MapReading.str(map, "roomNum"),
            unitNum = MapReading.str(map, "unitNum"),
            gmtCreate = MapReading.str(map, "gmtCreate"),
            gmtModified = MapReading.str(map, "gmtModified"),
            status = MapReading.str(map, "status"),
            oftenUse = MapReading.bool(map, "oftenUse") ?: false,
            halfO2o = MapReading.bool(map, "halfO2o") ?: false,
            extInfo = MapReading.str(map, "extInfo"),
            lbsInfo = MapReading.str(map, "lbsInfo"),
            recentSelectedShopGroupType = MapReading.str(map, "recentSelectedShopGroupType"),
            groupList = MapReading.maps(map["groupList"])?.map { KShopGroupEntity.fromMap(it) },
        )
    }
}
