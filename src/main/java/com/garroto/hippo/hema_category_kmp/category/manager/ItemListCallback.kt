/*
 * Handles the reply to a goods list request sent by startQueryItemList, and on success may cache
 * the first page. Parsing and handleItemResult run in a task posted with post, and the result
 * reaches the caller in a follow-up postAtFront task. Every delivery path first checks that
 * itemListSlot.remove(requestId) returns true; that slot is filled by startQueryItemList and
 * drained by cancelSecRequestIfNeed. The condition supplies the cache key and the catId and
 * secCatId used in failure tracking, and firstPage decides whether a good response may be stored.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResultResp
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import hema.location.DefaultEventTracker
import hema.location.DefaultTaskDispatcher
import hema.location.FourArgCallback

internal class ItemListCallback(
    private val condition: KCategoryCondition,
    private val requestId: Int,
    private val callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
    private val firstPage: Boolean,
) : ApiCallback {
    override fun onFailure(result: ApiResult?, t: Throwable?) {
        DefaultTaskDispatcher.instance.postAtFront {
            notifyItemListFailure(requestId, callback, result)
        }
        DefaultEventTracker.instance.trackWithExtras(
            KCategoryDataManager.nativeOps.monitorModule, "reqClassifyGoodsList", "-1",
            "category goodslist req fail",
            KCategoryDataManager.buildItemListFailExtra(condition),
            result,
        )
    }

    private fun notifyItemListFailure(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
        result: ApiResult?,
    ) {
        if (KCategoryDataManager.itemListSlot.remove(requestId)) {
            callback.invoke(requestId, false, null, result?.message().orEmpty())
        }
    }

    override fun onSuccess(result: ApiResult) {
        // Success tracking is not done here but inside processItemListResponse, and only after
        // parsing has not thrown.
        DefaultTaskDispatcher.instance.post {
            processItemListResponse(result, condition, requestId, callback, firstPage)
        }
    }

    private fun processItemListResponse(
        result: ApiResult,
        condition: KCategoryCondition,
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
        firstPage: Boolean,
    ) {
        try {
            // If the page is closing, the response is dropped unparsed and reported as a failure
            // with an empty message, and no tracking event is sent.
            if (KCategoryDataManager.nativeOps.isActivityFinishing().invoke()) {
                DefaultTaskDispatcher.instance.postAtFront {
                    notifyItemListEmpty(requestId, callback)
                }
                return
            }
            val jsonText = result.responseJson()
            // A missing body gives a null result. handleItemResult then returns true, and the
            // callback reports success with null data and nothing is cached.
            val itemResult =
                jsonText?.let { JSON.parseObject(it, KCategoryItemResultResp::class.java) }?.data
            // The trace id is copied from the API result onto the parsed data, so it travels with
            // what the callback receives and with what is cached.
            itemResult?.traceId = result.traceId
            // needChecked is whatever nativeOps.decryptPrice returned, or true when the data is
            // null or has no dataList. It is one of the conditions for caching in
            // deliverItemListResult.
            val needChecked = KCategoryDataManager.handleItemResult(itemResult, condition)
            val cacheKey = condition.getCacheKey()
            DefaultTaskDispatcher.instance.postAtFront {
                deliverItemListResult(
                    requestId,
                    callback,
                    itemResult,
                    result,
                    needChecked,
                    firstPage,
                    jsonText,
                    cacheKey,
                )
            }
            DefaultEventTracker.instance.track(
                KCategoryDataManager.nativeOps.monitorModule, "reqClassifyGoodsList", null, result,
            )
        } catch (e: Exception) {
            DefaultTaskDispatcher.instance.postAtFront {
                notifyItemListCancelled(requestId, callback)
            }
            DefaultEventTracker.instance.trackWithExtras(
                KCategoryDataManager.nativeOps.monitorModule, "reqClassifyGoodsList", "-1",
                "category goodslist req fail",
                KCategoryDataManager.buildItemListFailExtra(condition),
                result,
            )
        }
    }

    private fun notifyItemListEmpty(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
    ) {
        if (KCategoryDataManager.itemListSlot.remove(requestId)) {
            callback.invoke(requestId, false, null, "")
        }
    }

    private fun deliverItemListResult(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
        itemResult: KCategoryItemResult?,
        apiResult: ApiResult,
        needChecked: Boolean,
        firstPage: Boolean,
        jsonText: String?,
        cacheKey: String,
    ) {
        if (KCategoryDataManager.itemListSlot.remove(requestId)) {
            // Checked again because the page may start closing between the parsing task and this
            // delivery task.
            if (KCategoryDataManager.nativeOps.isActivityFinishing().invoke()) {
                callback.invoke(requestId, false, null, "")
                return
            }
            // The caller gets the data object before the cache step below sets responseText on
            // that same object.
            callback.invoke(requestId, true, itemResult, apiResult.message())
            // Only a non-empty first page is cached, and only when needChecked is true. For
            // example, a second page, or a first page whose decryptPrice returned false, is
            // delivered but not stored.
            if (needChecked && firstPage && itemResult?.dataList?.isNotEmpty() == true) {
                // The raw response text is attached so that the cached entry keeps the original
                // JSON next to the parsed objects.
                itemResult.responseText = jsonText
                KCategoryCacheManager.putGoodsItems(cacheKey, itemResult, false, false)
            }
        }
    }

    private fun notifyItemListCancelled(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KCategoryItemResult?, String?, Unit>,
    ) {
        if (KCategoryDataManager.itemListSlot.remove(requestId)) {
            callback.invoke(requestId, false, null, "")
        }
    }
}
