/*
 * Parses an order attachment item from a map and attaches exposure and click callbacks. The click
 * callback first records the click and then opens linkUrl through the Navigator.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.Navigator
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.Action2
import hema.location.DefaultAnalyticsTracker

@Keep
class KMineOrderAttachmentItem {

    /**
     * This field is internal and is read by clickTrack for navigation.
     */
    internal var linkUrl: String? = null
    var picUrl: String? = null
        internal set
    var title: String? = null
        internal set
    var onExpose: Action2<Unit>? = null
        internal set
    var onClick: Action2<Unit>? = null
        internal set

    /**
     * title is not checked; only the link and picture URLs must be non-empty.
     */
    fun isValid(): Boolean {
        if (linkUrl.isNullOrEmpty() || picUrl.isNullOrEmpty()) {
            return false
        }
        return true
    }

    companion object Factory {
        fun parse(map: Map<String, Any?>): KMineOrderAttachmentItem {
            val item = KMineOrderAttachmentItem()
            item.apply {
                // as? leaves a field null when its value is missing or not a String, which makes
                // isValid fail for the two URLs.
                linkUrl = map["linkUrl"] as? String
                picUrl = map["picUrl"] as? String
                title = map["title"] as? String
                onExpose = Action2 { exposeTrack() }
                // The item is captured, so the click uses whatever linkUrl holds when the click
                // happens.
                onClick = Action2 { clickTrack(item) }
            }
            return item
        }

        private fun exposeTrack() {
            // The tracker always receives an empty parameter map.
            val tr = LinkedHashMap<String, String>()
            DefaultAnalyticsTracker.instance.exposure(
                "Page_My",
                "order_caipu_expose",
                "a211289.8238533",
                "order.order_caipu_expose",
                tr
            )
        }

        private fun clickTrack(item: KMineOrderAttachmentItem) {
            val tr = LinkedHashMap<String, String>()
            DefaultAnalyticsTracker.instance.click(
                true,
                "Page_My",
                "order_caipu_click",
                "a211289.8238533",
                "order.order_caipu_click",
                tr
            )
            // Navigation runs after the click is recorded, so the click is logged even when
            // linkUrl is null.
            Navigator.instance.openUrl(item.linkUrl.orEmpty())
        }
    }
}
