/*
 * Builds a member-center entity from a raw map. Modules tagged MEMBER_CENTER_HEADER supply the
 * basic header entity, and every other module is a candidate content cell. Cells that parse and
 * validate are sorted by priority, with missing priorities last. isValid needs both the header and
 * the content list to be present and report valid.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.getNestedMap

@Keep
class KMineHemaXEntity {

    var mineHemaXBasicEntity: KMineHemaXBasicEntity? = null

    var mineHemaXContentListEntity: KMineHemaXContentListEntity? = null

    var trackParams: Map<String, String>? = null

    fun isValid(): Boolean {
        if (mineHemaXBasicEntity?.isValid() == true && mineHemaXContentListEntity?.isValid() == true) {
            return true
        }
        return false
    }


    companion object Factory {
        fun parse(map: Map<String, Any?>?): KMineHemaXEntity? {
            // A null or empty map yields null rather than an empty entity.
            if (map == null || map.isEmpty()) {
                return null
            }
            val entity = KMineHemaXEntity()
            // A missing or non-list moduleList gives an empty list, and elements that are not maps
            // are dropped.
            val contentMapList = (map["moduleList"] as? List<*>)
                .orEmpty()
                .mapNotNull { it as? Map<*, *> }
            // The first header module that parses successfully becomes the basic entity
            entity.mineHemaXBasicEntity = contentMapList.firstNotNullOfOrNull {
                if (it["moduleType"] == "MEMBER_CENTER_HEADER") {
                    KMineHemaXBasicEntity.fromMap(it as Map<String, Any>)
                } else {
                    null
                }
            }
            // All header modules are excluded here, so an extra header that fails to parse never
            // becomes a cell.
            val contentListMap = contentMapList.filter {
                it["moduleType"] != "MEMBER_CENTER_HEADER"
            }
            val cells = contentListMap
                .mapNotNull {
                    KMineHemaXContentCellsEntity.fromMap(it as Map<String, Any>)
                }
                .filter {
                    it.isValid()
                }
                .sortedBy { it.priority ?: Int.MAX_VALUE }
            // When no cell survives, the content list stays null, so isValid returns false.
            entity.mineHemaXContentListEntity = if (cells.isNotEmpty()) {
                KMineHemaXContentListEntity().apply {
                    cellEntityList = cells
                }
            } else {
                null
            }
            // Entries with null values are dropped, and the others are stringified, so a value of
            // 5 becomes "5".
            entity.trackParams = map.getNestedMap("trackParams").mapNotNull { (key, value) ->
                if (value == null) {
                    null
                } else {
                    key.toString() to value.toString()
                }
            }.toMap()
            return entity
        }
    }
}
