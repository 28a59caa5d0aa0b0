package com.garroto.hippo.hema_location_kmp.model.city

/** The located city. */
class KCityInfo(var cityCode: String? = null, var cityName: String? = null)
