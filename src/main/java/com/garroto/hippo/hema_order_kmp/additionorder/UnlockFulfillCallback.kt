package com.garroto.hippo.hema_order_kmp.additionorder

import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import hema.location.DefaultAnalyticsTracker

/**
 * Answer of the unlock-fulfilment request: the order's delivery goes on whatever the answer, so a
 * failure is only reported to analytics.
 */
class UnlockFulfillCallback : ApiCallback {
    override fun onSuccess(result: ApiResult) {
    }

    override fun onError(result: ApiResult?, error: Throwable?) {
        DefaultAnalyticsTracker.instance.customEvent(
            "Page_OrderDetail", "kmp_request_error", "error", "1",
            mapOf("class" to "UnlockFulfillCallback", "api" to "mtop.hema.trade.order.buyer.order.additional.unlockfulfill",
                "msg" to (result?.message ?: error?.message ?: ""))
        )
    }
}
