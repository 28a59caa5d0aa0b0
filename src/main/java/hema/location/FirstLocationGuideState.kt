/*
 * Decides once per process whether the user is in the first location-permission guide, keeping a
 * three-valued state in KvStorage across launches. isFirstLocationGuide returns the in-memory
 * answer or calls computeFirstGuide, and treats any exception as false. computeFirstGuide keeps a
 * saved first_guide answer until ShopSwitchDecider reports a pending recheck, always answers false
 * for non_first_guide, and otherwise derives and saves the state from hasHistoricalAddress.
 * prewarm only triggers the same computation early.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.KvStorage
import com.garroto.hippo.hema_location_kmp.platform.LegacyAddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.decision.ShopSwitchDecider

/**
 * 首次定位权限引导状态判定，判定结果在进程内缓存
 */
object FirstLocationGuideState {

    /**
     * Storage key for the persisted state; the code reads and writes only the three STATE
     * constants under it.
     */
    private const val PREF_INIT_STATE = "kmp_location_permission_guide_state"
    /**
     * Default for a missing value; it and any unrecognised stored value fall into the else branch
     * of computeFirstGuide.
     */
    private const val STATE_NONE: String = ""
    private const val STATE_FIRST_GUIDE: String = "first_guide"
    private const val STATE_NON_FIRST_GUIDE = "non_first_guide"

    /**
     * Null means not yet computed; nothing here resets it, so storage changes after the first call
     * are not seen until the process restarts.
     */
    private var cachedFirstGuide: Boolean? = null

    /**
     * 是否首次定位权限引导，首次调用后缓存结果；判定异常时按非首次处理
     */
    fun isFirstLocationGuide(): Boolean {
        cachedFirstGuide?.let { return it }
        // Starts false so that when computeFirstGuide throws, false is the answer that gets
        // cached.
        var result = false
        try {
            result = computeFirstGuide()
        } catch (e: Exception) {
            val message = "判定首次定位权限引导状态异常，降级为非首次: ${e.message}"
        }
        // A failure result is cached as well, so the computation is not retried in this process.
        cachedFirstGuide = result
        return result
    }

    /**
     * 预热首次定位指标所需的权限引导状态。
     */
    fun prewarm() {
        // The result is discarded; the call exists to fill cachedFirstGuide.
        val r = isFirstLocationGuide()
        val message = "首次定位权限引导状态预热完成: isFirstLocationPermissionGuide=$r"
    }

    private fun computeFirstGuide(): Boolean {
        // A null from storage is treated the same as no saved state.
        val savedState = KvStorage.getString(PREF_INIT_STATE, STATE_NONE) ?: STATE_NONE
        return when (savedState) {
            STATE_FIRST_GUIDE -> {
                // Once a recheck is pending, non_first_guide is persisted, so later launches
                // return false without asking the decider again.
                if (ShopSwitchDecider.isRecheckPending()) {
                    KvStorage.putString(PREF_INIT_STATE, STATE_NON_FIRST_GUIDE)
                    return false
                }
                val message = "首启会话未弹出任何定位状态气泡，保留引导窗口: state=$savedState"
                true
            }
            STATE_NON_FIRST_GUIDE -> {
                val message = "读取已落盘的首次引导状态: state=$savedState, isFirstLocationPermissionGuide=false"
                false
            }
            else -> {
                // For example, a fresh install with no KMP or legacy address stores first_guide
                // and returns true; later launches then take the first_guide branch.
                val hasHistoryData = hasHistoricalAddress()
                val newState = if (!hasHistoryData) STATE_FIRST_GUIDE else STATE_NON_FIRST_GUIDE
                // Persisted before returning, so the history check runs only while no recognised
                // state is stored.
                KvStorage.putString(PREF_INIT_STATE, newState)
                val message = "首次判定首次引导状态: state=$newState, hasHistoryData=$hasHistoryData"
                return newState == STATE_FIRST_GUIDE
            }
        }
    }

    /**
     * 是否存在历史地址数据：先读 KMP 地址缓存，再读原生老缓存。
     *
     * 读取异常不中断判定，全部未命中时视为无历史数据。
     */
    private fun hasHistoricalAddress(): Boolean {
        try {
            // The KMP cache is checked first; a hit returns true without reading the legacy cache.
            val shopInfo = AddressCache.getInstance().loadFromCache()
            // Only a non-null address counts; cached shop info without one falls through to the
            // legacy check.
            if (shopInfo?.address != null) return true
        } catch (e: Exception) {
            val message = "读取 KMP 地址缓存失败: ${e.message}"
        }
        try {
            val legacyJson = LegacyAddressCache.readLegacyJson()
            // Null or empty legacy JSON skips parsing entirely.
            if (!legacyJson.isNullOrEmpty()) {
                val legacyAddr = LegacyAddressCache.parseAddressShopInfo(legacyJson)
                if (legacyAddr?.address != null) {
                    return true
                }
                val message = "三端原生老缓存无有效地址(length=${legacyJson.length})，不算历史数据"
            }
        } catch (e: Exception) {
            val message = "读取原生老缓存失败: ${e.message}"
        }
        // Reached when both caches miss or throw, which makes computeFirstGuide store first_guide.
        return false
    }
}
