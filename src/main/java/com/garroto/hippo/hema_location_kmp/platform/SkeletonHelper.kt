package com.garroto.hippo.hema_location_kmp.platform

/** Receives the current shop and location ids for the app's own records. */
fun interface SkeletonHelper {
    fun setAppInfo(key: String, value: String)
}
