package com.garroto.hippo.hema_location_kmp.model.data

/** A shop near a geocode with its delivery scope (shop list and scope answer). */
class KArrangeModel {
    var bizType: Int = 0
    var geocode: String? = null
    var shopName: String? = null
    var detailAddress: String? = null
    var distance: String? = null
    var shopId: Long = 0L
    var distanceDouble: Double = 0.0
    var scope: List<*>? = null
    var scopes: List<*>? = null
}
