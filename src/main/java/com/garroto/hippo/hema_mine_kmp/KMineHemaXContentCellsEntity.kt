/*
 * Builds a content cell from a map: the title and priority come from the top level, and a
 * KMineHemaXDetailRightEntity is built from the map under moduleData. isValid then requires all
 * three to be present.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.getNestedMap

@Keep
class KMineHemaXContentCellsEntity {
    companion object {
        fun fromMap(map: Map<String, Any>): KMineHemaXContentCellsEntity {
            return KMineHemaXContentCellsEntity().apply {
                this.mainTitle = map["title"] as? String
                // priority may arrive as a number or as a numeric string
                this.priority = (map["priority"] as? Number)?.toInt() ?: (map["priority"] as? String)?.toIntOrNull()
                
                val nestedMap = map.getNestedMap("moduleData")
                this.detailRightEntity = KMineHemaXDetailRightEntity.fromMap(nestedMap)
            }
        }
    }

    var mainTitle: String? = null
        internal set
    var priority: Int? = null
        internal set
    var detailRightEntity: KMineHemaXDetailRightEntity? = null
        internal set

    fun isValid(): Boolean {
        // A null detail entity fails through the == true comparison, while a priority of 0 still
        // counts as present.
        return !mainTitle.isNullOrEmpty() && priority != null && detailRightEntity?.isValid == true
    }
}
