package com.garroto.hippo.hema_location_kmp.model.decide

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel

/** What the neighbourhood pop shows: nearby addresses, or one shop, and the texts. */
class MainDecideShopPopContent : java.io.Serializable {
    var groupId: String? = null
    var shopName: String? = null
    var addressList: List<KAddressModel>? = null
    var title: String? = null
    var message: String? = null
    var confirmText: String? = null
    var cancelText: String? = null
    var shopGeoCode: String? = null
    var isCrossCity: Boolean = false
    var locationCityName: String? = null

    /** Something to show: addresses, or a shop name. */
    fun isValid(): Boolean = !addressList.isNullOrEmpty() || !shopName.isNullOrEmpty()
}
