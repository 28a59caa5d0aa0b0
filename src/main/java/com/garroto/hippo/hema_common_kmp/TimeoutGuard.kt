package com.garroto.hippo.hema_common_kmp

import hema.location.ConfigCenter

/**
 * Whether an expired add-on order keeps its state until the user dismisses the timeout dialog
 * (config hema_order / additionClearOnDismiss, default false: the state is cleared at once).
 */
object TimeoutGuard {
    fun isDismissed(): Boolean = ConfigCenter.getConfig("hema_order", "additionClearOnDismiss", "false").toBoolean()
}
