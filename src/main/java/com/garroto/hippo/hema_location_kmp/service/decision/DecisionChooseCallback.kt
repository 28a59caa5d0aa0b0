package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity

/** The shop group the user picked among several that serve a place. */
fun interface DecisionChooseCallback {
    fun onChoose(group: KShopGroupEntity)
}
