/*
 * Lists the reasons the current address can change. toUtValue in LocationSourceMapping reports
 * COLD_BOOT and FOREGROUND_RESUME, and their default-commit forms, under shared values instead of
 * these.
 */
package com.garroto.hippo.hema_location_kmp.service.cache

/** Why the current address changed; utValue is what tracking reports. */
enum class AddressChangeOrigin(val utValue: String) {
    UNKNOWN("unknown"),
    COLD_BOOT("cold_boot"),
    /**
     * Reached from COLD_BOOT through toDefaultCommit.
     */
    COLD_BOOT_DEFAULT_COMMIT("cold_boot_default_commit"),
    FOREGROUND_RESUME("foreground_resume"),
    FOREGROUND_RESUME_DEFAULT_COMMIT("foreground_resume_default_commit"),
    USER_SWITCH("user_switch"),
    LOGOUT("logout"),
    MANUAL_ADDRESS_SWITCH("manual_address_switch"),
    MANUAL_POI_SWITCH("manual_poi_switch"),
    SHOP_GROUP_SWITCH("shop_group_switch"),
    MAIN_DECISION_POPUP_CONFIRM("main_decision_popup_confirm"),
    ADDRESS_EDIT("address_edit"),
    ADDRESS_DELETED("address_deleted"),
    ADDRESS_REFRESH("address_refresh"),
}
