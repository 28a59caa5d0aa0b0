package com.garroto.hippo.hema_location_kmp.model.common

/** One location fix (from the map SDK), with its reverse-geocoded place. */
class KHemaLocation {
    var locErrorCode: Int = 0
    var locProvider: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var accuracy: Float = 0f
    var province: String? = null
    var city: String? = null
    var cityCode: String? = null
    var district: String? = null
    var areaCode: String? = null
    var address: String? = null
    var poiName: String? = null
    var road: String? = null
    var locationDetail: String? = null
}
