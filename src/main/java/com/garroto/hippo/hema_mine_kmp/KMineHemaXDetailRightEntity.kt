/*
 * Maps a loosely typed detail payload into titles, background URLs, colors and a product list
 * whose entries come from KMineHemaXContentGoodEntity.fromMap. fromMap accepts any non-empty map,
 * so completeness is judged separately by isValid. isValid needs both background URLs and either
 * no products or at least two, so a list of exactly one product makes it invalid.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep

/**
 * 盒马X详情数据
 */
@Keep
class KMineHemaXDetailRightEntity {
    var narrowTitle: String? = null
        internal set

    var wideTitle: String? = null
        internal set

    var subTitleFontColor: String? = null
        internal set

    /**
     * 窄图链接
     */
    var narrowStyleImageUrl: String? = null
        internal set

    /**
     * 宽图链接
     */
    var wideStyleImageUrl: String? = null
        internal set

    /**
     * 价格颜色
     */
    var priceTextColor: String? = null
        internal set

    /**
     * 副价格颜色
     */
    var subPriceTextColor: String? = null
        internal set

    /**
     * 商品列表
     */
    var goodList: List<KMineHemaXContentGoodEntity> = emptyList()
        internal set

    /**
     * 检查数据是否有效
     * @return true表示数据完整，false表示缺少关键数据
     */
    val isValid: Boolean
        get() = !narrowStyleImageUrl.isNullOrEmpty() &&
                !wideStyleImageUrl.isNullOrEmpty() &&
                (goodList.isEmpty() || goodList.size >= 2)

    companion object {
        fun fromMap(map: Map<String, Any>?): KMineHemaXDetailRightEntity? {
            // An empty map also yields null here, unlike the product fromMap, which builds an
            // entry from an empty map.
            if (map == null || map.isEmpty()) return null

            return KMineHemaXDetailRightEntity().apply {
                narrowTitle = map["narrowTitle"] as? String
                wideTitle = map["wideTitle"] as? String
                subTitleFontColor = map["subTitleColor"] as? String
                narrowStyleImageUrl = map["narrowBackgroundUrl"] as? String
                wideStyleImageUrl = map["wideBackgroundUrl"] as? String
                priceTextColor = map["originPriceFontColor"] as? String
                // Only the secondary price color has a fallback; the other colors stay null when
                // they are absent or not strings.
                subPriceTextColor = map["subPriceFontColor"] as? String ?: "#999999"
                // A missing or non-list value becomes an empty list, which still passes isValid.
                val dtos = (map["hemaxHgPromotionItemDTOList"] as? List<*>) ?: emptyList<Any>()
                // Elements that are not maps give null to the product fromMap and are dropped. The
                // cast to Map<String, Any> is unchecked. Products whose own isValid is false are
                // still kept and counted by isValid.
                goodList = dtos.mapNotNull { item ->
                    KMineHemaXContentGoodEntity.fromMap(item as? Map<String, Any>)
                }
            }
        }
    }
}
