/*
 * Holds the mutable query conditions for a category item listing, builds a POST request for the
 * classify-items API from them, and hashes the same conditions into a cache key. Callers set the
 * public properties, call reset when the shop or location context changes, then call toRequest to
 * get the request and getCacheKey to match cached pages. Most parameters are sent only when
 * non-null, while the flags, needProperties and trackInfo are sent on every request.
 */
package com.garroto.hippo.hema_category_kmp.category.model

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.SessionManager
import hema.location.HashUtils
import hema.location.DefaultLocationInfo

@Keep
class KCategoryCondition {

    companion object {
        const val API_QUERY_CLASSIFY_ITEMS = "mtop.wdk.classify.queryclassifyitems.txd"

        const val API_VERSION = "1.0"
    }

    // region public properties

    var shopIds: String? = null
    var catId: String? = null
    var pagination: String? = null
    var originCatId: String? = null
    var catIds: String? = null
    var secCatId: String? = null
    var context: String? = null

    var needProperties: Int = 0
    var needFullPageSize: Boolean = false

    var bizType: String? = null

    var isNOInventory: Boolean = false
    var sort: String? = null

    var enableNisitc: Int = 0
    var enableTmdSelect: Int? = null
    var curItemCatId: String? = null
    var rn: String? = null
    var excludeItemTags: String? = null
    var locationId: String? = null
    var pageRenderType: String? = null
    var scene: String? = null
    var itemIds: String? = null
    var isShelves: Boolean = false
    var isBigCard: Boolean = false
    var lbsInfo: String? = null
    var isElderPageMode: Boolean = false

    var isEnableDiscountSelect: Boolean = false // 是否选择折扣商品
    var priceRangeStart: Int = 0
    /**
     * Int.MAX_VALUE means no upper bound; toRequest sends it as the text null.
     */
    var priceRangeEnd: Int = Int.MAX_VALUE
    var currentSpmPre: String? = null

    // endregion

    fun reset(shopIds: String?, needConfig: Boolean) {
        // Location and lbsInfo are reloaded from DefaultLocationInfo, and paging, category and
        // filter state is cleared. needConfig is unused, and sort, originCatId, curItemCatId,
        // excludeItemTags, pageRenderType, scene, itemIds and needFullPageSize keep their values,
        // so resetSort must be called on its own.
        this.shopIds = shopIds
        locationId = DefaultLocationInfo.INSTANCE.locationIdsByUserAddr
        lbsInfo = DefaultLocationInfo.INSTANCE.lbsInfo
        secCatId = null
        catId = null
        catIds = null
        pagination = null
        context = null
        needProperties = 0
        bizType = null
        isNOInventory = false
        rn = null
        enableNisitc = 0
        enableTmdSelect = null
        isShelves = false

        isEnableDiscountSelect = false
        priceRangeStart = 0
        priceRangeEnd = Int.MAX_VALUE
    }

    /** 重置排序方式 */
    fun resetSort() {
        sort = null
    }

    /**
     * 重置价格区间，恢复默认
     */
    fun resetPriceRange() {
        priceRangeStart = 0
        priceRangeEnd = Int.MAX_VALUE
    }

    /**
     * 设置价格区间
     */
    fun setPriceRange(from: Int, to: Int) {
        // The bounds are not checked against each other, and passing (0, Int.MAX_VALUE) is the
        // same as calling resetPriceRange, so no attribute param is sent.
        this.priceRangeStart = from
        this.priceRangeEnd = to
    }

    fun isFirstPage(): Boolean {
        val pagination = this.pagination
        // A pagination token that starts with -1, such as "-1,20", counts as the first page, as
        // does null, while "0,20" does not.
        return pagination == null || pagination.startsWith("-1")
    }

    internal fun toRequest(): MtopRequest2 {

        val trackInfoBuilder = mutableMapOf<String, Any>()

        // context 为 JSON 对象，其键值并入 trackInfo
        val contextJson = context
        if (!contextJson.isNullOrEmpty()) {
            try {
                // A parse failure is swallowed, leaving only the flags below in trackInfo. Entries
                // with non-String keys or null values are dropped.
                JSON.parseObject(contextJson, Map::class.java)?.forEach { (k, v) ->
                    if (k is String && v != null) {
                        trackInfoBuilder[k] = v
                    }
                }
            } catch (ignore: Throwable) {
            }
        }

        // Set after the context merge, so it overwrites any enableDiscountSelect key that came
        // from context.
        if (isEnableDiscountSelect) {
            // 区分是否为折扣商品
            trackInfoBuilder["enableDiscountSelect"] = "1"
        }
        // Always overwrites a useC key from context, so trackInfo is never empty, e.g.
        // {"useC":true} when context is null.
        trackInfoBuilder["useC"] = true

        // 请求
        return MtopRequest2().apply {
            setApiName(API_QUERY_CLASSIFY_ITEMS)
            setApiVersion(API_VERSION)
            setNeedEcode(false)
            setNeedSession(false)
            setMethod("post")

            shopIds?.let {
                addParam("shopIds", it)
            }
            catId?.let {
                addParam("catId", it)
            }
            pagination?.let {
                addParam("pagination", it)
            }
            originCatId?.let {
                addParam("originCatId", it)
            }
            catIds?.let {
                addParam("catIds", it)
            }
            secCatId?.let {
                addParam("secCatId", it)
            }
            // Boolean and Int conditions are sent as their toString text, e.g. "false" or "0".
            addParam("needFullPageSize", needFullPageSize.toString())

            addParam("needProperties", needProperties.toString())
            sort?.let {
                addParam("order", it)
            }
            addParam("trackInfo", JSON.toJSONString(trackInfoBuilder))
            bizType?.let {
                addParam("bizType", it)
            }
            addParam("isNOInventory", isNOInventory.toString())
            curItemCatId?.let {
                addParam("curItemCatId", it)
            }
            addParam("enableNisitc", enableNisitc.toString())
            enableTmdSelect?.let {
                addParam("enableTmdSelect", it.toString())
            }
            rn?.let {
                addParam("rn", it)
            }
            excludeItemTags?.let {
                addParam("excludeItemTags", it)
            }
            locationId?.let {
                addParam("locationId", it)
            }
            pageRenderType?.let {
                addParam("pageRenderType", it)
            }
            scene?.let {
                addParam("scene", it)
            }
            itemIds?.let {
                addParam("itemIds", it)
            }
            lbsInfo?.let {
                addParam("lbsInfo", it)
            }
            // These three channel values are fixed and do not depend on any property.
            addParam("channelSource", "hmtxd")
            addParam("channelScenarioGroup", "HMTXD")
            addParam("channelTerminal", "HMTXD_APP")

            // 价格区间
            if (priceRangeStart != 0 || priceRangeEnd != Int.MAX_VALUE) {
                // With start 10 and no end, the attribute is {"priceRange":"10,null"}; with start
                // 0 and end 50 it is {"priceRange":"0,50"}.
                val end = if (priceRangeEnd == Int.MAX_VALUE) {
                    "null"
                } else {
                    priceRangeEnd.toString()
                }
                addParam(
                    "attribute",
                    JSON.toJSONString(
                        mapOf(
                            "priceRange" to "$priceRangeStart,$end"
                        )
                    )
                )
            }
        }
    }

    /**
     * The list is joined with "|", and joinToString writes null entries as the text null, so an
     * unset field and the string "null" produce the same key.
     */
    fun getCacheKey(): String {
        // The numeric user id comes first, so the key changes whenever that id does. An
        // empty bizType or excludeItemTags is folded to null, so "" and null hash alike.
        val keys = listOf(
            SessionManager.instance.getNumericUserId(),
            shopIds,
            catId,
            pagination,
            originCatId,
            catIds,
            secCatId,
            needFullPageSize,
            needProperties,
            sort,
            context,
            if (bizType.isNullOrEmpty()) null else bizType,
            isNOInventory,
            curItemCatId,
            enableNisitc,
            rn,
            if (excludeItemTags.isNullOrEmpty()) null else excludeItemTags,
            locationId,
            pageRenderType,
            scene,
            itemIds,
            isShelves,
            lbsInfo,
            isEnableDiscountSelect,
            priceRangeStart,
            priceRangeEnd
        )
        val enableTmdSelect = this.enableTmdSelect
        // enableTmdSelect is appended only when set, so while it is null the key matches one
        // computed without this field.
        val key = if (enableTmdSelect == null) {
            keys.joinToString("|")
        } else {
            keys.plus(enableTmdSelect).joinToString("|")
        }
        // The result is the MD5 hex digest of the joined string, so any change to a listed field
        // gives a different key.
        return HashUtils.md5Hex(key)
    }
}
