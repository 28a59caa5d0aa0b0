package com.garroto.hippo.hema_location_kmp.service.notification

/** What changed: the location (GEO), the address, the shop group, extra info, the city, the decide status, or the boot decision finished. */
enum class AddressChangeEventType { GEO, ADDR, SERVICE_GROUP, EXTRA_INFO, CITY_CHANGE, DECIDE_STATUS_CHANGED, BOOT_DECIDE_COMPLETE }
