package com.garroto.hippo.hema_location_kmp.model.poi

/** Turns POI search results (KPOIInfo) into the POIs the location cache keeps (KPoi). */
object PoiConverter {
    @JvmStatic
    fun toPoi(info: KPOIInfo): KPoi = KPoi().apply {
        poiName = info.name
        latitude = info.latitude
        longitude = info.longitude
        address = info.address
        poiUid = info.poiId
        cityName = info.cityName
        district = info.district
        typeCode = info.typeCode
        distance = info.distance
        geoCode = info.geoCode ?: ""
    }

    @JvmStatic
    fun toPoiList(list: List<KPOIInfo>): List<KPoi> = list.map { toPoi(it) }
}
