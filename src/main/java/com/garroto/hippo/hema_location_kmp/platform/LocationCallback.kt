/*
 * Receives the outcome of one location request: either a fix, or an error code with its message.
 */
package com.garroto.hippo.hema_location_kmp.platform

import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation

/** Result of one location request. */
interface LocationCallback {
    fun onLocationSuccess(location: KHemaLocation)

    fun onLocationError(errorCode: String, errorMsg: String)
}
