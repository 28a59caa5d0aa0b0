package com.garroto.hippo.hema_location_kmp.platform

import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy

/** The app's side of the location popups (neighbourhood address pop, status reminder, fresh-goods tip). */
interface GuideSwitchHandler {
    /** Shows the guide to switch address/shop; null when nothing is shown. */
    fun showGuide(
        strategyType: String,
        entity: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy?,
        info: KAddressShopInfo?,
        from: Int,
        fatigueKey: String,
        dismissListener: DismissListener
    ): Any?

    /** Shows the reminder of the given pop type (FRESH_GOODS, LOCATE_PERMISSION, NO_SHOP_COVERAGE). */
    fun showGuideSwitch(
        popType: String,
        entity: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy?,
        info: KAddressShopInfo?,
        from: Int,
        key: String,
        dismissListener: DismissListener
    )
}
