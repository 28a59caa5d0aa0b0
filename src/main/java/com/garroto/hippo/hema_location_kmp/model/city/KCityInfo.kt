package com.garroto.hippo.hema_location_kmp.model.city

/** The located city (and its province). */
class KCityInfo(var cityCode: String? = null, var cityName: String? = null) {
    var cityAdCode: String? = null
    var provinceName: String? = null
    var provinceAdCode: String? = null
}
