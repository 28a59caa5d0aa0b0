package com.garroto.hippo.hema_location_kmp.model.decide

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.common.MapReading
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo

/**
 * A shop decision answer (decide for main / by geocode / by address id): the address it decided for,
 * the shop groups that serve it, the shops in range, the lbs string and the ext map (which may carry a
 * "shopDecideExt" section with the switch strategy).
 */
class KShopDecideEntity : java.io.Serializable {
    var lbsInfo: String? = null
    var ext: Map<String, Any?>? = null
    var userAddress: KAddressModel? = null
    var groupList: List<KShopGroupEntity>? = null
    var inShopList: List<KShopInfo>? = null

    var groupEntityList: List<KShopGroupEntity>?
        get() = groupList
        set(value) { groupList = value }

    /** No shop group serves the address. */
    val isOutOfService: Boolean
        get() = groupList.isNullOrEmpty()

    private var shopInfo: KAddressShopInfo? = null

    /** The address with its group (the recently selected one, else the first); built once, then kept. */
    var addressShopInfo: KAddressShopInfo?
        get() {
            if (shopInfo == null && userAddress != null) {
                val groups = groupList
                val group = groups?.firstOrNull { it.recentSelected == "true" } ?: groups?.firstOrNull()
                shopInfo = KAddressShopInfo(userAddress, group)
            }
            return shopInfo
        }
        set(value) { shopInfo = value }

    /** ext["shopDecideExt"], a map or JSON text, read as [ShopDecideExt]. */
    val shopDecideExtParsed: ShopDecideExt?
        get() {
            val raw = ext?.get("shopDecideExt") ?: return null
            val map = MapReading.map(raw)
                ?: (raw as? String)?.let { MapReading.map(JSON.parseObject(it, Map::class.java)) }
                ?: return null
            return ShopDecideExt.fromMap(map)
        }
}

/** The "shopDecideExt" section of a decision's ext map. */
class ShopDecideExt(var switchStrategy: SwitchStrategy? = null) {
    class SwitchStrategy(
        var strategyType: String? = null,
        var fatigueControlKey: String? = null,
        var fatigueControl: String? = null,
        var extInfo: ExtInfo? = null,
    )

    class ExtInfo(
        var groupId: String? = null,
        var shopName: String? = null,
        var addressList: List<KAddressModel>? = null,
        var title: String? = null,
        var message: String? = null,
        var confirmText: String? = null,
        var cancelText: String? = null,
        var shopGeoCode: String? = null,
    )

    companion object {
        fun fromMap(map: Map<String, Any?>): ShopDecideExt {
            val s = MapReading.map(map["switchStrategy"]) ?: return ShopDecideExt()
            val e = MapReading.map(s["extInfo"])
            return ShopDecideExt(
                SwitchStrategy(
                    MapReading.str(s, "strategyType"),
                    MapReading.str(s, "fatigueControlKey"),
                    MapReading.str(s, "fatigueControl"),
                    e?.let {
                        ExtInfo(
                            MapReading.str(it, "groupId"), MapReading.str(it, "shopName"),
                            MapReading.maps(it["addressList"])?.map { a -> KAddressModel.fromMap(a) },
                            MapReading.str(it, "title"), MapReading.str(it, "message"),
                            MapReading.str(it, "confirmText"), MapReading.str(it, "cancelText"),
                            MapReading.str(it, "shopGeoCode"),
                        )
                    },
                )
            )
        }
    }
}
