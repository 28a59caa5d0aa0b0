/*
 * Throttles refreshes for each bizKey to one per minute, storing accepted times in the shared
 * RequestTimestamps map before starting a RefreshTask.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.ActionContext
import com.garroto.hippo.hema_common_kmp.OrderPresenter
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.ui.Toaster

class GuaranteeRefreshHandler(private val bizKey: String) : OrderPresenter {
    companion object {
        var pendingRequest: ActionContext? = null
    }

    override fun handle(context: ActionContext) {
        val lastRequestTime = (RequestTimestamps.timestamps[bizKey] as Long?) ?: 0L
        // Allow at most one refresh per key every 60 seconds
        if (TimeSource.now() - lastRequestTime >= 60 * 1000) {
            // The time is stored before the task runs; for example, after a call accepted at t=0,
            // a call at 59,999 ms is refused and one at 60,000 ms passes.
            RequestTimestamps.timestamps[bizKey] = TimeSource.now()
            pendingRequest = context
            RefreshTask(bizKey, false).execute()
        } else {
            Toaster.show("操作过于频繁，请您休息下再尝试～")
        }
    }
}
