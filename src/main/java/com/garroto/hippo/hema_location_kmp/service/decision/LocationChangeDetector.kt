package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache

/**
 * 地址变更检测类
 *
 * 核心职责：检测地址和门店组的变更
 *
 * 上次记录的地址ID和门店组ID保存在伴生对象中，所有实例共享。
 */
class LocationChangeDetector(
    private val addressCache: AddressCache
) {

    /**
     * Kept in the companion object, so every detector instance compares against and updates the
     * same last IDs.
     */
    companion object {

        /** 上次记录的地址ID */
        private var lastAddressId: String = ""

        /** 上次记录的门店组ID */
        private var lastShopGroupId: String = ""
    }

    /**
     * 检测地址或门店组是否发生变更
     *
     * 两项检测都会执行，以便各自更新记录的 ID。
     *
     * @param info 主判店结果
     * @return 地址或门店组任一发生变更时返回 true
     */
    fun hasLocationChanged(info: KAddressShopInfo?): Boolean {
        val addressChanged = checkAddressChanged(info)
        val shopGroupChanged = checkShopGroupChanged(info)
        return addressChanged || shopGroupChanged
    }

    /**
     * 检测地址ID是否发生变化
     *
     * 上次记录和本次的地址ID都不为空且不相同时视为变更；
     * 本次ID不为空时，记录本次ID。
     *
     * @param info 主判店结果
     * @return 地址ID发生变更时返回 true
     */
    fun checkAddressChanged(info: KAddressShopInfo?): Boolean {
        // A null result leaves the recorded IDs unchanged.
        if (info == null) return false
        val currentAddressId = info.address?.addreid ?: ""
        if (lastAddressId.isNotEmpty() && currentAddressId.isNotEmpty()
            && lastAddressId != currentAddressId
        ) {
            val logMessage = "检测到地址变更: lastAddressId=$lastAddressId, currentAddressId=$currentAddressId"
            // Records the new value before returning, so a later B is not reported again.
            lastAddressId = currentAddressId
            return true
        }
        // An empty ID never counts as a change and never overwrites the recorded one.
        if (currentAddressId.isNotEmpty()) {
            lastAddressId = currentAddressId
        }
        return false
    }

    /**
     * 检测门店组ID是否发生变化
     *
     * 上次记录和本次的门店组ID都不为空且不相同时视为变更；
     * 本次ID不为空时，记录本次ID。
     *
     * @param info 主判店结果
     * @return 门店组ID发生变更时返回 true
     */
    fun checkShopGroupChanged(info: KAddressShopInfo?): Boolean {
        if (info == null) return false
        val currentShopGroupId = info.shopGroupEntity?.groupId ?: ""
        if (lastShopGroupId.isNotEmpty() && currentShopGroupId.isNotEmpty()
            && lastShopGroupId != currentShopGroupId
        ) {
            val logMessage = "检测到门店组变更: lastShopGroupId=$lastShopGroupId, currentShopGroupId=$currentShopGroupId"
            // As with the address check, the recorded group ID is replaced when a change is
            // reported.
            lastShopGroupId = currentShopGroupId
            return true
        }
        if (currentShopGroupId.isNotEmpty()) {
            lastShopGroupId = currentShopGroupId
        }
        return false
    }

}
