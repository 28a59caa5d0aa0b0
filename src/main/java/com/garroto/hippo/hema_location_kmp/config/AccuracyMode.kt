package com.garroto.hippo.hema_location_kmp.config

/** How the map SDK locates: GPS and network, network only, or the device's sensors only. */
enum class AccuracyMode { HIGH_ACCURACY, BATTERY_SAVING, DEVICE_SENSORS }
