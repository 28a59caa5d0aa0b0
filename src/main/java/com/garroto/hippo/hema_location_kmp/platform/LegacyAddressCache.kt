package com.garroto.hippo.hema_location_kmp.platform

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.SpHelper
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo

/** The address cache that app versions before the shared location code kept (read only, to tell a returning user). */
object LegacyAddressCache {
    private const val KEY_LEGACY_SHOP_INFO = "address_shop_info"

    fun readLegacyJson(): String? = SpHelper.instance.get(KEY_LEGACY_SHOP_INFO, null)

    @Suppress("UNCHECKED_CAST")
    fun parseAddressShopInfo(json: String): KAddressShopInfo? =
        (JSON.parseObject(json, Map::class.java) as? Map<String, Any?>)?.let { KAddressShopInfo.fromMap(it) }
}
