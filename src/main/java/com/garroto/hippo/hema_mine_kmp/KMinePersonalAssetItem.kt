package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import com.garroto.hippo.hema_common_kmp.json.getString
import com.garroto.hippo.hema_common_kmp.navigationService

/** One asset of the MY page's assets grid (coupons, balance...): "<frontWord><number><unit>" over its name. */
@Keep
class KMinePersonalAssetItem {
    var name: String = ""
    var indicatorNumber: String? = null
    var unitWord: String? = null
    var frontWord: String? = null
    var linkUrl: String? = null
    var onClick: (() -> Unit)? = null

    companion object {
        /** The item of an answer's map; null gives the coupon item with no count. */
        fun create(map: Map<String, Any?>?): KMinePersonalAssetItem {
            val item = KMinePersonalAssetItem()
            item.name = getString(map, "name") ?: "优惠券"
            item.indicatorNumber = getString(map, "indicatorNumber")
            item.unitWord = getString(map, "unitWord")
            item.frontWord = getString(map, "frontWord")
            item.linkUrl = getString(map, "linkUrl")
            item.linkUrl?.takeIf { it.isNotEmpty() }?.let { url -> item.onClick = { navigationService.open(url) } }
            return item
        }
    }
}
