/*
 * Holds one operating banner for the "mine" page, filled from a loosely typed map by fromMap.
 * Setters are internal, so outside code can only read the fields. Values of the wrong type fall
 * back to empty strings or null. Width and height come from the w and h query parameters of picUrl
 * and stay 0 unless both parse as positive integers.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep

/**
 * K 版"我的"页运营位。
 *
 * linkUrl 与 picUrl 均非空才被视为有效。
 *
 * [requiredWidth] 和 [requiredHeight] 从 picUrl 的 w/h 参数解析。
 */
@Keep
class KMineBannerItem {
    var linkUrl: String = ""
        internal set
    var picUrl: String = ""
        internal set
    var title: String = ""
        internal set
    /**
     * Keeps whatever map is supplied. It takes no part in equality or hashing.
     */
    var trackParams: Map<String, Any>? = null
        internal set

    /** 从 picUrl 的 w/h 参数解析的宽度，无参数时为 0 */
    var requiredWidth: Int = 0
        internal set
    /** 从 picUrl 的 w/h 参数解析的高度，无参数时为 0 */
    var requiredHeight: Int = 0
        internal set

    val isValid: Boolean
        get() = linkUrl.isNotEmpty() && picUrl.isNotEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KMineBannerItem) return false
        // trackParams and the parsed size are ignored. The size derives from picUrl, so equal
        // picUrls already imply equal sizes.
        return linkUrl == other.linkUrl && picUrl == other.picUrl && title == other.title
    }

    /**
     * Hashes the same three fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = listOf(linkUrl, picUrl, title).hashCode()

    companion object {
        fun fromMap(m: Map<String, Any?>?): KMineBannerItem {
            // A null map yields an empty item, whose isValid is false, rather than null.
            m ?: return KMineBannerItem()
            val item = KMineBannerItem()
            item.linkUrl = (m["linkUrl"] as? String) ?: ""
            item.picUrl = (m["picUrl"] as? String) ?: ""
            item.title = (m["title"] as? String) ?: ""
            @Suppress("UNCHECKED_CAST")
            item.trackParams = (m["trackParams"] as? Map<String, Any>)
            val size = parseSize(item.picUrl)
            if (size != null) {
                item.requiredWidth = size.first
                item.requiredHeight = size.second
            }
            return item
        }

        private fun parseSize(url: String?): Pair<Int, Int>? {
            if (url.isNullOrEmpty()) return null
            // Takes everything after the first '?', so "a.png?w=750&h=200" gives "w=750&h=200". A
            // URL with no '?' yields an empty query.
            val query = url.substringAfter('?', "")
            if (query.isEmpty()) return null
            var w: Int? = null
            var h: Int? = null
            for (pair in query.split("&")) {
                val eq = pair.indexOf('=')
                // Skips pairs with no '=', an empty key such as "=5", or an empty value such as
                // "w=".
                if (eq <= 0 || eq >= pair.length - 1) continue
                val key = pair.substring(0, eq)
                val value = pair.substring(eq + 1)
                // Keys match case-insensitively, and a later repeat overwrites an earlier one. A
                // non-numeric value resets the size to null.
                if (key.equals("w", ignoreCase = true)) w = value.toIntOrNull()
                if (key.equals("h", ignoreCase = true)) h = value.toIntOrNull()
            }
            // "w=750&h=200" returns (750, 200). "w=750" alone, or "w=0&h=200", returns null,
            // leaving both sizes at 0.
            return if (w != null && h != null && w > 0 && h > 0) Pair(w, h) else null
        }
    }
}
