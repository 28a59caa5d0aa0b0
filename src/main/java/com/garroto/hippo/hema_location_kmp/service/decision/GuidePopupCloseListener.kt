/*
 * Handles the closing of the guide popup for a shop-switch strategy. Without a cache refresh, it
 * only resets the decide status to NORMAL when location can be used. With a refresh, it branches
 * on whether an address id is already cached: it re-decides by geo code, refreshes from the cached
 * shop info, or decides by geo code and then restores normal status. Reminder checks run last, in
 * their own try, so a failure there still reaches callback.onDecideSuccess with the original
 * decide entity.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.platform.DismissListener
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.cache.toDefaultCommit
import hema.location.LocationAvailabilityChecker

internal class GuidePopupCloseListener(
    private val service: ShopDecisionService,
    private val origin: AddressChangeOrigin,
    private val decideEntity: KShopDecideEntity,
    private val ignoreGeoCode: Boolean,
    private val source: KLocationSource,
    private val strategy: MainDecideShopPopSwitchStrategy,
    private val info: KAddressShopInfo,
    private val callback: DecideResultCallback
) : DismissListener {
    override fun onDismiss(shown: Boolean, shouldRefreshCache: Boolean) {
        try {
            val closeMessage = "【引导弹窗关闭】shown=$shown, shouldRefreshCache=$shouldRefreshCache"
            if (!shouldRefreshCache) {
                if (LocationAvailabilityChecker.canUseLocation()) service.addressCache.setDecideStatus("NORMAL")
            } else {
                val defaultCommit = origin.toDefaultCommit()
                val addr = decideEntity.addressShopInfo
                // An existing cache is detected only by a non-empty address id.
                val hasExisting = service.addressCache.getAddreid().isNotEmpty()
                val existingMessage = "【引导弹窗关闭】hasExistingShopInfo=$hasExisting"
                if (hasExisting) {
                    // The status becomes FALLBACK_LOCATION only when location is usable and the
                    // current status is not NORMAL, so an existing NORMAL is kept.
                    if (LocationAvailabilityChecker.canUseLocation() && service.addressCache.getDecideStatus() != "NORMAL") {
                        service.addressCache.setDecideStatus("FALLBACK_LOCATION")
                    }
                    // ignoreGeoCode is passed through so the comparison can leave geo codes out.
                    val isSame = service.isSameAddressAsCache(addr, ignoreGeoCode)
                    val sameMessage = "【引导弹窗关闭】isSameAddr=$isSame, locationSource=$source"
                    if (isSame) {
                        service.checkGeoCodeAndDecide(source, strategy, addr, defaultCommit)
                    } else if (source != KLocationSource.BACK_TO_FRONT_LOCATION) {
                        val cached = service.addressCache.getAddressShopInfo()
                        if (cached != null) {
                            service.refreshLocalCache(source, cached, origin = defaultCommit)
                        }
                    }
                } else {
                    // With no address id cached, the code decides by geo code and restores normal
                    // status when that completes; the geo code handed back is not used.
                    service.checkGeoCodeAndDecide(source, strategy, addr, defaultCommit) { _ ->
                        service.restoreNormalStatus()
                    }
                }
            }
            // Reminder failures are caught here so the success callback below still fires.
            try {
                service.checkReminders(source.value, info, decideEntity)
            } catch (e: Exception) {
                val reminderMessage = "【引导弹窗关闭】鲜生提醒检查异常: ${e.message}"
            }
            callback.onDecideSuccess(decideEntity)
        } catch (e: Exception) {
        }
    }
}
