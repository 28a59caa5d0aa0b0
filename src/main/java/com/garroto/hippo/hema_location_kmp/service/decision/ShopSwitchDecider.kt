/*
 * Turns a shop-decision result into follow-up actions. processSwitchStrategy filters by trigger
 * source and by whether the passed address and serviceable ids still match AddressCache. It then
 * rebuilds the switch strategy from the entity's parsed extension and dispatches on its type, and
 * every path ends by invoking the caller's SwitchCallback. checkFreshGoods and checkLocationStatus
 * decide whether to ask the registered GuideSwitchHandler for a popup. The companion keeps fatigue
 * records in KvStorage as JSON string arrays, plus one process-wide recheck timestamp that
 * markRecheckPending, isRecheckPending and recordPopTypeShown share. markRecheckPending must run
 * less than 30 s before a from=1 checkLocationStatus for that call to pass its gate.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.KvStorage
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.config.PopTypeSupport
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopContent
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo
import com.garroto.hippo.hema_location_kmp.platform.DismissListener
import com.garroto.hippo.hema_location_kmp.platform.GuideSwitchHandler
import com.garroto.hippo.hema_location_kmp.platform.PlatformRegistry
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
import hema.location.FirstLocationGuideState
import hema.location.LocationAvailabilityChecker
import hema.location.ShopIdHelper

/**
 * All reads of the current address, group id, serviceable location ids and decide status go
 * through the injected AddressCache. Fatigue and recheck state live in the companion, so every
 * instance sees the same values.
 */
class ShopSwitchDecider(
    private val cache: AddressCache,
) {

    /**
     * 切换策略回调：调用方在回调里做实际切换。
     */
    fun interface SwitchCallback {
        /**
         * (null, null) means nothing to switch. The guide and refresh paths pass a strategy with a
         * null group. Only replaceStrategy with from != 5 can supply a group.
         */
        fun onSwitchResult(strategy: MainDecideShopPopSwitchStrategy?, groupEntity: KShopGroupEntity?)
    }

    /**
     * 处理主判店结果中的引导切换策略。
     *
     * @param from 触发源
     * @param info 入参缓存数据
     * @param entity 主判店输出 entity（取 switch_strategy 段）
     * @param callback 切换策略回调：调用方在回调里做实际切换
     */
    fun processSwitchStrategy(
        from: Int,
        info: KAddressShopInfo?,
        entity: KShopDecideEntity,
        callback: SwitchCallback,
    ) {
        // Any exception raised inside this block, including one thrown by a callback call, ends in
        // onSwitchResult(null, null).
        try {
            // from=1 时不处理切换策略，直接回调
            if (from == 1) {
                callback.onSwitchResult(null, null)
                return
            }

            // 与缓存的一致性检查：地址、可服务定位点集合对比
            // 给定的 info 与当前缓存值不一样时，直接回调，此处不再处理
            if (hasLocationChanged(info)) {
                callback.onSwitchResult(null, null)
                return
            }

            // The strategy is parsed before the fallback check because replaceStrategy forwards it
            // even when it is null.
            val strategy = parseSwitchStrategy(entity)
            // FALLBACK_LOCATION 缓存且主判店为可服务店时，无视策略类型按替换策略处理
            if (cache.getDecideStatus() == "FALLBACK_LOCATION" && !entity.isOutOfService) {
                replaceStrategy(from, entity, strategy, callback)
                return
            }
            if (strategy == null) {
                callback.onSwitchResult(null, null)
                return
            }

            // 根据策略类型处理
            when (strategy.strategyType) {
                "REPLACE",
                "REPLACE_USER_GEO_CODE" -> {
                    replaceStrategy(from, entity, strategy, callback)
                }

                "REFRESH_LOCAL_AND_GUIDE_SWITCH_ADDRESS",
                "REFRESH_LOCAL_AND_GUIDE_SWITCH_USER_GEO_CODE" -> {
                    guideSwitchAddress(from, entity, strategy, callback)
                }

                "REFRESH_LOCAL" -> {
                    refreshLocal(from, entity, strategy, callback)
                }

                else -> {
                    // Unknown strategy types are still handed back, with no group selected.
                    callback.onSwitchResult(strategy, null)
                }
            }
        } catch (e: Exception) {
            callback.onSwitchResult(null, null)
        }
    }

    // ======================== 地址变更检测 ========================

    /**
     * 给定数据的地址或可服务定位点集合是否与当前缓存不同。
     */
    private fun hasLocationChanged(info: KAddressShopInfo?): Boolean {
        // There is no comparison without new data, so null info is reported as unchanged.
        if (info == null) return false

        val old = cache.getAddressShopInfo()
        val oldAddress = old?.address
        val cachedLocationIds = cache.getServiceableLocationIds()
        // Both id lists go through ShopIdHelper.cleanIdList, with null mapped to "". A null on
        // either side therefore compares like an empty string.
        val cleanCached = ShopIdHelper.cleanIdList(cachedLocationIds ?: "")
        val newAddress = info.address
        val newLocationIds = info.obtainServiceableLocationIds()
        val cleanNew = ShopIdHelper.cleanIdList(newLocationIds ?: "")

        // An address change is only counted when a cached address exists. Cached null with a new
        // address gives false here, even though isAddressChanged would say true.
        val addressChanged = oldAddress != null && isAddressChanged(newAddress, oldAddress)
        // An id-set difference counts on its own, whatever the address comparison gives.
        val locationIdsChanged = cleanCached != cleanNew

        return addressChanged || locationIdsChanged
    }

    /**
     * 比较两个地址是否不同
     */
    private fun isAddressChanged(newAddr: KAddressModel?, oldAddr: KAddressModel?): Boolean {
        if (newAddr == null && oldAddr == null) return false
        if (newAddr == null || oldAddr == null) return true

        // Only these fields are compared. Other address fields, such as cityCode used by
        // markCrossCity, do not make the address count as changed.
        return newAddr.status != oldAddr.status ||
                newAddr.userId != oldAddr.userId ||
                newAddr.addressTag != oldAddr.addressTag ||
                newAddr.addreid != oldAddr.addreid ||
                newAddr.linkPhone != oldAddr.linkPhone ||
                newAddr.addrName != oldAddr.addrName ||
                newAddr.linkMan != oldAddr.linkMan ||
                newAddr.addrDetail != oldAddr.addrDetail ||
                newAddr.poiAddress != oldAddr.poiAddress ||
                newAddr.geoCode != oldAddr.geoCode ||
                newAddr.poiUid != oldAddr.poiUid ||
                newAddr.deliveryDockId != oldAddr.deliveryDockId ||
                newAddr.halfO2o != oldAddr.halfO2o ||
                newAddr.oftenUse != oldAddr.oftenUse
    }

    // ======================== 切换策略解析 ========================

    /**
     * 从门店判定结果中解析引导切换策略。
     */
    private fun parseSwitchStrategy(entity: KShopDecideEntity): MainDecideShopPopSwitchStrategy? {
        try {
            // Returns null when the entity has no parsed extension or no switchStrategy section.
            // The fields are then copied into a fresh MainDecideShopPopSwitchStrategy.
            val shopDecideExt = entity.shopDecideExtParsed ?: return null
            val switchStrategy = shopDecideExt.switchStrategy ?: return null

            val strategy = MainDecideShopPopSwitchStrategy().apply {
                this.strategyType = switchStrategy.strategyType
                this.fatigueControlKey = switchStrategy.fatigueControlKey
                this.fatigueControl = switchStrategy.fatigueControl
            }

            // Content is only built when extInfo is present, so strategy.content stays null
            // otherwise and later checks use safe calls on it.
            switchStrategy.extInfo?.let { extInfo ->
                val content = MainDecideShopPopContent().apply {
                    this.groupId = extInfo.groupId
                    this.shopName = extInfo.shopName
                    this.addressList = extInfo.addressList
                    this.title = extInfo.title
                    this.message = extInfo.message
                    this.confirmText = extInfo.confirmText
                    this.cancelText = extInfo.cancelText
                    this.shopGeoCode = extInfo.shopGeoCode
                }
                // 跨城判定：标记 content 是否跨城并填入定位城市名
                markCrossCity(content)
                // markCrossCity runs before the content is attached, so isCrossCity and
                // locationCityName are already set when the caller receives the strategy.
                strategy.content = content
            }

            return strategy
        } catch (e: Exception) {
            // A parse failure yields null. In processSwitchStrategy that leads to (null, null),
            // unless the FALLBACK_LOCATION branch applies first.
            return null
        }
    }

    /**
     * 替换策略：回调到调用方，由调用方决定对当前缓存/收货地址的处理。
     */
    private fun replaceStrategy(
        from: Int,
        entity: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy?,
        callback: SwitchCallback,
    ) {
        // from=5 时不选门店组
        if (from == 5) {
            // For from=5 the strategy is reported without running group selection.
            callback.onSwitchResult(strategy, null)
            return
        }

        // The chosen group is passed along with the strategy, which may be null on the fallback
        // path.
        val groupEntity = selectShopGroup(entity.groupEntityList)
        callback.onSwitchResult(strategy, groupEntity)
    }

    /**
     * 刷新本地策略：直接回调策略。
     */
    private fun refreshLocal(
        from: Int,
        entity: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy,
        callback: SwitchCallback,
    ) {
        // The strategy is passed through unchanged, with no group.
        callback.onSwitchResult(strategy, null)
    }

    /**
     * 引导切换地址策略：弹窗由调用方呈现，切换后数据更新由调用方负责。
     */
    private fun guideSwitchAddress(
        from: Int,
        entity: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy,
        callback: SwitchCallback,
    ) {
        // 获取疲劳控制 Key
        val fatigueControlKey = strategy.fatigueControlKey ?: ""

        // 检查疲劳度（仅对有 fatigue_control_key 的弹窗）
        if (fatigueControlKey.isNotEmpty() && isNeighborhoodFatigued(fatigueControlKey)) {
            // Once the key has reached its daily count, the whole strategy is suppressed, not just
            // the popup.
            callback.onSwitchResult(null, null)
            return
        }

        // REFRESH_LOCAL_AND_GUIDE_SWITCH_USER_GEO_CODE 时与当前门店组对比，相同则不引导
        if (strategy.strategyType == "REFRESH_LOCAL_AND_GUIDE_SWITCH_USER_GEO_CODE") {
            // If content is null, groupId is null and cannot equal the non-null cached id, so
            // guidance continues.
            val groupId = strategy.content?.groupId
            if (groupId == cachedGroupId()) {
                callback.onSwitchResult(null, null)
                return
            }
        }

        if (strategy.content?.isValid() == true) {
            callback.onSwitchResult(strategy, null)
            return
        }

        callback.onSwitchResult(strategy, null)
    }

    private fun cachedGroupId(): String {
        // Reads the current group id from AddressCache. Callers compare it with == and
        // isNotEmpty().
        return cache.getGroupId()
    }

    private fun selectShopGroup(groupEntityList: List<KShopGroupEntity>?): KShopGroupEntity? {
        // A null or empty list yields no group.
        if (groupEntityList.isNullOrEmpty()) {
            return null
        }

        // The cache is read once, before the loop, so every group is checked against the same
        // snapshot.
        val currentShopGroupId = cache.getGroupId()
        val currentLocationIds = cache.getServiceableLocationIds()

        // The three checks run per element, in list order, not as global priorities. Example: for
        // [A with the current groupId, B with recentSelected "true"], A is returned before B is
        // looked at.
        for (groupEntity in groupEntityList) {
            // recentSelected is compared as the exact string "true".
            if (groupEntity.recentSelected == "true") {
                return groupEntity
            }

            if (currentShopGroupId.isNotEmpty() && groupEntity.groupId == currentShopGroupId) {
                return groupEntity
            }

            if (currentLocationIds.isNotEmpty() &&
                containsCurrentShop(currentLocationIds, groupEntity.shopList)) {
                return groupEntity
            }
        }

        // When nothing matches, the first group in the list is returned.
        return groupEntityList[0]
    }

    /**
     * 检查门店组是否包含当前门店
     */
    private fun containsCurrentShop(
        currentLocationIds: String,
        shopList: List<KShopInfo>?
    ): Boolean {
        if (shopList.isNullOrEmpty()) return false

        // The ids are split on commas and empty pieces are dropped, with no trimming. Example:
        // "s1,,s2" becomes {s1, s2}.
        val currentShopIds = currentLocationIds.split(",")
            .filter { it.isNotEmpty() }
            .toSet()

        val groupShopIds = shopList.map { it.shopId }.toSet()

        // Every current id must be in the group. A string made only of commas gives an empty set,
        // and all() on an empty set is true.
        return currentShopIds.all { it in groupShopIds }
    }

    // ======================== 鲜生提醒逻辑 ========================

    /**
     * 鲜生提醒：非鲜生门店 → 鲜生门店时触发弹窗。
     *
     * 触发条件（满足全部）：
     * 1. 判店来源为 BOOT_LOCATION(0) 或 USER_CHANGE(3)
     * 2. 旧门店业态有值且非鲜生
     * 3. 判店结果中包含鲜生门店组（多个命中时取第一个）
     * 4. 该鲜生门店组未被疲劳度屏蔽
     *
     * @param from 触发源
     * @param info 入参缓存数据
     * @param entity 判店结果
     * @param oldBizGroupType 旧门店业态类型（默认取 [info].shopGroupEntity）
     */
    fun checkFreshGoods(
        from: Int,
        info: KAddressShopInfo?,
        entity: KShopDecideEntity,
        oldBizGroupType: String? = info?.shopGroupEntity?.bizGroupType,
    ) {
        // 1. 判店来源过滤
        if (from != 0 && from != 3) {
            // All other trigger sources return without a popup.
            return
        }

        // 2. 旧缓存门店业态必须有值
        if (oldBizGroupType.isNullOrEmpty()) {
            return
        }
        // 3. 旧门店非鲜生（已是鲜生则跳过）
        if (oldBizGroupType.equals("FRESH_GROUP", ignoreCase = true) ||
            oldBizGroupType.equals("fresh", ignoreCase = true)) {
            return
        }

        val groupEntityList = entity.groupEntityList
        // With no groups in the result there is nothing to compare, so no popup.
        if (groupEntityList.isNullOrEmpty()) return

        // 4. 查找判店结果中的鲜生门店组（多命中取第一个）
        var targetGroup: KShopGroupEntity? = null
        // Kotlin's nullable equals returns false for a null bizGroupType against these literals,
        // so groups without a type are skipped.
        for (group in groupEntityList) {
            val groupType = group.bizGroupType
            if (groupType.equals("FRESH_GROUP", ignoreCase = true) ||
                groupType.equals("fresh", ignoreCase = true)) {
                targetGroup = group
                break
            }
        }
        if (targetGroup == null) {
            return
        }

        val groupId = targetGroup.groupId
        // An empty group id is skipped because the fatigue record is keyed by it.
        if (groupId.isNullOrEmpty()) return

        // 5. 疲劳度检查：同一 groupId 仅弹一次
        if (isFreshGoodsFatigued(groupId)) {
            return
        }

        // 6. 通过平台注册的 GuideSwitchHandler 触发鲜生提醒
        val handler: GuideSwitchHandler? = PlatformRegistry.guideSwitchHandler()
        if (handler == null) {
            return
        }
        // The fresh-goods popup passes the groupId in the key position. checkLocationStatus passes
        // the popType itself there instead.
        val popType = "FRESH_GOODS"
        val dismissListener = FreshGoodsCallback()
        try {
            // Nothing in this method writes the fatigue list. recordFreshGoodsShown is a separate
            // public entry point.
            handler.showGuideSwitch(popType, entity, null, info, from, groupId, dismissListener)
        } catch (e: Exception) {
            // 忽略弹窗展示异常
        }
    }

    /**
     * 鲜生提醒弹窗消失回调。
     */
    private class FreshGoodsCallback : DismissListener {
        /**
         * Dismissal has no effect here. The shown and shouldRefreshCache flags are ignored.
         */
        override fun onDismiss(shown: Boolean, shouldRefreshCache: Boolean) {
        }
    }

    // ======================== 定位状态提醒 ========================

    /**
     * 定位状态提醒：根据判店状态与定位权限状态触发对应提醒弹窗（仅首次定位引导时）。
     *
     * 触发时机（满足其一）：
     * 1. BOOT_LOCATION(0) 冷启动定位回来后
     * 2. 授权后回流重判店（from=1 且回流标记仍在窗口内）
     *
     * 品类判定：
     * - 状态=NO_PERMISSION 且无定位权限 → LOCATE_PERMISSION
     * - 状态=FALLBACK_LOCATION 且兜底判店(isFallbackDecide=true) → NO_SHOP_COVERAGE
     *
     * @param from 触发源
     * @param info 判店传入数据 / 当前缓存
     * @param entity 判店结果
     * @param isFallbackDecide 是否为兜底判店
     */
    fun checkLocationStatus(
        from: Int,
        info: KAddressShopInfo?,
        entity: KShopDecideEntity,
        isFallbackDecide: Boolean,
    ) {
        // 定位引导功能开关
        if (!AddressConfig.isLocationGuideEnabled()) { return }

        // 触发时机门禁：非冷启动（0）且非授权后回流重判店时跳过
        val needCheckDecideShop = from == 1 && isRecheckPending()
        // Example: from=0 always passes. from=1 with a mark set 10 s ago passes, while a mark set
        // 40 s ago fails and is cleared. isRecheckPending only runs when from==1.
        if (from != 0 && !needCheckDecideShop) {
            return
        }

        val decideStatus = cache.getDecideStatus()

        // Both states are read before the firstGuide check, but only used after it.
        val hasPermission = LocationAvailabilityChecker.canUseLocation()
        val firstGuide = FirstLocationGuideState.isFirstLocationGuide()

        // 仅首次定位引导时提醒
        if (!firstGuide) { return }

        val popType: String
        when {
            // Only these two decide statuses can produce a popup; every other status returns.
            decideStatus == "NO_PERMISSION" -> {
                if (hasPermission) { return }  // 已授权则不提醒
                popType = "LOCATE_PERMISSION"
            }
            decideStatus == "FALLBACK_LOCATION" -> {
                if (!isFallbackDecide) { return }  // 非兜底判店则不提醒
                popType = "NO_SHOP_COVERAGE"
            }
            else -> {
                return
            }
        }

        // 当前端是否支持该 popType
        if (!PopTypeSupport.isSupported(popType)) {
            return
        }

        // 疲劳度：每个 popType 展示过后不再触发
        if (isPopTypeFatigued(popType)) {
            // Each popType is shown at most once, unless debug mode is on. Recording the display
            // is left to recordPopTypeShown.
            return
        }

        val handler: GuideSwitchHandler? = PlatformRegistry.guideSwitchHandler()
        if (handler == null) {
            return
        }
        // The tag is only stored on the callback; its onDismiss does nothing.
        val dismissListener: DismissListener = StatusReminderCallback("KLocation.location.LocationStatusReminder")
        try {
            // Display exceptions are swallowed, just as in checkFreshGoods.
            handler.showGuideSwitch(popType, entity, null, info, from, popType, dismissListener)
        } catch (e: Exception) {
            // 忽略弹窗展示异常
        }
    }

    /** 定位状态提醒弹窗消失回调 */
    class StatusReminderCallback(val popTypeTag: String) : DismissListener {
        /**
         * Dismissal results are ignored. The popTypeTag field is not read here.
         */
        override fun onDismiss(shown: Boolean, shouldRefreshCache: Boolean) {
            // 无需后续处理
        }
    }

    /**
     * 跨城判定：缓存地址所在城市 cityCode 与定位城市 cityCode 不同 → 跨城。
     * 跨城时标记 content 并写入定位城市名（去掉「市」后缀）。
     */
    private fun markCrossCity(content: MainDecideShopPopContent) {
        // 跨城判定开关
        if (!AddressConfig.isCrossCityEnabled()) { return }
        // The location city comes from GeoCache, while the address city comes from AddressCache.
        // The two are compared by cityCode only.
        val cityInfo = GeoCache.get().cityInfo()
        val locationCityCode = cityInfo.cityCode
        val locationCityName = cityInfo.cityName
        // 定位城市未就绪时不判定跨城
        if (locationCityCode.isNullOrEmpty()) return
        // 缓存地址所在城市
        val selectedCityCode = cache.getAddressShopInfo()?.address?.cityCode
        // 地址所在城市未知时不判定
        if (selectedCityCode.isNullOrEmpty()) return
        // 判定：缓存地址所在城市 != 定位城市
        if (selectedCityCode == locationCityCode) return
        // The flag is only set when both city codes are known and they differ. It is never reset
        // to false here.
        content.isCrossCity = true
        // 定位城市名去「市」后缀
        content.locationCityName = if (!locationCityName.isNullOrEmpty() && locationCityName.endsWith("市")) {
            // Example: a name ending in 市 such as 杭州市 becomes 杭州. A name without that suffix, or a
            // null name, is kept as is.
            locationCityName.dropLast(1)
        } else {
            locationCityName
        }
    }

    // ======================== 提醒疲劳度 ========================

    companion object {
        // 授权后回流重判店的放行窗口
        private const val RECHECK_WINDOW_MS = 30_000L

        // 授权后回流重判店标记时间，0 表示无标记
        private var recheckMarkTime: Long = 0L

        /**
         * 鲜生提醒是否已对该门店组展示过。
         */
        fun isFreshGoodsFatigued(groupId: String): Boolean {
            // Debug 模式跳过疲劳度检测
            if (AddressConfig.isDebugMode()) {
                // In debug mode fresh-goods fatigue is always false, so the popup can repeat.
                return false
            }
            return try {
                // 疲劳记录格式为 ["groupId1","groupId2",...]
                val savedData: String = KvStorage.getString("kmp_fresh_goods_reminder_group_list", "[]") ?: "[]"
                // The stored value is a JSON array of group ids. A null parse result counts as not
                // fatigued.
                val groupList: List<String>? = JSON.parseArray(savedData, String::class.java)
                val isFatigued = groupList != null && groupList.contains(groupId)
                isFatigued
            } catch (e: Exception) {
                // A corrupt record counts as not fatigued, so the popup may show again.
                false
            }
        }

        /**
         * 记录鲜生提醒已弹出：按 groupId 追加持久化，同一门店组仅弹一次。
         */
        fun recordFreshGoodsShown(groupId: String) {
            try {
                val savedData: String = KvStorage.getString("kmp_fresh_goods_reminder_group_list", "[]") ?: "[]"
                val list: List<String> = try {
                    // Unparsable data is replaced by an empty list, so the next write keeps only
                    // the new id.
                    JSON.parseArray(savedData, String::class.java) ?: mutableListOf()
                } catch (e: Exception) {
                    mutableListOf()
                }
                // Duplicates are not appended, which keeps one entry per group id.
                if (!list.contains(groupId)) {
                    val newList = list.toMutableList()
                    newList.add(groupId)
                    KvStorage.putString("kmp_fresh_goods_reminder_group_list", JSON.toJSONString(newList))
                }
            } catch (e: Exception) {
                // 忽略记录失败
            }
        }

        /**
         * 定位状态提醒的 popType 是否已展示过
         */
        fun isPopTypeFatigued(popType: String): Boolean {
            // An empty popType is treated as fatigued, so it can never trigger a popup.
            if (popType.isEmpty()) return true
            // Debug 模式跳过疲劳度检测
            if (AddressConfig.isDebugMode()) {
                return false
            }
            return try {
                val savedData: String = KvStorage.getString("kmp_location_status_reminder_shown_list", "[]") ?: "[]"
                val shownList: List<String>? = JSON.parseArray(savedData, String::class.java)
                // Any exact match of the popType in the stored array counts as already shown.
                val isFatigued = shownList != null && shownList.contains(popType)
                isFatigued
            } catch (e: Exception) {
                false
            }
        }

        /**
         * 是否已展示过任一定位状态提醒
         */
        fun hasShownAnyPopType(): Boolean {
            // Debug 模式跳过疲劳度检测
            if (AddressConfig.isDebugMode()) {
                return false
            }
            return try {
                val savedData: String = KvStorage.getString("kmp_location_status_reminder_shown_list", "[]") ?: "[]"
                val shownList: List<String>? = JSON.parseArray(savedData, String::class.java)
                // Any entry at all counts, whatever popType it holds.
                val shown = !shownList.isNullOrEmpty()
                shown
            } catch (e: Exception) {
                false
            }
        }

        /**
         * 记录定位状态提醒已展示（按 popType 追加持久化，每 popType 仅展示一次）
         */
        fun recordPopTypeShown(popType: String) {
            if (popType.isEmpty()) return
            // After a new record is written, or after a storage failure caught below, execution
            // falls through and clears the recheck mark.
            try {
                val savedData: String = KvStorage.getString("kmp_location_status_reminder_shown_list", "[]") ?: "[]"
                val shownList: List<String> = try {
                    JSON.parseArray(savedData, String::class.java) ?: mutableListOf()
                } catch (e: Exception) {
                    mutableListOf()
                }
                // Only the duplicate case returns early, leaving the recheck mark in place.
                if (!shownList.contains(popType)) {
                    val newList = shownList.toMutableList()
                    newList.add(popType)
                    KvStorage.putString("kmp_location_status_reminder_shown_list", JSON.toJSONString(newList))
                } else {
                    // 已记录过，不清除回流标记
                    return
                }
            } catch (e: Exception) {
                // 忽略记录失败
            }
            // 记录后清除授权后回流重判店标记
            recheckMarkTime = 0L
        }

        /**
         * 记录授权后回流重判店标记，放开一次提醒触发门禁
         */
        fun markRecheckPending() {
            // Stores the current time. A from=1 checkLocationStatus within RECHECK_WINDOW_MS after
            // this passes the gate.
            recheckMarkTime = TimeSource.currentTimeMillis()
        }

        /**
         * 授权后回流重判店标记是否仍在窗口内；超出窗口则清除标记。
         */
        internal fun isRecheckPending(): Boolean {
            val mark = recheckMarkTime
            // Zero or a negative value means no mark is set.
            if (mark <= 0L) return false
            val elapsed = TimeSource.currentTimeMillis() - mark
            // The window is inclusive. Example: mark 1_000_000, now 1_030_000 gives elapsed 30000,
            // which is pending. At 1_030_001 the mark is cleared. Negative elapsed also clears it.
            val pending = elapsed in 0..RECHECK_WINDOW_MS
            if (!pending) recheckMarkTime = 0L
            return pending
        }

        /**
         * 按 fatigueControlKey 统计当日展示次数，达到上限即疲劳。
         */
        private fun isNeighborhoodFatigued(fatigueControlKey: String): Boolean {
            // An empty key is never fatigued. guideSwitchAddress already skips the check for empty
            // keys.
            if (fatigueControlKey.isEmpty()) return false
            // Debug 模式跳过疲劳度检测
            if (AddressConfig.isDebugMode()) {
                return false
            }
            return try {
                val maxCount = AddressConfig.neighborhoodMaxCount()
                // The day number is whole days of TimeSource milliseconds, as a string. Example:
                // 86_400_000 × 19000 + 5 gives "19000".
                val todayDay = (TimeSource.currentTimeMillis() / (24 * 60 * 60 * 1000)).toString()
                val savedDay: String = KvStorage.getString("kmp_neighborhood_reminder_day", "") ?: ""
                if (savedDay != todayDay) {
                    // Records stored under an older day are ignored, so each day starts
                    // unfatigued.
                    return false
                }
                val savedData: String = KvStorage.getString("kmp_neighborhood_reminder_records", "[]") ?: "[]"
                val records: List<String> = JSON.parseArray(savedData, String::class.java) ?: mutableListOf()
                // Every recorded occurrence of the key counts. Example: with maxCount 2 and
                // records ["k", "k"], the key is fatigued.
                val count = records.count { it == fatigueControlKey }
                val fatigued = count >= maxCount
                fatigued
            } catch (e: Exception) {
                // A read or parse failure counts as not fatigued.
                false
            }
        }

        /**
         * 记录引导切换提醒已展示（按当日累计）。
         */
        fun recordNeighborhoodShown(fatigueControlKey: String) {
            if (fatigueControlKey.isEmpty()) return
            try {
                val todayDay = (TimeSource.currentTimeMillis() / (24 * 60 * 60 * 1000)).toString()
                val savedDay: String = KvStorage.getString("kmp_neighborhood_reminder_day", "") ?: ""
                // When the stored day differs, the earlier records are dropped and the count
                // restarts.
                val records: MutableList<String> = if (savedDay == todayDay) {
                    val savedData = KvStorage.getString("kmp_neighborhood_reminder_records", "[]") ?: "[]"
                    try {
                        JSON.parseArray(savedData, String::class.java)?.toMutableList() ?: mutableListOf()
                    } catch (e: Exception) {
                        mutableListOf()
                    }
                } else {
                    mutableListOf()
                }
                // The key is always appended, even if present, because the fatigue check counts
                // occurrences.
                records.add(fatigueControlKey)
                // The day and the records are written together, so the fatigue check reads them as
                // one day's set.
                KvStorage.putString("kmp_neighborhood_reminder_day", todayDay)
                KvStorage.putString("kmp_neighborhood_reminder_records", JSON.toJSONString(records))
            } catch (e: Exception) {
                // 忽略记录失败
            }
        }
    }

}
