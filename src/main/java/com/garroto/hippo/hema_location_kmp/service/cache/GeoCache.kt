package com.garroto.hippo.hema_location_kmp.service.cache

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.SpHelper
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_location_kmp.model.city.KCityInfo
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo

/**
 * The device's last location fix ("lng,lat" geocode, accuracy, provider, time), the POI found
 * there, its city and the shops the main decision found near it. flush() keeps the geocode and
 * city for the next start.
 */
class GeoCache private constructor() {
    private var lng = 0.0
    private var lat = 0.0
    private var accuracy = 0f
    private var locType = ""
    private var lastGpsTime = 0L
    private var geoCode: String = SpHelper.instance.get(KEY_GEO_CODE, null) ?: ""
    private var poi: KPoi? = null
    private var cityInfo: KCityInfo =
        SpHelper.instance.get(KEY_CITY, null)?.let { runCatching { JSON.parseObject(it, KCityInfo::class.java) }.getOrNull() }
            ?: KCityInfo()

    /** Shops of the last main decision: all of them, and those in range. */
    var shopList: List<KShopInfo> = emptyList()
    var nearShops: List<KShopInfo> = emptyList()

    /** The raw fix as "lng,lat", empty before the first fix. */
    val gpsCoordinates: String
        get() = if (lastGpsTime == 0L) "" else "$lng,$lat"

    fun updateLocation(lng: Double, lat: Double, accuracy: Float, loctype: String) {
        this.lng = lng
        this.lat = lat
        this.accuracy = accuracy
        this.locType = loctype
        this.lastGpsTime = TimeSource.now()
        this.geoCode = "$lng,$lat"
    }

    fun flush() {
        SpHelper.instance.put(KEY_GEO_CODE, geoCode)
        SpHelper.instance.put(KEY_CITY, JSON.toJSONString(cityInfo))
    }

    fun geoCode(): String = geoCode

    fun getGeoCode(): String = geoCode

    fun getCachedGeoCode(): String = geoCode

    fun longitude(): Double = lng

    fun latitude(): Double = lat

    fun getLastGpsTime(): Long = lastGpsTime

    fun poi(): KPoi? = poi

    fun put(poi: KPoi) {
        this.poi = poi
    }

    fun saveCityInfo(info: KCityInfo) {
        cityInfo = info
    }

    fun cityInfo(): KCityInfo = cityInfo

    companion object {
        private const val KEY_GEO_CODE = "kmp_geo_cache_geo_code"
        private const val KEY_CITY = "kmp_geo_cache_city"

        val instance: GeoCache by lazy { GeoCache() }

        fun get(): GeoCache = instance
    }
}
