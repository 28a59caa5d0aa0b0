/*
 * Reads a loosely typed map into an entity of image URLs, colours, tag text and two string lists.
 * subTitleList comes from the top level of the map, and every other field comes from the map under
 * moduleData. Run isValid after fromMap, because fromMap accepts any non-empty map.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.getNestedMap

@Keep
class KMineHemaXBasicEntity {
    companion object {
        fun fromMap(map: Map<String, Any>): KMineHemaXBasicEntity? {
            // Only an empty map gives null; a non-empty map without the expected keys still yields
            // an entity with null fields, which isValid then rejects.
            if (map.isEmpty()) {
                return null
            }
            return KMineHemaXBasicEntity().apply {
                // Null elements are dropped and others stringified, so [1, null, "a"] becomes
                // ["1", "a"]; a missing or non-list value gives an empty list.
                this.subTitleList = (map["subTitleList"] as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()
                
                val nestedMap = map.getNestedMap("moduleData")
                // Each as? cast turns a value of the wrong type, such as a number, into null
                // instead of throwing.
                this.icon = nestedMap["logoUrl"] as? String
                this.backstageImg = nestedMap["backgroundUrl"] as? String
                this.linkUrl = nestedMap["nextPageUrl"] as? String
                this.buttonMsgColor = nestedMap["buttonMsgColor"] as? String
                this.buttonImg = nestedMap["buttonBackgroundUrl"] as? String
                this.buttonArrow = nestedMap["buttonArrowImg"] as? String
                this.tagContent = nestedMap["tagContent"] as? String
                this.tagContentColor = nestedMap["tagContentColor"] as? String
                this.tagBackgroundColor = nestedMap["tagBackgroundColor"] as? String
                this.tagBorderColor = nestedMap["tagBorderColor"] as? String
                this.tagBottomArrowImg = nestedMap["tagBottomArrowImg"] as? String
                this.buttonTitleList = (nestedMap["buttonMsgList"] as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()
            }
        }
    }

    var icon: String? = null
    var backstageImg: String? = null
    var linkUrl: String? = null
    var buttonMsgColor: String? = null
    var buttonImg: String? = null
    var buttonArrow: String? = null
        internal set
    var tagContent: String? = null
    var tagContentColor: String? = null
    var tagBackgroundColor: String? = null
    var tagBorderColor: String? = null
    var tagBottomArrowImg: String? = null
        internal set
    var subTitleList: List<String> = emptyList()
    var buttonTitleList: List<String> = emptyList()
    
    /**
     * The button and tag fields are not checked, so an entity missing all of them still passes.
     */
    fun isValid(): Boolean {
        return !backstageImg.isNullOrEmpty() && !linkUrl.isNullOrEmpty() && !icon.isNullOrEmpty()
    }
}
