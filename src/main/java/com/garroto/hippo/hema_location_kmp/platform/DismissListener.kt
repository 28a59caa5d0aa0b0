package com.garroto.hippo.hema_location_kmp.platform

/** Told when a location popup closes: whether it was shown, and whether the local cache should be refreshed. */
fun interface DismissListener {
    fun onDismiss(shown: Boolean, shouldRefreshCache: Boolean)
}
