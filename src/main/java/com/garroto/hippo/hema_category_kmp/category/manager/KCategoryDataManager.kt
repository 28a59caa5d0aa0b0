/*
 * Sends the category page's first-level, second-level and goods list requests, and prepares goods
 * list data for display. Each request is stored in its own PendingItemBuffer under the caller's
 * request id before EventDispatcher sends it. The matching callback class removes that id before
 * calling back, and the cancel methods drain the buffers and cancel what they return.
 * queryItemList tries a cached first page before going to the network. handleItemResult builds
 * beans from raw item maps and passes them through nativeOps, which every callback class also
 * reads.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.garroto.hippo.hema_category_kmp.category.api.KCategoryNativeOps
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemBean
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult
import com.garroto.hippo.hema_category_kmp.category.model.KGoodsItemShowTpl
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryRequestParams
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResultResp
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.cancelRequest
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import com.garroto.hippo.hema_common_kmp.json.getString
import hema.location.Action2
import hema.location.BooleanCallback
import hema.location.DefaultTaskDispatcher
import hema.location.FourArgCallback

@Keep
object KCategoryDataManager {

    internal val firstClassifySlot = PendingItemBuffer()
    internal val secondClassifySlot = PendingItemBuffer()
    internal val itemListSlot = PendingItemBuffer()

    const val PRE_RENDER_SKIP = -1

    var nativeOps: KCategoryNativeOps = KCategoryNativeOps()

    /**
     * Rebuilds data.categoryItemList from data.dataList and returns the flag used for caching. It
     * returns true at once for null data or an empty dataList, leaving categoryItemList untouched.
     * Each non-empty map becomes a KCategoryItemBean with its keys stringified, and null or empty
     * maps and failed conversions are skipped. The original map is kept on the bean and then gets
     * the isShelves and elderPageMode flags, so these land in the map after the bean was built.
     */
    internal fun handleItemResult(
        data: KCategoryItemResult?,
        requestParams: KCategoryCondition,
    ): Boolean {
        val dataList = data?.dataList
        if (data == null || dataList.isNullOrEmpty()) return true
        data.categoryItemList.clear()
        for (mapItem in dataList) {
            val goodsItemBean = if (mapItem.isNullOrEmpty()) {
                null
            } else {
                JSONObject(mapItem.mapKeys { it.key.toString() }).toJavaObject(KCategoryItemBean::class.java)
            }
            if (goodsItemBean == null) continue
            goodsItemBean.json = mapItem
            mapItem["isShelves"] = requestParams.isShelves
            data.categoryItemList.add(goodsItemBean)

            // If the request is in big-card mode, or nativeOps marks this item's catId as large,
            // the item gets a show template (created if missing) carrying the large-card template
            // id.
            if (requestParams.isBigCard || nativeOps.isLargeCard(goodsItemBean.catId)) {
                goodsItemBean.item?.apply {
                    if (itemShowTpl === null) {
                        itemShowTpl = KGoodsItemShowTpl()
                    }
                    itemShowTpl?.templateId = nativeOps.largeCardTemplateId
                }
            }
            mapItem["elderPageMode"] = requestParams.isElderPageMode
            val proxySpmPre = requestParams.currentSpmPre
            if (!proxySpmPre.isNullOrEmpty()) {
                injectSpmPre(mapItem, proxySpmPre)
            }
        }

        // This result is returned as needChecked. The list is then replaced by what
        // preCheckTemplate returns, and processTemplate gets a pre-render start computed on the
        // new size.
        val needChecked = nativeOps.decryptPrice(data)
        data.categoryItemList = nativeOps.preCheckTemplate(data.categoryItemList).toMutableList()
        nativeOps.processTemplate(
            requestParams, data.categoryItemList,
            preRenderStartIndex(data.categoryItemList.size, requestParams.isFirstPage()),
        )
        return needChecked
    }

    // 注入 spm-pre 埋点参数
    private fun injectSpmPre(mapItem: MutableMap<String, Any?>, proxySpmPre: String) {
        runCatching {
            val item = mapItem["item"] as? MutableMap<String, Any?> ?: return
            val trackParams = item["trackParams"] as? MutableMap<String, Any?> ?: return
            val click = trackParams["click"] as? MutableMap<String, Any?> ?: return
            val args = click["args"] as? MutableMap<String, Any?> ?: return
            args["spm-pre"] = proxySpmPre
        }
    }

    /**
     * Returns the index from which items are pre-rendered, or PRE_RENDER_SKIP. Examples: 0 items
     * gives -1; 5 items on a later page gives 0; 7 items on the first page gives -1; 8 items on
     * the first page gives 6.
     */
    fun preRenderStartIndex(curItemNum: Int, isFirstPage: Boolean): Int {
        return when {
            curItemNum <= 0 -> PRE_RENDER_SKIP
            !isFirstPage -> 0
            curItemNum <= 7 -> PRE_RENDER_SKIP
            else -> 6
        }
    }

    /**
     * Returns null for a null or empty string, a missing data field or a missing scenes list. For
     * scene types 1, 15 and 16, every classification in the scene's content gets wrapResource and
     * the scene type, and other scenes stay as parsed. Parse exceptions are not caught here; both
     * classify callbacks catch them.
     */
    fun wrapJson(json: String?): KSecondCategoryResult? {
        if (json.isNullOrEmpty()) return null
        val data = JSON.parseObject(json, KSecondCategoryResultResp::class.java)
            ?.data ?: return null
        val sceneList = data.scenes ?: return null
        data.responseText = json
        for (itemScene in sceneList) {
            when (itemScene.scenetype) {
                1, 15, 16 -> {
                    val contentList = itemScene.content ?: continue
                    for (classification in contentList) {
                        // wrapResource gets the type before it is stored on the classification.
                        classification.wrapResource(itemScene.scenetype)
                        classification.scenetype = itemScene.scenetype
                    }
                }
            }
        }
        return data
    }

    fun reqFirstClassify(
        requestId: Int,
        params: KSecondCategoryRequestParams,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
    ) {
        val request = params.toFirstClassifyRequest()
        // The request is stored before dispatch, so it is already in the buffer if the callback
        // runs before dispatch returns, and cancelFirRequestIfNeed can reach it.
        firstClassifySlot.put(requestId, request)
        EventDispatcher.instance.dispatch(request, FirstClassifyCallback(requestId, callback))
    }

    fun reqSecondClassify(
        requestId: Int,
        params: KSecondCategoryRequestParams,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
    ) {
        val id = params.catId
        val secRequest = params.toSecondClassifyRequest()
        secondClassifySlot.put(requestId, secRequest)
        EventDispatcher.instance.dispatch(secRequest, SecondClassifyCallback(id, requestId, callback))
    }

    fun queryItemList(
        requestId: Int,
        requestParams: KCategoryCondition,
        hasCallbackHistoryListener: BooleanCallback<Boolean, Unit>,
        callBack: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
    ) {
        var hasCache = false
        var cacheResponseBean: KCategoryItemResult? = null
        val isFirstPage = requestParams.isFirstPage()
        val cacheKey = requestParams.getCacheKey()
        if (isFirstPage) {
            // 从缓存获取第一页数据
            cacheResponseBean = KCategoryCacheManager.getGoodsItems(cacheKey)
            // The cache is used only on the first page, and only when its first dataList entry has
            // the request's catId. A cached page for another category is ignored and the network
            // is used instead.
            if (cacheResponseBean?.dataList != null && cacheResponseBean.dataList?.isNotEmpty() == true) {
                // 判断是否是相同 catId
                val categoryId = getString(cacheResponseBean.dataList?.get(0), "catId")
                if (categoryId == requestParams.catId) {
                    hasCache = true
                }
            }
        }
        hasCallbackHistoryListener.invoke(hasCache)
        if (hasCache && cacheResponseBean != null) {
            val localCacheResp = cacheResponseBean
            // The cache path never registers in itemListSlot, so the cancel methods do not stop it
            // and its callback is not gated.
            DefaultTaskDispatcher.instance.post {
                try {
                    for (categoryItemBean in localCacheResp.categoryItemList) {
                        val event = categoryItemBean.json ?: continue
                        if (event.remove("collocationFreeMatchData") != null) {
                            event[nativeOps.dxViewForceRenderKey] = true
                        }
                    }
                    // 处理业务逻辑，异常时移除缓存
                    handleItemResult(localCacheResp, requestParams)
                    DefaultTaskDispatcher.instance.postAtFront {
                        callBack.invoke(requestId, true, localCacheResp, null)
                    }
                } catch (e: Exception) {
                    // The failing cache entry is removed and the caller gets a failure with an
                    // empty message.
                    KCategoryCacheManager.removeGoodsItems(cacheKey)
                    DefaultTaskDispatcher.instance.postAtFront {
                        callBack.invoke(requestId, false, null, "")
                    }
                }
            }
            return
        }
        startQueryItemList(requestId, requestParams, isFirstPage, callBack)
    }

    private fun startQueryItemList(
        requestId: Int,
        requestParams: KCategoryCondition,
        isFirstPage: Boolean,
        callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
    ) {
        val request = requestParams.toRequest()
        itemListSlot.put(requestId, request)
        EventDispatcher.instance.dispatch(
            request, ItemListCallback(requestParams, requestId, callback, isFirstPage)
        )
    }

    internal fun buildItemListFailExtra(condition: KCategoryCondition): String {
        return "{catId:${condition.catId}, secCatId:${condition.secCatId}}"
    }


    /**
     * Preload requests go into no buffer, so the cancel methods leave them alone. Their callback
     * gets the raw response text with no parsing.
     */
    fun requestGoodsListForPreload(
        requestParams: KCategoryCondition,
        successCallback: BooleanCallback<String, Unit>,
        failureAction: Action2<Unit>,
    ) {
        val request = requestParams.toRequest()
        EventDispatcher.instance.dispatch(request, PreloadCallback(failureAction, successCallback))
    }

    fun cancelFirRequestIfNeed() {
        // 取消一级分类请求
        for (request in firstClassifySlot.drain()) {
            cancelRequest(request)
        }
    }

    /**
     * Cancels both second-level and goods list requests. First-level requests are cancelled only
     * through cancelFirRequestIfNeed.
     */
    fun cancelSecRequestIfNeed() {
        // 取消二级分类请求
        for (request in secondClassifySlot.drain()) {
            cancelRequest(request)
        }
        // 取消商品请求
        for (request in itemListSlot.drain()) {
            cancelRequest(request)
        }
    }
}
