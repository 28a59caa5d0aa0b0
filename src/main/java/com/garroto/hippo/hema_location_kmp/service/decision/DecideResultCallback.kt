package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.platform.DismissListener
import hema.location.Action2

/**
 * The answer of a main shop decision (ShopDecisionService.decideForMain): success, failure, or a
 * switch guide the caller shows before the cache is refreshed.
 */
interface DecideResultCallback {
    fun onDecideSuccess(entity: KShopDecideEntity)

    fun onDecideError(errorCode: String, errorMsg: String)

    fun onNeedGuideSwitch(
        entity: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy,
        info: KAddressShopInfo,
        dismissListener: DismissListener
    ) {
        dismissListener.onDismiss(false, true)
    }

    fun onConfirmRequired(result: KShopDecideEntity, defaultBizGroupType: String, action: () -> Unit): Boolean = false

    /** True when the caller applies the cache update itself (by running action later). */
    fun interceptCacheUpdate(entity: KShopDecideEntity, reason: String, action: Action2<Unit>): Boolean = false
}
