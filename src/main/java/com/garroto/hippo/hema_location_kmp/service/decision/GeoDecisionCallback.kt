package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import hema.location.Action2

/** The answer of a decision by geocode or POI (switchToPoi) to the page that asked for it. */
interface GeoDecisionCallback {
    fun onDecideSuccess(entity: KShopDecideEntity)

    fun onFailure(code: String, message: String)

    /** True when the page takes over; it runs proceed to apply the decision. */
    fun onDecisionAction(entity: KShopDecideEntity, actionUrl: String, proceed: Action2<Unit>): Boolean

    /** Several shop groups serve the place: true when the page lets the user choose (chooseCallback). */
    fun onMultiServices(
        entity: KShopDecideEntity,
        groupList: List<KShopGroupEntity>,
        shopGroupType: String?,
        chooseCallback: DecisionChooseCallback
    ): Boolean
}
