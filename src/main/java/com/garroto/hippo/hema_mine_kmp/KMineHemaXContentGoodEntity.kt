/*
 * Builds one product entry from a loosely typed map. Prices are stored as Long values and turned
 * into strings on each read by centsToYuan. The entry counts as valid only when it has a non-empty
 * picture.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.centsToYuan

/**
 * 盒马X商品
 */
@Keep
class KMineHemaXContentGoodEntity {
    var itemPic: String? = null
        internal set
    var unit: String? = null
        internal set
    internal var originPrice: Long = 0L
    internal var fixPrice: Long = 0L

    /**
     * 原价
     */
    val formattedOriginPrice: String
        get() = centsToYuan(originPrice)

    val formattedFixPrice: String
        get() = centsToYuan(fixPrice)

    val isValid: Boolean
        get() = !itemPic.isNullOrEmpty()

    companion object {
        // Returns null only for a null map. Missing or mistyped keys leave fields at null or 0
        // instead of failing, so an empty map still gives an entry, though an invalid one.
        fun fromMap(map: Map<String, Any>?): KMineHemaXContentGoodEntity? {
            if (map == null) return null

            return KMineHemaXContentGoodEntity().apply {
                itemPic = map["mainPic"] as? String
                unit = map["priceUnit"] as? String
                originPrice = when {
                    // The price may be a Number, where toLong drops fractions so 12.9 becomes 12,
                    // or a numeric String; any other type, text such as "abc", or a missing key
                    // yields 0.
                    map.containsKey("price") -> (map["price"] as? Number)?.toLong() ?: (map["price"] as? String)?.toLongOrNull() ?: 0L
                    else -> 0L
                }
                fixPrice = when {
                    // Follows the same fallback chain as price.
                    map.containsKey("hgPrice") -> (map["hgPrice"] as? Number)?.toLong() ?: (map["hgPrice"] as? String)?.toLongOrNull() ?: 0L
                    else -> 0L
                }
            }
        }
    }
}
