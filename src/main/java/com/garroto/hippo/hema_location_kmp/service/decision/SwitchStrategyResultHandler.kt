/*
 * Turns the result of a shop-switch strategy into cache updates and UI callbacks. A non-null shop
 * group is applied automatically: the address is replaced for the REPLACE strategies, then the
 * code decides by geo code and refreshes the local cache. The two REFRESH_LOCAL_AND_GUIDE
 * strategies with no group hand a GuidePopupCloseListener to callback.onNeedGuideSwitch, leaving
 * the reminder check and the success report to its onDismiss. Any other result follows the
 * listener's refresh path directly, plus a geo code write-back when no address id is cached.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.cache.toDefaultCommit
import hema.location.LocationAvailabilityChecker

internal class SwitchStrategyResultHandler(
    private val decideEntity: KShopDecideEntity,
    private val service: ShopDecisionService,
    private val source: KLocationSource,
    private val origin: AddressChangeOrigin,
    private val info: KAddressShopInfo,
    private val callback: DecideResultCallback,
    private val ignoreGeoCode: Boolean
) : ShopSwitchDecider.SwitchCallback {
    override fun onSwitchResult(strategy: MainDecideShopPopSwitchStrategy?, shopGroup: KShopGroupEntity?) {
        try {
            val resultMessage = "【handleSwitchStrategy.onResult】strategy=${strategy?.strategyType}, shopGroup=${shopGroup?.groupId}"
            // A returned group always takes the automatic path, whatever the strategy type.
            if (shopGroup != null) {
                val switchMessage = "自动切换到门店组: ${shopGroup.groupId}"
                val addr = decideEntity.addressShopInfo
                // The group is written into the entity's shop info in place, so onDecideSuccess
                // later receives the modified entity.
                addr?.shopGroupEntity = shopGroup
                when (strategy?.strategyType) {
                    "REPLACE", "REPLACE_USER_GEO_CODE" -> {
                        // Only the first address in the strategy content is used; an empty or
                        // missing list leaves the address unchanged. The shop info and userAddress
                        // then point to the same object.
                        val replaceAddr = strategy?.content?.addressList?.firstOrNull()
                        if (replaceAddr != null && addr != null) {
                            val replaceMessage = "REPLACE 策略：直接替换 userAddress: addreid=${replaceAddr.addreid}, addrDetail=${replaceAddr.addrDetail}, geoCode=${replaceAddr.geoCode}"
                            addr.address = replaceAddr
                            decideEntity.userAddress = replaceAddr
                        }
                    }
                }

                // This is read before checkGeoCodeAndDecide runs, so the completion lambda sees
                // the cache state at switch time, not after the decision.
                val hasExistingShopInfo = service.addressCache.getAddreid().isNotEmpty()

                val existingMessage = "自动切换到门店组: hasExistingShopInfo=$hasExistingShopInfo"
                // Only REPLACE_USER_GEO_CODE forces the geo code check in refreshLocalCache; plain
                // REPLACE does not.
                val isGeoReplaceMode = strategy?.strategyType == "REPLACE_USER_GEO_CODE"

                service.checkGeoCodeAndDecide(source, strategy, addr, origin) { geoCode ->
                    service.restoreNormalStatus()

                    if (addr?.address != null) {
                        // The returned geo code overwrites the address geo code only when no
                        // address id was cached and the code is non-empty; otherwise the address
                        // keeps its own geo code.
                        if (!hasExistingShopInfo) {
                            if (!geoCode.isNullOrEmpty()) {
                                addr.address!!.geoCode = geoCode
                                val geoCodeMessage = "【REPLACE-toggleAddress回调】新安装场景，已更新 geoCode 为 POI 经纬度: $geoCode"
                            }
                        }

                        val refreshMessage = "【REPLACE-toggleAddress回调】触发 refreshLocalCacheInternal, addreid=${addr.address?.addreid}, forceGeoCode=$isGeoReplaceMode"
                        // The refresh runs whenever the address is non-null, whether or not the
                        // geo code was replaced.
                        service.refreshLocalCache(source, addr, forceGeoCodeCheck = isGeoReplaceMode, origin = origin)
                    }
                }
                try {
                    service.checkReminders(source.value, info, decideEntity)
                } catch (e: Exception) {
                    val reminderMessage = "【自动切换分支】鲜生提醒检查异常: ${e.message}"
                }
                callback.onDecideSuccess(decideEntity)
            } else if ((strategy?.strategyType == "REFRESH_LOCAL_AND_GUIDE_SWITCH_ADDRESS" || strategy?.strategyType == "REFRESH_LOCAL_AND_GUIDE_SWITCH_USER_GEO_CODE") && strategy != null) {
                strategy.fatigueControlKey
                val guideMessage = "需要引导弹窗: ${strategy.strategyType}，通过 callback.onNeedGuideSwitch 通知三端 UI"

                // The listener gets the same entity, info, callback and flags, so it can finish
                // the decision once the UI dismisses the popup.
                callback.onNeedGuideSwitch(
                    decideEntity, strategy, info,
                    GuidePopupCloseListener(
                        service = service,
                        origin = origin,
                        decideEntity = decideEntity,
                        ignoreGeoCode = ignoreGeoCode,
                        source = source,
                        strategy = strategy,
                        info = info,
                        callback = callback
                    )
                )
            } else {
                // A null strategy, or any type other than the guide types, ends up here without a
                // shop group.
                val ignoreMessage = "【handleSwitchStrategy.onResult】策略=${strategy?.strategyType}，无需弹窗，执行 onIgnoreLocationPop"
                // 忽略引导，走地理编码判店
                val defaultCommit = origin.toDefaultCommit()
                val addr = decideEntity.addressShopInfo
                val hasExistingShopInfo = service.addressCache.getAddreid().isNotEmpty()
                val existingMessage = "【handleSwitchStrategy.onResult】无需弹窗，hasExistingShopInfo=$hasExistingShopInfo"
                if (hasExistingShopInfo) {
                    // Same rule as on popup close: FALLBACK_LOCATION is set only when location is
                    // usable and the status is not already NORMAL.
                    if (LocationAvailabilityChecker.canUseLocation() && service.addressCache.getDecideStatus() != "NORMAL") {
                        service.addressCache.setDecideStatus("FALLBACK_LOCATION")
                    }
                    val effectiveAddr = addr?.address
                    val decideMessage =
                        "【onIgnoreLocationPop】判店结果: addreid='${effectiveAddr?.addreid}', poiUid='${effectiveAddr?.poiUid}', " +
                                "addrDetail='${effectiveAddr?.addrDetail}', geoCode='${effectiveAddr?.geoCode}'"
                    // For the same address, the code re-decides by geo code and does not refresh
                    // the cache.
                    val isSame = service.isSameAddressAsCache(addr, ignoreGeoCode)
                    val sameMessage = "【handleSwitchStrategy.onResult】onIgnoreLocationPop: isSameAddress=$isSame, locationSource=$source"
                    if (isSame) {
                        service.checkGeoCodeAndDecide(source, strategy, addr, defaultCommit)
                    } else if (source != KLocationSource.BACK_TO_FRONT_LOCATION) {
                        val cached = service.addressCache.getAddressShopInfo()
                        val differentMessage = "不同地址，执行 refreshLocalCacheInternal 补偿 shopid, cachedAddreid='${cached?.address?.addreid}', cachedAddrDetail='${cached?.address?.addrDetail}', cachedGeoCode='${cached?.address?.geoCode}'"
                        if (cached != null) {
                            // The refresh uses the cached shop info, not the decided one, so a
                            // differing decided address does not replace the cache here.
                            service.refreshLocalCache(source, cached, origin = defaultCommit)
                        }
                    }
                } else {
                    // With no address id cached, the code decides by geo code, then restores
                    // normal status in the completion lambda.
                    service.checkGeoCodeAndDecide(source, strategy, addr, defaultCommit) { geoCode ->
                        service.restoreNormalStatus()
                        if (!geoCode.isNullOrEmpty()) {
                            val poiMessage = "【新安装POI补偿判店】toggleAddress 完成，POI geoCode=$geoCode，开始用 POI 经纬度刷新缓存"
                            val cached = service.addressCache.getAddressShopInfo()
                            // The POI geo code is written into the cached address object before
                            // the refresh; if the cache or its address is null, nothing is
                            // refreshed.
                            if (cached?.address != null) {
                                cached.address!!.geoCode = geoCode
                                val updatedMessage = "【新安装POI补偿判店】已更新缓存 geoCode 为 POI 经纬度: $geoCode"
                                service.refreshLocalCache(source, cached, origin = defaultCommit)
                            }
                        }
                    }
                }
                // Reminder failures are caught separately so onDecideSuccess is still reported.
                try {
                    service.checkReminders(source.value, info, decideEntity)
                } catch (e: Exception) {
                    val reminderMessage = "【onIgnoreLocationPop 分支】鲜生提醒检查异常: ${e.message}"
                }
                callback.onDecideSuccess(decideEntity)
            }
        } catch (e: Exception) {
        }
    }
}
