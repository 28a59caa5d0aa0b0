/*
 * Loads the user's "mine" page model from a server render API and falls back to a cached copy for
 * each user when the call can't run or fails. queryMinePage builds shop and location params and
 * stops early when no shop id is known. Otherwise it sends a POST request whose QueryCallback
 * parses the reply on DefaultTaskDispatcher and posts the result back at the front of its queue.
 * Non-degraded replies are written to the cache that loadCachedModel reads.
 */
package com.garroto.hippo.hema_mine_kmp

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.filesystem.CacheStoreProxy
import com.garroto.hippo.hema_common_kmp.ui.ToastHelper
import hema.location.DefaultLocationInfo
import hema.location.DefaultTaskDispatcher

object MinePageRepository {

    fun queryMinePage(
        extPayload: Map<String, Any>?,
        callback: (success: Boolean, pageData: String?, model: KMinePageModel?, message: String?) -> Unit
    ) {
        val shopParams = buildParams()
        // With no shop id, no request is sent, yet the callback still reports success, with null
        // page data and a model built from the cache.
        if (!hasShopIds(shopParams)) {
            ToastHelper.showToast("请先前往首页选择服务门店")
            invokeCallback(callback, true, null, MinePageModelFactory.INSTANCE.buildPageModel(loadCachedModel()), null)
            return
        }

        // Session and login are required, and the params map built above is sent as the POST body.
        val request = MtopRequest2().apply {
            api = "mtop.wdk.render.querymypage.hmtxd"
            version = "1.0"
            setNeedSession(true)
            needLogin = true
            method = "post"
            requestBody = shopParams
        }

        EventDispatcher.instance.dispatch(request, QueryCallback(callback))
    }

    /**
     * Four fixed channel keys plus whatever location values DefaultLocationInfo holds when this is
     * called.
     */
    private fun buildParams(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["renderChannelCode"] = "TXD_APP"
        map["source"] = "hmtxd"
        map["orderTerminal"] = "HMTXD_APP"
        map["scenarioGroup"] = "HMTXD"
        // locationIdsByUserAddr fills both shopIds and locationIds, while shopIdsByUserAddr goes to inShopIds. Each key is
        // present only when its value is non-null.
        DefaultLocationInfo.INSTANCE.locationIdsByUserAddr?.let { map["shopIds"] = it }
        DefaultLocationInfo.INSTANCE.shopIdsByUserAddr?.let { map["inShopIds"] = it }
        DefaultLocationInfo.INSTANCE.locationIdsByUserAddr?.let { map["locationIds"] = it }

        val attribute = HashMap<String, String>()
        DefaultLocationInfo.INSTANCE.lbsInfo?.let { attribute["lbsInfo"] = it }
        // The attribute param is added only when lbsInfo exists, as a JSON string such as
        // {"lbsInfo":"<lbsInfo>"}.
        if (attribute.isNotEmpty()) {
            map["attribute"] = JSON.toJSONString(attribute)
        }
        return map
    }

    // Falls back to the cached page model when no model is given.
    private fun invokeCallback(
        callback: (success: Boolean, pageData: String?, model: KMinePageModel?, message: String?) -> Unit,
        success: Boolean,
        pageData: String?,
        model: KMinePageModel?,
        message: String?
    ) {
        callback(success, pageData, model ?: MinePageModelFactory.INSTANCE.buildPageModel(loadCachedModel()), message)
    }

    fun loadCachedModel(): KMinePageModel? {
        // An exception while reading or parsing yields a model built from null. A missing or empty
        // cache entry returns null instead, because nothing throws in that case.
        return kotlin.runCatching {
            // The key is per SessionManager.instance.numericUserId and must match the key built in
            // cacheModelJson.
            val key = "hippo_mine_page_info_data_" + SessionManager.instance.numericUserId
            val cached = CacheStoreProxy.instance.getValue("mine", key)
            cached?.takeIf { it.isNotEmpty() }?.let { parseModel(it) }
        }.getOrDefault(MinePageModelFactory.INSTANCE.buildPageModel(null))
    }

    /**
     * Null or empty input returns null without parsing, and a parse that throws also gives null.
     */
    fun parseModel(pageData: String?): KMinePageModel? {
        if (pageData.isNullOrEmpty()) return null
        return kotlin.runCatching { KMinePageModel.parse(pageData) }
            .getOrNull()
    }

    fun cacheModelJson(pageData: String?) {
        // Empty data is never written, so an earlier cached entry survives; otherwise the entry is
        // stored without expiry in the "mine" group.
        if (pageData.isNullOrEmpty()) return
        val key = "hippo_mine_page_info_data_" + SessionManager.instance.numericUserId
        CacheStoreProxy.instance.putValueForever("mine", key, pageData)
    }

    private fun hasShopIds(params: Map<String, Any>): Boolean {
        // Only a non-blank String counts, so a value of another type fails the cast and is treated
        // as missing, like "" or whitespace.
        val shopIds = params["shopIds"] as? String
        return !shopIds.isNullOrBlank()
    }

    private class QueryCallback(
        private val callback: (success: Boolean, pageData: String?, model: KMinePageModel?, message: String?) -> Unit
    ) : ApiCallback {
        override fun onSuccess(apiResult: ApiResult) {
            // Any code other than "SUCCESS" is a failure and carries the server message or a
            // default text; invokeCallback adds the cached model.
            if (apiResult.code() != "SUCCESS") {
                invokeCallback(callback, false, null, null, apiResult.message() ?: "查询失败")
                return
            }
            DefaultTaskDispatcher.instance.post { handleQueryResult(apiResult, this, callback) }
        }

        private fun handleQueryResult(
            apiResult: ApiResult,
            queryCallback: QueryCallback,
            resultCallback: (success: Boolean, pageData: String?, model: KMinePageModel?, message: String?) -> Unit
        ) {
            val pageData = apiResult.data()
            // parse is given the cached model through this lambda as its fallback source.
            val model = KMinePageModel.parse(pageData) { loadFallbackModel() }
            if (model != null) {
                // The notification is queued at the front, while the cache write below still runs
                // in this task, and any error from that write is dropped by runCatching.
                DefaultTaskDispatcher.instance.postAtFront { notifyWithModel(resultCallback, pageData, model) }
                // Degraded models are never cached, so they can't overwrite a good cached copy.
                if (!model.isDegraded) {
                    kotlin.runCatching { cacheModelJson(pageData) }
                }
            } else {
                DefaultTaskDispatcher.instance.postAtFront { notifyError(resultCallback, pageData) }
            }
        }

        private fun loadFallbackModel(): KMinePageModel? {
            return loadCachedModel()
        }

        private fun notifyWithModel(
            resultCallback: (success: Boolean, pageData: String?, model: KMinePageModel?, message: String?) -> Unit,
            pageData: String?,
            model: KMinePageModel?
        ) {
            // A success always reports an empty message, never null.
            resultCallback(true, pageData, model, "")
        }

        private fun notifyError(
            resultCallback: (success: Boolean, pageData: String?, model: KMinePageModel?, message: String?) -> Unit,
            pageData: String?
        ) {
            // model is null here, so invokeCallback substitutes the cached model alongside the raw
            // page data.
            invokeCallback(
                resultCallback,
                false,
                pageData,
                null,
                "page model is error and no valid cache"
            )
        }

        override fun onFailure(apiResult: ApiResult?, error: Throwable?) {
            // The throwable is not passed on; the caller gets only the server message or the
            // default text.
            invokeCallback(callback, false, null, null, apiResult?.message() ?: "查询失败")
        }
    }
}
