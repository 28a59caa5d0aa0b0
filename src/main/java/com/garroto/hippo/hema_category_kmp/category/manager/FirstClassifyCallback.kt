/*
 * Handles the reply to a first-level category request that KCategoryDataManager.reqFirstClassify
 * dispatched. A success is parsed by wrapJson in a task posted with post, and the outcome reaches
 * the caller in a second task posted with postAtFront. A failure goes straight to a postAtFront
 * task. Either way the caller's callback runs only when firstClassifySlot.remove(requestId)
 * returns true; that slot is filled by reqFirstClassify and drained by cancelFirRequestIfNeed.
 * Both paths also send an event under reqFirstClassify.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import hema.location.DefaultEventTracker
import hema.location.DefaultTaskDispatcher
import hema.location.FourArgCallback

internal class FirstClassifyCallback(
    private val requestId: Int,
    private val callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
) : ApiCallback {
    override fun onFailure(result: ApiResult?, t: Throwable?) {
        DefaultTaskDispatcher.instance.postAtFront {
            notifyFirstClassifyFailure(requestId, callback, result)
        }
        DefaultEventTracker.instance.trackWithExtras(
            KCategoryDataManager.nativeOps.monitorModule, "reqFirstClassify", "-1",
            "first category req fail", null, result,
        )
    }

    private fun notifyFirstClassifyFailure(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
        result: ApiResult?,
    ) {
        if (KCategoryDataManager.firstClassifySlot.remove(requestId)) {
            // A failure carries a null result and the server message, or an empty string when the
            // result or its message is null.
            callback.invoke(requestId, false, null, result?.message().orEmpty())
        }
    }

    override fun onSuccess(result: ApiResult) {
        DefaultTaskDispatcher.instance.post {
            fetchFirstClassifyResult(result, requestId, callback)
        }
        DefaultEventTracker.instance.track(
            KCategoryDataManager.nativeOps.monitorModule, "reqFirstClassify", null, result,
        )
    }

    private fun fetchFirstClassifyResult(
        result: ApiResult,
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
    ) {
        // Any exception while parsing becomes null, which deliverFirstClassifyResult reports as a
        // failure with an empty message, so the exception does not escape the posted task.
        val secondCategoryData = try {
            KCategoryDataManager.wrapJson(result.responseJson())
        } catch (e: Exception) {
            null
        }
        DefaultTaskDispatcher.instance.postAtFront {
            deliverFirstClassifyResult(requestId, callback, secondCategoryData, result)
        }
    }

    private fun deliverFirstClassifyResult(
        requestId: Int,
        callback: FourArgCallback<Int, Boolean, KSecondCategoryResult?, String?, Unit>,
        secondCategoryData: KSecondCategoryResult?,
        result: ApiResult,
    ) {
        if (KCategoryDataManager.firstClassifySlot.remove(requestId)) {
            callback.invoke(
                requestId,
                secondCategoryData != null,
                secondCategoryData,
                if (secondCategoryData != null) result.message() else "",
            )
        }
    }
}
