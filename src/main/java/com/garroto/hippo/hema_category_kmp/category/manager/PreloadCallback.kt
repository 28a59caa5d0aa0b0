/*
 * Passes a preload goods-list reply straight to the caller, with no parsing, posting or tracking.
 * On success it passes the raw response text, or an empty string when there is none; otherwise it
 * calls the bare failure action.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import hema.location.Action2
import hema.location.BooleanCallback

/**
 * 预请求回调
 */
internal class PreloadCallback(
    private val failureAction: Action2<Unit>,
    private val successCallback: BooleanCallback<String, Unit>,
) : ApiCallback {
    override fun onFailure(result: ApiResult?, t: Throwable?) {
        failureAction.invoke()
    }

    override fun onSuccess(result: ApiResult) {
        successCallback.invoke(result.responseJson().orEmpty())
    }
}
