/*
 * Pure functions with no shared state: a source picks an origin, toDefaultCommit swaps an
 * automatic origin for its default-commit one, and toUtValue reports both origins of a kind under
 * one value.
 */
package com.garroto.hippo.hema_location_kmp.service.cache

import com.garroto.hippo.hema_location_kmp.model.KLocationSource

/**
 * Maps location sources to address-change origins, and origins to UT values.
 */

/** USER_CHANGE and TRIGGER_GPS_REFRESH both map to UNKNOWN. */
fun KLocationSource.toAddressChangeOrigin(): AddressChangeOrigin = when (this) {
    KLocationSource.BOOT_LOCATION -> AddressChangeOrigin.COLD_BOOT
    KLocationSource.BACK_TO_FRONT_LOCATION -> AddressChangeOrigin.FOREGROUND_RESUME
    KLocationSource.USER_CHANGE -> AddressChangeOrigin.UNKNOWN
    KLocationSource.SWITCH_USER -> AddressChangeOrigin.USER_SWITCH
    KLocationSource.TRIGGER_GPS_REFRESH -> AddressChangeOrigin.UNKNOWN
}

/**
 * Example: FOREGROUND_RESUME gives "main_decision_auto"; after toDefaultCommit it gives
 * "main_decision_default_commit". Any other origin reports its own utValue.
 */
fun toUtValue(origin: AddressChangeOrigin): String = when (origin) {
    AddressChangeOrigin.COLD_BOOT, AddressChangeOrigin.FOREGROUND_RESUME -> "main_decision_auto"
    AddressChangeOrigin.COLD_BOOT_DEFAULT_COMMIT, AddressChangeOrigin.FOREGROUND_RESUME_DEFAULT_COMMIT -> "main_decision_default_commit"
    else -> origin.utValue
}

/**
 * Only COLD_BOOT and FOREGROUND_RESUME change. Every other origin comes back as itself, so a
 * second call changes nothing.
 */
fun AddressChangeOrigin.toDefaultCommit(): AddressChangeOrigin = when (this) {
    AddressChangeOrigin.COLD_BOOT -> AddressChangeOrigin.COLD_BOOT_DEFAULT_COMMIT
    AddressChangeOrigin.FOREGROUND_RESUME -> AddressChangeOrigin.FOREGROUND_RESUME_DEFAULT_COMMIT
    else -> this
}
