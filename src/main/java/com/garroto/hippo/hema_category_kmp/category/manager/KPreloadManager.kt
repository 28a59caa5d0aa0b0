/*
 * Preloads category data into KCategoryCacheManager ahead of use: config flags and native ops
 * decide whether preloading runs. Then first-level categories are chosen from click-behavior
 * feature data or from a configured title list. Their second-level data is requested, and the
 * goods list of one second-level resource's third-level category can follow. The second-level and
 * first-category paths skip a request when an unexpired cached entry exists, and the goods path
 * skips on any cached entry. All three paths register their cache key in preloadExecTasks before
 * requesting and remove it in each callback path, so identical requests never overlap.
 * resetForTest clears that set and restores default nativeOps.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_category_kmp.category.api.KFeatureQuery
import com.garroto.hippo.hema_category_kmp.category.api.KPreloadNativeOps
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResultResp
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryModel
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryRequestParams
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult
import com.garroto.hippo.hema_common_kmp.ConfigReader
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.TxdCategory
import hema.location.DefaultLocationInfo
import hema.location.DefaultTaskDispatcher
import hema.location.parseBooleanOrNull

/**
 * Preload entry point.
 */
@Keep
object KPreloadManager {
    /**
     * Cache keys of preload requests started and not yet finished; addCacheKey and removeCacheKey
     * are the only other code that touches it.
     */
    private val preloadExecTasks = HashSet<String>()

    /**
     * Injectable native ops.
     */
    var nativeOps: KPreloadNativeOps = KPreloadNativeOps()

    /** Test-only reset. */
    internal fun resetForTest() {
        preloadExecTasks.clear()
        nativeOps = KPreloadNativeOps()
    }

    /**
     * Reads the config flag only outside auto-test mode with the session enabled, and otherwise
     * returns false; a missing or unparsable value falls back to true.
     */
    fun isPreloadEnable(): Boolean {
        if (nativeOps.notAutoTestMode() && SessionManager.instance.isEnabled()) {
            return configBool("category_preload_enable", true)
        }
        return false
    }

    fun isPreloadInnerEnable(): Boolean {
        if (nativeOps.notAutoTestMode() && SessionManager.instance.isEnabled()) {
            return configBool("category_preload_inner_enable", true)
        }
        return false
    }

    /**
     * Auto-test mode always wins with false; with the session enabled and circle preload open the
     * config is bypassed, otherwise the config decides with default true, even when the session is
     * disabled.
     */
    fun isPreloadNextFirCatEnable(): Boolean {
        if (!nativeOps.notAutoTestMode()) return false
        if (SessionManager.instance.isEnabled() && nativeOps.isCirclePreloadOpen().invoke()) {
            return true
        }
        return configBool("category_preload_next_first_cat_enable", true)
    }

    /**
     * Same decision order as the next-category check, but the config default is false.
     */
    fun isPreloadPreFirCatEnable(): Boolean {
        if (!nativeOps.notAutoTestMode()) return false
        if (SessionManager.instance.isEnabled() && nativeOps.isCirclePreloadOpen().invoke()) {
            return true
        }
        return configBool("category_preload_pre_first_cat_enable", false)
    }

    /**
     * Preloads the user's most-clicked first-level categories, falling back to configured titles
     * when the behavior query returns nothing and useDefault is set.
     */
    fun preloadCategoryByBehavior(
        firstCatList: List<KCategoryModel>,
        limitSize: Int,
        useDefault: Boolean,
        preloadGoods: Boolean,
        postMain: Boolean
    ) {
        if (firstCatList.isEmpty()) return
        val isEnable = isPreloadEnable()
        if (!isEnable) return

        if (postMain) {
            // Scheduled before the behavior query and independently of its outcome, so the full
            // first-category preload runs 200 ms later even if no title matches.
            DefaultTaskDispatcher.instance.postDelayed({ preLoadAllFirstCat() }, 200L)
        }

        // A missing or non-numeric value such as "abc" yields 15 days.
        val days = config("category_preload_first_category_behavior_days", "15")?.toIntOrNull() ?: 15
        // The query covers category clicks on the sub-navigation and home pages within the day
        // window, capped at limitSize entries.
        val query = KFeatureQuery(
            "CATEGORY",
            listOf("Page_SubNavigation", "Page_Home"),
            "clickCategory",
            listOf("Page_SubNavigation_topcategery", "Page_Home_category"),
            days,
            "DAY",
            "SIMPLE",
            limitSize,
            true,
            "TOTAL_COUNT_DESC"
        )
        val catList = nativeOps.queryFeatureData(query)
        // Null and empty results are treated alike; without useDefault nothing is preloaded.
        if (catList.isNullOrEmpty()) {
            if (useDefault) preloadDefaultCategory(firstCatList)
            return
        }
        preloadCategoryByTitles(firstCatList, catList, true, preloadGoods)
    }

    /**
     * Takes the comma-separated titles from config and always asks for goods too, while needPost
     * stays false.
     */
    private fun preloadDefaultCategory(firstCatList: List<KCategoryModel>) {
        val catList = config(
            "category_preload_title_list",
            "果蔬鲜花,肉禽蛋品,海鲜水产"
        )
        val list = splitTrimmed(catList ?: "")
        preloadCategoryByTitles(firstCatList, list, false, true)
    }

    /**
     * Walks firstCatList rather than categoryList, so matches are preloaded in navigation order,
     * and a title repeated in categoryList still triggers at most one call per model.
     */
    private fun preloadCategoryByTitles(
        firstCatList: List<KCategoryModel>,
        categoryList: List<String>,
        isSubNavigation: Boolean,
        preloadGoods: Boolean
    ) {
        if (categoryList.isEmpty()) return
        // The address's shop ids go in as shopIds, and isSubNavigation fills the needPost slot; the
        // isSubNavigation parameter keeps its default of true.
        val shopIds = DefaultLocationInfo.INSTANCE.shopIdsByUserAddr

        for (model in firstCatList) {
            // Titles must match exactly; no trimming or case folding happens here.
            val inList = categoryList.any { it == model.title }
            if (inList) {
                preloadCategoryModel(model, shopIds, isSubNavigation, preloadGoods)
            }
        }
    }

    /**
     * Generates Java overloads so callers can omit the trailing defaulted parameters.
     */
    @JvmOverloads
    fun preloadCategoryModel(
        catModel: KCategoryModel,
        shopIds: String?,
        needPost: Boolean,
        preloadGoods: Boolean,
        isSubNavigation: Boolean = true,
        circleType: String? = null,
        catId: String? = null,
        lbsInfo: String? = null
    ) {
        val param = KSecondCategoryRequestParams()
        param.shopIds = shopIds
        // catId and lbsInfo overwrite the request fields only when given, otherwise the params
        // object keeps its own values.
        if (catId != null) param.locationId = catId
        if (lbsInfo != null) param.lbsInfo = lbsInfo
        param.excludeItemTags = catModel.excludeItemTags
        param.bizType = catModel.bizType
        param.catIds = catModel.frontCatIds
        param.source = if (isSubNavigation) "Page_SubNavigation" else "Page_Navigation"
        val trackParamsMap = LinkedHashMap<String, Any?>()
        // The preload flag is added only for models that carry an spmUrl.
        if (!catModel.spmUrl.isNullOrEmpty()) {
            trackParamsMap["preload"] = "true"
        }
        if (!circleType.isNullOrEmpty()) {
            trackParamsMap["circleType"] = circleType
        }
        // Position is one-based, e.g. a model with index 0 is tracked as 1.
        trackParamsMap["moudleIndex"] = catModel.index + 1
        param.trackInfo = JSON.toJSONString(trackParamsMap)

        // Computed after every field is set, and this same key is used for the cache lookup, the
        // dedupe set and the final removal.
        val cacheKey = param.getCacheKey()
        // Cached + not expired → optionally prefetch goods list, skip request.
        val cacheItem = KCategoryCacheManager.getSecondCatItems(cacheKey, false)
        if (cacheItem != null && !KCategoryCacheManager.isCategoryExpire(cacheItem.cacheParams)) {
            if (preloadGoods) {
                preloadGoodsListForFirstCategory(catModel, cacheItem, shopIds)
            }
            return
        }

        // A pending request for the same key makes this call a no-op, including its goods preload.
        val canExec = addCacheKey(cacheKey)
        if (!canExec) return

        KCategoryDataManager.reqSecondClassify(
            requestId = 0,
            params = param,
            callback = { catId, success, result, msg ->
                if (success && result != null) {
                    // needPost is forwarded to the cache; the key is recomputed from the same
                    // param object.
                    KCategoryCacheManager.putSecondCatItems(param.getCacheKey(), result, true, needPost)
                    if (preloadGoods) {
                        preloadGoodsListForFirstCategory(catModel, result, shopIds)
                    }
                }
                removeCacheKey(cacheKey)
            }
        )
    }

    /**
     * Picks the first type-16 scene content with a non-empty resBean and preloads goods for the
     * first entry of its second-level resource list.
     */
    fun preloadGoodsListForFirstCategory(
        cat: KCategoryModel,
        result: KSecondCategoryResult?,
        shopIds: String?
    ) {
        val r = result ?: return
        val scenes = r.scenes
        if (scenes.isNullOrEmpty()) return

        var beanSecond: List<KClassResourceSecond>? = null
        outer@ for (scene in scenes) {
            if (scene.scenetype != 16) continue
            val contentList = scene.content ?: continue
            for (content in contentList) {
                if (content.resBean.isNotEmpty()) {
                    beanSecond = content.getResourceBeanSecond()
                    // Stops at the first matching content even if its second-level list turns out
                    // empty, in which case nothing is preloaded.
                    break@outer
                }
            }
        }
        val list = beanSecond ?: return
        if (list.isEmpty()) return
        val second = list[0]
        preloadGoodsList(
            KPreloadParams(
                classify = second,
                thirdCat = null,
                shopIds = shopIds,
                bizType = cat.bizType,
                excludeItemTags = cat.excludeItemTags,
                isPreLoadNear = false
            )
        )
    }

    /**
     * Builds a goods-list condition for one third-level category of the given second-level
     * resource and caches the response for later display.
     */
    fun preloadGoodsList(params: KPreloadParams) {
        val secCat = params.classify ?: return
        var originThirdClassify = params.thirdCat
        // Requires either child categories or an all-category tab, otherwise there is nothing to
        // pick.
        if (!(secCat.childCatList.isNotEmpty() || secCat.hasAllCatTab())) return

        val condition = KCategoryCondition()
        condition.reset(params.shopIds, true)
        condition.resetSort()
        condition.secCatId = secCat.catId
        condition.bizType = params.bizType
        condition.excludeItemTags = params.excludeItemTags
        condition.scene = params.scene
        val tmpContext = LinkedHashMap<String, Any?>()
        // Track parameters are copied first, so the tag, circleType and itemCardType entries below
        // overwrite same-named keys.
        val trackMap = parseContext(secCat.trackParams)
        if (trackMap != null) {
            for ((k, v) in trackMap) {
                tmpContext[k.toString()] = v
            }
        }
        val dyn = secCat.dynamicTagInfo
        if (dyn != null) {
            tmpContext["tag_type"] = dyn["tagType"]
            tmpContext["tag_id"] = dyn["chaosId"]
        }
        if (!params.circleType.isNullOrEmpty()) {
            tmpContext["circleType"] = params.circleType
        }
        if (!params.itemCardType.isNullOrEmpty()) {
            tmpContext["itemCardType"] = params.itemCardType
        }
        condition.context = JSON.toJSONString(tmpContext)
        condition.needProperties = 0
        condition.needFullPageSize = true
        condition.enableNisitc = secCat.enableNisitc
        // True only when the resolved tag type is exactly 1.
        condition.isShelves = secCat.resolveTagType() == 1

        // 获取需要请求的三级分类 catId
        val listArray: List<Map<String, Any?>>?
        var pageOffset = "-1-10-1"
        var thirdClassify: KChildCatDO? = null
        // The all-category object is used when the caller passed that very instance, compared by
        // identity, or passed nothing and one exists. Otherwise the given child is used, or the
        // first child if none was given, and the pagination string gets an extra "-1", giving
        // "-1-10-1-1".
        if ((originThirdClassify != null && originThirdClassify === secCat.allCatDOObj) || (originThirdClassify == null && secCat.allCatDOObj != null)) {
            thirdClassify = secCat.allCatDOObj
            listArray = secCat.resolveAllCatDOArray()
        } else {
            pageOffset = "-1-10-1" + "-1"
            thirdClassify = originThirdClassify ?: secCat.childCatList[0]
            listArray = secCat.childCatDO
        }
        val childCatId = thirdClassify?.catId
        // A third-level category without an id ends the preload before any cache key is
        // registered.
        if (childCatId.isNullOrEmpty()) return
        condition.pagination = pageOffset
        condition.curItemCatId = childCatId
        // The same id fills the current, main and origin category fields.
        condition.catId = childCatId
        condition.originCatId = childCatId
        condition.catIds = if (listArray != null) JSON.toJSONString(listArray) else null
        condition.isNOInventory = true

        val cacheKey = condition.getCacheKey()
        val tmpCache = KCategoryCacheManager.getGoodsItems(cacheKey, false)
        // Unlike the second-level path, any cached goods entry skips the request, whether or not
        // it has expired.
        if (tmpCache != null) return
        val canExec = addCacheKey(cacheKey)
        if (!canExec) return

        KCategoryDataManager.requestGoodsListForPreload(
            requestParams = condition,
            successCallback = { responseText ->
                DefaultTaskDispatcher.instance.post {
                    var result: KCategoryItemResult? = null
                    if (responseText != null) {
                        val newValue = JSON.parseObject(responseText, KCategoryItemResultResp::class.java)
                        result = newValue?.data
                    }
                    // Only a response with a non-empty data list is cached, together with its raw
                    // text; an empty or unparsable one just frees the key.
                    if (result != null && !result.dataList.isNullOrEmpty()) {
                        result.responseText = responseText
                        KCategoryCacheManager.putGoodsItems(
                            cacheKey,
                            result,
                            true,
                            params.isPreLoadNear
                        )
                    }
                    removeCacheKey(cacheKey)
                }
            },
            failureAction = {
                removeCacheKey(cacheKey)
            }
        )
    }

    /**
     * Parses a serialized second-level resource and preloads goods for the requested third-level
     * category or for its all-category object.
     */
    fun preloadGoodsListFromJson(
        classifyText: String,
        childCatId: String?,
        needAllClassify: Boolean,
        shopIds: String?,
        bizType: String?,
        excludeItemTags: String?,
        scene: String?
    ) {
        // Both a parse exception and a null parse result end the call silently.
        val classify = runCatching {
            JSON.parseObject(classifyText, KClassResourceSecond::class.java)
        }.getOrNull() ?: return
        // Called before childCatList and allCatDOObj are read below.
        classify.wrapChildCatDO(null)
        var originThirdClassify: KChildCatDO? = null
        if (!needAllClassify) {
            // Find by catId
            for (doItem in classify.childCatList) {
                if (doItem.catId == childCatId) {
                    originThirdClassify = doItem
                    break
                }
            }
        } else {
            originThirdClassify = classify.allCatDOObj
        }
        // When a childCatId was given but no match was found, the call stops. With a null
        // childCatId it continues, and preloadGoodsList then picks the third-level category
        // itself.
        if (childCatId != null && originThirdClassify == null) return
        val param = KPreloadParams(
            classify = classify,
            thirdCat = originThirdClassify,
            shopIds = shopIds,
            bizType = bizType,
            excludeItemTags = excludeItemTags,
            scene = scene
        )
        preloadGoodsList(param)
    }

    /**
     * Preloads the first-category request for the user's address, using the same unexpired-cache
     * check and dedupe as second-level preloads, with needPost false.
     */
    private fun preLoadAllFirstCat() {
        val param = KSecondCategoryRequestParams()
        // The address's shop ids serve as shopIds for the first-category request.
        param.shopIds = DefaultLocationInfo.INSTANCE.shopIdsByUserAddr
        param.source = "Page_Navigation"
        val cacheKey = param.getCacheKey()
        // Cached + not expired → skip
        val cacheItem = KCategoryCacheManager.getSecondCatItems(cacheKey, false)
        if (cacheItem != null && !KCategoryCacheManager.isCategoryExpire(cacheItem.cacheParams)) {
            return
        }

        val canExec = addCacheKey(cacheKey)
        if (!canExec) return

        KCategoryDataManager.reqFirstClassify(
            requestId = 0,
            params = param,
            callback = { catId, success, data, msg ->
                if (success && data != null) {
                    KCategoryCacheManager.putSecondCatItems(param.getCacheKey(), data, true, false)
                }
                removeCacheKey(cacheKey)
            }
        )
    }

    // ---- config helpers ----
    private fun config(key: String, def: String?): String? =
        ConfigReader.instance.getString(TxdCategory.getCategoryName(), key, def)

    private fun configBool(key: String, def: Boolean): Boolean {
        // The default is handed to the reader as a string, so a missing key returns "true" or
        // "false" and parses back to def; a null result also yields def.
        val v = config(key, if (def) "true" else "false") ?: return def
        // A value that does not parse as a boolean falls back to def.
        return parseBooleanOrNull(v) ?: def
    }

    // ---- cache-key dedupe ----
    private fun addCacheKey(key: String): Boolean {
        // Check-then-add: returns false when the key is already in flight, which callers treat as
        // "skip this request".
        if (preloadExecTasks.contains(key)) return false
        preloadExecTasks.add(key)
        return true
    }

    private fun removeCacheKey(key: String) {
        // Removing a key that is absent has no effect.
        preloadExecTasks.remove(key)
    }
}
