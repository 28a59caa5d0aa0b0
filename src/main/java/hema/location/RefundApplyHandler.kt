/*
 * Forwards a refund application to ApplyRefundManager.handleRefundTips, with the constructor's
 * source tag and the event's handlers.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.PageEvent
import com.garroto.hippo.hema_common_kmp.PageEventListener

class RefundApplyHandler(
    private var sourceTag: String
) : PageEventListener {

    override fun onEvent(event: PageEvent) {
        val dxMap = event.payload
        val params = event.params
        // params[1] 为 Map 时优先使用它作为数据
        @Suppress("UNCHECKED_CAST")
        val data: Map<String,Any?>? = if (params.size > 1 && params[1] is Map<*, *>) params[1] as Map<String, Any?> else dxMap
        println("申请退款：$data")
        val extraMap = data?.get("extraMap")
        // If "extraMap" is missing or is not a map, the event ends after the log line.
        if (extraMap is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            ApplyRefundManager.handleRefundTips(
                extraMap as Map<String, Any?>, sourceTag, event.handlers
            )
        }
    }
}
