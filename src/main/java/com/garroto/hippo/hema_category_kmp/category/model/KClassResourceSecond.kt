/*
 * Second-level category resource whose raw fields (child maps, the all-category map, the extend
 * map) are set first, then turned into typed objects by wrapChildCatDO. That method fills
 * childCatList, allCatDOObj and the json map, then derives priceRange from extend. The resolve
 * overrides pass catId, tags and picture titles to the base class. hasAllCatTab and priceRange
 * depend on wrapChildCatDO having run.
 */
package com.garroto.hippo.hema_category_kmp.category.model

import com.alibaba.fastjson.JSONObject
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import com.garroto.hippo.hema_common_kmp.json.getString

@Keep
open class KClassResourceSecond : KBaseClassify() {
    var priceRange: List<Int>? = null
    var catId: String? = null
    var allCatDO: Map<String, Any?>? = null

    @TrackField
    var allCatDOObj: KChildCatDO? = null
    var childCatDO: List<Map<String, Any?>>? = null
    var enableOrder: Int = 0
    var enableNisitc: Int = 0
    var tags: String? = null
    var tagPicUrl: String? = null
    var tagType: Int = 0
    var extend: Map<String, Any?>? = null
    var itemCount: String? = null
    var picResources: List<KCatPicResource>? = null
    open var trackParams: Map<String, @JvmSuppressWildcards Any?>? = null

    @TrackField
    var childCatList: MutableList<KChildCatDO> = mutableListOf()

    @TrackField
    var json: MutableMap<String, Any?> = mutableMapOf()

    override fun resolveCatId(): String? = catId

    override fun resolveTags(): String? = tags

    override fun resolveTagsImg(): String? = tagPicUrl

    override fun resolveTagType(): Int = tagType

    override fun resolveUnselectPicTitle(): String? =
        getString(extend, "unselectPicTitle")

    override fun resolveSelectPicTitle(): String? =
        getString(extend, "selectPicTitle")

    /**
     * Each non-empty raw child map becomes a KChildCatDO through fastjson, and its raw map is kept
     * in the same order. If anything in the loop throws, runCatching stops it and keeps the
     * children converted so far. When childCatDO is null or empty, childCatList is not cleared.
     */
    fun wrapChildCatDO(secondCatModel: Map<String, Any?>?) {
        val newChildCatDo = mutableListOf<Map<String, Any?>>()
        val rawList = this.childCatDO
        if (!rawList.isNullOrEmpty()) {
            runCatching {
                childCatList.clear()
                for (item in rawList) {
                    if (item.isEmpty()) continue
                    // Keys are turned into strings for JSONObject. A missing catId is then taken
                    // from the raw map's "catId", but only when that value is a String.
                    val childCat = JSONObject(
                        item.mapKeys { it.key.toString() }
                    ).let { jsonObj ->
                        jsonObj.toJavaObject(KChildCatDO::class.java)
                    } ?: continue
                    if (childCat.catId.isNullOrEmpty()) {
                        childCat.catId = item["catId"] as? String
                    }
                    childCatList.add(childCat)
                    newChildCatDo.add(item)
                }
            }
        }

        // allCatDOObj changes only when allCatDO is non-null, and an empty map sets it to null.
        val allCatRaw = this.allCatDO
        if (allCatRaw != null) {
            var allCatObj: KChildCatDO? = null
            if (allCatRaw.isNotEmpty()) {
                val jsonObj = JSONObject(allCatRaw.mapKeys { it.key.toString() })
                allCatObj = jsonObj.toJavaObject(KChildCatDO::class.java)
            }
            allCatObj?.let { obj ->
                if (obj.catId.isNullOrEmpty()) {
                    obj.catId = allCatRaw["catId"] as? String
                }
            }
            allCatDOObj = allCatObj
        }

        // json is rewritten on every call, and "items" holds only the raw maps that converted.
        json["catType"] = 3
        json["items"] = newChildCatDo
        json["secondCatObj"] = secondCatModel

        parsePriceRange()
    }

    /**
     * Keeps the positive integers from the comma-separated pricePoint and sorts them, so "
     * 30,x,10,0" gives [10, 30]. If none are valid, priceRange keeps its earlier value.
     */
    private fun parsePriceRange() {
        val pricePoint = getString(extend, "pricePoint")
        if (pricePoint.isNullOrEmpty()) return
        val points = mutableListOf<Int>()
        for (s in pricePoint.split(",")) {
            val v = s.trim().toIntOrNull()
            if (v != null && v > 0) points.add(v)
        }
        points.sort()
        if (points.isNotEmpty()) {
            priceRange = points
        }
    }

    /**
     * Wraps allCatDO in a one-element list, or returns null when it is absent.
     */
    fun resolveAllCatDOArray(): List<Map<String, Any?>>? {
        val obj = allCatDO ?: return null
        return mutableListOf(obj)
    }

    /**
     * Needs both the raw map and the object that wrapChildCatDO builds from it.
     */
    fun hasAllCatTab(): Boolean {
        return allCatDO != null && allCatDOObj != null
    }

    /**
     * Only the exact string "1" counts as enabled.
     */
    fun enableDiscountSelect(): Boolean {
        val value = getString(extend, "enableDiscountSelect")
        return value == "1"
    }

    /**
     * 浅比较：只比较关键业务字段。
     */
    override fun equals(other: Any?): Boolean {
        // Children are compared only by count, so two different lists of the same size match.
        if (other !is KClassResourceSecond) return false
        return catId == other.catId &&
                title == other.title &&
                enableOrder == other.enableOrder &&
                enableNisitc == other.enableNisitc &&
                childCatList.size == other.childCatList.size
    }
}
