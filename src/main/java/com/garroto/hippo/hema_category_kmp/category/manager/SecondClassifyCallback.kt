/*
 * Handles the reply to a second-level category request dispatched by reqSecondClassify, in the
 * same shape as FirstClassifyCallback. A success is parsed by wrapJson in a task posted with post
 * and delivered in a postAtFront task. A failure is delivered in a postAtFront task straight away,
 * and its tracking carries the category id. Delivery happens only when
 * secondClassifySlot.remove(requestId) returns true, and cancelSecRequestIfNeed drains that slot.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import hema.location.DefaultEventTracker
import hema.location.DefaultTaskDispatcher
import hema.location.FourArgCallback

internal class SecondClassifyCallback(
    private val catId: String?,
    private val requestId: Int,
    private val callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
) : ApiCallback {
    override fun onFailure(result: ApiResult?, t: Throwable?) {
        DefaultTaskDispatcher.instance.postAtFront {
            notifySecondClassifyFailure(requestId, callback, result)
        }
        // A null catId is written into the extras as {catId:null}.
        DefaultEventTracker.instance.trackWithExtras(
            KCategoryDataManager.nativeOps.monitorModule, "reqSecondClassify", "-1",
            "second category req fail", "{catId:$catId}", result,
        )
    }

    private fun notifySecondClassifyFailure(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
        result: ApiResult?,
    ) {
        if (KCategoryDataManager.secondClassifySlot.remove(requestId)) {
            callback.invoke(requestId, false, null, result?.message().orEmpty())
        }
    }

    override fun onSuccess(result: ApiResult) {
        DefaultTaskDispatcher.instance.post {
            fetchSecondClassifyResult(result, requestId, callback)
        }
        DefaultEventTracker.instance.track(
            KCategoryDataManager.nativeOps.monitorModule, "reqSecondClassify", null, result,
        )
    }

    private fun fetchSecondClassifyResult(
        result: ApiResult,
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
    ) {
        // Parse exceptions become null, so malformed JSON is reported as a failure with an empty
        // message instead of escaping the task.
        val secondCategoryData = try {
            KCategoryDataManager.wrapJson(result.responseJson())
        } catch (e: Exception) {
            null
        }
        DefaultTaskDispatcher.instance.postAtFront {
            deliverSecondClassifyResult(requestId, callback, secondCategoryData, result)
        }
    }

    private fun deliverSecondClassifyResult(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
        secondCategoryData: KSecondCategoryResult?,
        result: ApiResult,
    ) {
        if (KCategoryDataManager.secondClassifySlot.remove(requestId)) {
            // Success means wrapJson returned data. The API message is forwarded only then;
            // otherwise the message is an empty string.
            callback.invoke(
                requestId,
                secondCategoryData != null,
                secondCategoryData,
                if (secondCategoryData != null) result.message() else "",
            )
        }
    }
}
