package com.garroto.hippo.hema_location_kmp.config

import com.garroto.hippo.hema_common_kmp.ConfigReader

/**
 * Settings of the location part, read from the config center's namespace "hema_location" (each
 * with the default used when the config center has no value).
 */
object AddressConfig {
    private const val NAMESPACE = "hema_location"

    val instance: AddressConfig
        get() = this

    private fun string(key: String, default: String): String =
        ConfigReader.instance.getString(NAMESPACE, key, default) ?: default

    private fun flag(key: String, default: Boolean): Boolean =
        string(key, default.toString()).equals("true", ignoreCase = true)

    private fun number(key: String, default: Long): Long =
        ConfigReader.instance.getLong(NAMESPACE, key, default)

    private fun ids(key: String): Set<String> =
        string(key, "").split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()

    /** Geocode ("lng,lat") decided on when no location can be had: central Shanghai. */
    fun fallbackGeoCode(): String = string("fallback_geocode", "121.473701,31.230416")

    fun getAccuracyMode(): AccuracyMode =
        AccuracyMode.entries.firstOrNull { it.name == string("accuracy_mode", "") } ?: AccuracyMode.HIGH_ACCURACY

    fun getHttpTimeout(): Long = number("http_timeout", 8000L)

    fun getNeedAddress(): Boolean = flag("need_address", true)

    val maxRetryCount: Int
        get() = number("max_retry_count", 2L).toInt()

    val retryIntervalMs: Long
        get() = number("retry_interval_ms", 800L)

    fun gpsIntervalSeconds(): Long = number("gps_interval_seconds", 300L)

    fun decisionIntervalSeconds(): Long = number("decision_interval_seconds", 1800L)

    fun neighborhoodMaxCount(): Int = number("neighborhood_max_count", 3L).toInt()

    /** Comma-separated shop ids closed for now; they are dropped from the cached address. */
    fun getClosedShopIds(): String = string("closed_shop_ids", "")

    /** Shops of business type 3 that may be used; empty means all. */
    fun getAllowedShopIds(): Set<String> = ids("allowed_shop_ids")

    fun isCityChangeEnabled(): Boolean = flag("city_change_enabled", true)

    fun isCrossCityEnabled(): Boolean = flag("cross_city_enabled", true)

    fun isForegroundRefreshEnabled(): Boolean = flag("foreground_refresh_enabled", true)

    fun isLocationGuideEnabled(): Boolean = flag("location_guide_enabled", true)

    /** Debug mode lifts the reminders' fatigue limits. */
    fun isDebugMode(): Boolean = flag("debug_mode", false)

    fun shouldBlockMissingPoiIdentity(): Boolean = flag("block_missing_poi_identity", false)
}
