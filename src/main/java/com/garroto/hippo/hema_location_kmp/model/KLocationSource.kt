package com.garroto.hippo.hema_location_kmp.model

/** Why a location / shop decision runs; the value is the `from` number GeoLocationManager takes. */
enum class KLocationSource(val value: Int) {
    BOOT_LOCATION(0),
    TRIGGER_GPS_REFRESH(1),
    USER_CHANGE(3),
    SWITCH_USER(4),
    BACK_TO_FRONT_LOCATION(5),
}
