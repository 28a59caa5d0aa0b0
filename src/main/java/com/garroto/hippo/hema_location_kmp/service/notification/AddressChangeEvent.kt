package com.garroto.hippo.hema_location_kmp.service.notification

/** One change of the location state, and whether the step behind it succeeded. */
class AddressChangeEvent(val eventType: AddressChangeEventType, success: Boolean) {
    val isSuccess: Boolean = success
}
