package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
import hema.location.FeatureSwitch
import hema.location.Task

/**
 * 前台到后台刷新控制器（Foreground Refresh Controller）
 *
 * ## 核心职责
 *
 * 检查 GPS 和主判店接口的时效性，决定是否需要刷新：
 * 1. 检查 GPS 时效性：如果 lastGpsTime 超过配置间隔，通知跨平台手动更新 GPS
 * 2. 检查主判店时效性：如果距离上次主判店完成时间超过配置间隔：
 *    - 有缓存 geoCode → 直接触发主判店（跳过 GPS/POI 获取）
 *    - 没有缓存 geoCode → 触发完整流程（包含 GPS/POI 获取）
 * 3. 如果本地地址缓存为空，直接触发完整流程
 *
 * @property addressCache 地址缓存管理器
 * @property locationCache 定位缓存管理器
 */
class ForegroundRefreshController(
    private val addressCache: AddressCache,
    private val locationCache: GeoCache
) : Task {

    companion object

    /** 刷新触发事件监听器 */
    private var refreshCallback: ((ForegroundRefreshType) -> Unit)? = null

    /** 最后一次主判店完成时间戳（毫秒） */
    private var lastDecisionTime: Long = 0L

    /**
     * 检查并触发刷新
     *
     * 检查逻辑：
     * 1. GPS 时效：lastGpsTime 是否超过 gpsIntervalSeconds
     * 2. 主判店时效：lastDecisionTime 是否超过 decideIntervalSeconds
     * 3. 缓存状态：locIds 是否为空
     *
     * 触发策略：
     * - 本地缓存为空 → GPS_AND_DECISION（完整流程）
     * - GPS 和主判店都过期 → GPS_AND_DECISION（完整流程）
     * - 仅 GPS 过期 → GPS_ONLY（手动更新 GPS）
     * - 仅主判店过期 + 有缓存 geoCode → DECISION_ONLY（触发主判店）
     * - 仅主判店过期 + 无缓存 geoCode → GPS_AND_DECISION（完整流程）
     */
    override fun execute() {
        // 1. 开关关闭时不做任何处理
        if (!FeatureSwitch.isEnabled()) {
            // With the switch off, even the closed-shop cleanup below is skipped.
            return
        }

        // 2. 清理地址缓存
        addressCache.cleanClosedShops()

        // 3. 检查是否启用前台刷新
        if (!AddressConfig.isForegroundRefreshEnabled()) {
            // The cleanup above runs regardless of this setting; only the staleness checks and
            // dispatch depend on it.
            return
        }

        // 4. 检查本地缓存
        val locIds = addressCache.getLocationIds()

        // 5. 如果本地缓存为空，直接触发完整流程
        if (locIds.isEmpty()) {
            // With no cached locations, staleness is not checked at all and the full flow is
            // always dispatched.
            dispatchRefresh(ForegroundRefreshType.GPS_AND_DECISION)
            return
        }

        // 6. 检查 GPS 时效性
        val isGpsExpired = isGpsStale()

        // 7. 检查主判店时效性
        val isDecisionExpired = isDecisionStale()

        // 8. 根据过期状态决定刷新策略
        when {
            // GPS 和主判店都过期 → 完整流程
            isGpsExpired && isDecisionExpired -> {
                // Keep this branch first: the GPS-only branch below would also match when both
                // have expired. If neither has expired, no branch matches and nothing is
                // dispatched.
                dispatchRefresh(ForegroundRefreshType.GPS_AND_DECISION)
            }

            // 仅 GPS 过期 → 手动更新 GPS
            isGpsExpired -> {
                dispatchRefresh(ForegroundRefreshType.GPS_ONLY)
            }

            // 仅主判店过期 → 有缓存 geoCode 时直接触发主判店
            isDecisionExpired -> {
                val geoCode = locationCache.getGeoCode()
                if (geoCode.isEmpty()) {
                    // 没有缓存 geoCode → 触发完整流程
                    dispatchRefresh(ForegroundRefreshType.GPS_AND_DECISION)
                } else {
                    // 有缓存 geoCode → 跳过 GPS/POI，直接触发主判店
                    val logMessage = "仅主判店疲劳度已过，使用缓存 geoCode 触发主判店，geoCode=$geoCode"
                    dispatchRefresh(ForegroundRefreshType.DECISION_ONLY)
                }
            }
        }
    }

    /**
     * 检查 GPS 是否过期
     * @return true 表示 GPS 已过期，需要刷新
     */
    private fun isGpsStale(): Boolean {
        val currentTime: Long = TimeSource.now()

        // GPS 更新间隔配置（毫秒）
        val gpsIntervalMs: Long = AddressConfig.gpsIntervalSeconds() * 1000L

        // 上次 GPS 定位时间
        val lastGpsTime: Long = locationCache.getLastGpsTime()

        // Both early cases return true directly. Example: an interval of 300 s is 300000 ms; a fix
        // 301 s ago is stale, but one exactly 300 s ago is not, since the test is strictly
        // greater.
        val isStale: Boolean = when {
            // 情况1: 间隔不大于 0，视为永远过期（每次都刷新）
            gpsIntervalMs <= 0 -> return true

            // 情况2: 从未定位过（lastGpsTime = 0），视为过期
            lastGpsTime <= 0 -> return true

            // 情况3: 正常判断 - 距离上次 GPS 定位是否超过配置间隔
            else -> {
                // If the clock reads earlier than lastGpsTime, the difference is negative and GPS
                // counts as fresh.
                val timeSinceLastGps: Long = currentTime - lastGpsTime
                timeSinceLastGps > gpsIntervalMs
            }
        }

        val logMessage: String = if (isStale) {
            val timeSinceMs: Long = currentTime - lastGpsTime
            "GPS 疲劳度已过：距离上次 GPS 定位 ${timeSinceMs / 1000}秒，配置间隔 ${gpsIntervalMs / 1000}秒"
        } else {
            val timeSinceMs: Long = currentTime - lastGpsTime
            "GPS 疲劳度未过：距离上次 GPS 定位 ${timeSinceMs / 1000}秒，配置间隔 ${gpsIntervalMs / 1000}秒"
        }
        return isStale
    }

    /**
     * 检查主判店是否过期
     * @return true 表示主判店已过期，需要刷新
     */
    private fun isDecisionStale(): Boolean {
        val currentTime: Long = TimeSource.now()

        // 主判店更新间隔配置（毫秒）
        val decisionIntervalMs: Long = AddressConfig.decisionIntervalSeconds() * 1000L

        // 上次主判店完成时间
        val lastDecisionTime: Long = this.lastDecisionTime

        // lastDecisionTime belongs to this instance and starts at 0, so a new controller reports
        // the decision as stale until recordDecisionTime is called.
        val isStale: Boolean = when {
            // 情况1: 间隔不大于 0，视为永远过期（每次都刷新）
            decisionIntervalMs <= 0 -> return true

            // 情况2: 从未主判店（lastDecisionTime = 0），视为过期
            lastDecisionTime <= 0 -> return true

            // 情况3: 正常判断 - 距离上次主判店是否超过配置间隔
            else -> {
                val timeSinceLastDecision: Long = currentTime - lastDecisionTime
                timeSinceLastDecision > decisionIntervalMs
            }
        }

        val logMessage: String = if (isStale) {
            val timeSinceMs: Long = currentTime - lastDecisionTime
            "主判店疲劳度已过：距离上次主判店 ${timeSinceMs / 1000}秒，配置间隔 ${decisionIntervalMs / 1000}秒"
        } else {
            val timeSinceMs: Long = currentTime - lastDecisionTime
            "主判店疲劳度未过：距离上次主判店 ${timeSinceMs / 1000}秒，配置间隔 ${decisionIntervalMs / 1000}秒"
        }
        return isStale
    }

    /**
     * 触发刷新事件
     * @param type 刷新类型
     */
    private fun dispatchRefresh(type: ForegroundRefreshType) {
        // A throwing listener is caught, so execute still returns normally; with no listener set,
        // the dispatch does nothing.
        try {
            val logMessage = "触发后台到前台刷新：$type"
            refreshCallback?.invoke(type)
        } catch (e: Exception) {
            val logMessage = "触发刷新失败：$type"
        }
    }

    /**
     * 记录主判店完成时间
     *
     * 将当前时间记为最后一次主判店完成时间
     */
    fun recordDecisionTime() {
        val currentTime: Long = TimeSource.now()
        // Uses the same TimeSource as isDecisionStale, so elapsed time is measured on one clock.
        lastDecisionTime = currentTime
        val logMessage = "记录主判店完成时间：$lastDecisionTime"
    }

    /**
     * 设置刷新事件监听器
     *
     * @param listener 刷新事件回调
     */
    fun setRefreshListener(listener: (ForegroundRefreshType) -> Unit) {
        // Only one listener is held; setting another replaces the previous one.
        this.refreshCallback = listener
    }
}
