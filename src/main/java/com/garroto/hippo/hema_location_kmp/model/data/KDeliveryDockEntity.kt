package com.garroto.hippo.hema_location_kmp.model.data

/** A delivery dock address near a geocode. */
class KDeliveryDockEntity {
    var addrDetail: String? = null
    var addrName: String? = null
    var addressType: String? = null
    var deliveryDockId: String? = null
    var geoCode: String? = null
    var poiUid: String? = null
}
