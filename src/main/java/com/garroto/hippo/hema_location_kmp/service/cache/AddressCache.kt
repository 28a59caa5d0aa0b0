/*
 * Keeps one address and shop-group record in memory and mirrors it in the key-value store reached
 * through SpHelper. loadFromCache fills memory from the stored JSON the first time it is needed
 * and rebuilds the comparison snapshot at the same time. On a write, applyAddress compares a
 * snapshot of key fields with the previous one and publishes ADDR, SERVICE_GROUP or CITY_CHANGE
 * events; persist then stores the data and resets the snapshot. removeShops edits the cached group
 * in place and goes straight to persist, so it raises no events. The decide status is stored under
 * its own key and publishes its own event when it changes.
 */
package com.garroto.hippo.hema_location_kmp.service.cache

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.AppConfig
import com.garroto.hippo.hema_common_kmp.DebugConfig
import com.garroto.hippo.hema_common_kmp.SpHelper
import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEvent
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEventType
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeNotifier
import hema.location.ShopIdHelper
import hema.location.ShopInfoTracker
import hema.location.TrackingClient

/**
 * 地址缓存。
 *
 * 缓存地址、门店组和业务侧跟随变化的字段，并在发生关键变化时统一触发通知。
 */
class AddressCache {

    /**
     * Each constant is a store key. clear() removes every key except KEY_FIRST_LOCATION_TIME and
     * KEY_DECIDE_STATUS, so those two keep their values after a clear.
     */
    companion object {
        private const val KEY_SHOP_INFO = "kmp_address_cache_address_shop_info"
        private const val KEY_ADDRESS_ID = "kmp_address_cache_address_id"
        private const val KEY_SHOP_GROUP_ID = "kmp_address_cache_shop_group_id"
        private const val KEY_SHOP_GROUP_TYPE = "kmp_address_cache_shop_group_type"
        private const val KEY_POI_UID = "kmp_address_cache_poi_uid"
        private const val KEY_ADDRESS_NAME = "kmp_address_cache_address_name"
        private const val KEY_LOCATION_IDS = "kmp_address_cache_address_location_ids"
        private const val KEY_FIRST_LOCATION_TIME = "kmp_address_cache_first_location_time"
        private const val KEY_DECIDE_STATUS = "kmp_address_cache_decide_status"
        private const val KEY_ADDRESS_CACHE_TIME = "kmp_address_cache_address_cache_time"

        private var instance: AddressCache? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): AddressCache {
            if (instance == null) {
                instance = AddressCache()
            }
            return instance!!
        }
    }

    /**
     * This is the in-memory record. Null means it has not been loaded yet or clear() has run, and
     * in that case loadFromCache reads the store.
     */
    private var shopInfo: KAddressShopInfo? = null
    /**
     * This is the baseline that applyAddress compares against. Null means nothing has been loaded
     * or applied yet, so the next apply counts as a change and is reported as a first set.
     */
    private var snapshot: AddressKeySnapshot? = null

    /**
     * Data-class equality covers all twelve fields, and this equality is what decides whether an
     * apply counts as a change. Location ids are held after ShopIdHelper.cleanIdList, so
     * comparisons use the cleaned string rather than the raw one.
     */
    data class AddressKeySnapshot(
        val addreid: String?,
        val poiUid: String?,
        val addrName: String?,
        val addrDetail: String?,
        val geoCode: String?,
        val groupId: String?,
        val bizGroupType: String?,
        val normalizedLocationIds: String,
        val linkMan: String?,
        val linkPhone: String?,
        val roomNum: String?,
        val cityCode: String?
    )

    // =========================================================================
    // 缓存读写与变化通知
    // =========================================================================

    /**
     * 优先返回内存中的数据，否则从SP恢复缓存数据
     */
    fun loadFromCache(): KAddressShopInfo? {
        /**
         * Once memory is filled, the store is not read again until clear() sets shopInfo back to
         * null.
         */
        if (shopInfo != null) {
            return shopInfo
        }

        return try {
            // A missing key yields null, which falls through to the final null return and leaves
            // memory empty.
            val json = SpHelper.instance.get(KEY_SHOP_INFO, null)
            if (!json.isNullOrEmpty()) {
                val message = "从 SP 恢复缓存数据，json.length=${json.length}"
                val logger = AppConfig.instance
                // The JSON is parsed to a generic Map and then rebuilt through
                // KAddressShopInfo.fromMap. A null parse result also ends in a null return.
                val map = JSON.parseObject(json, Map::class.java)
                if (map != null) {
                    @Suppress("UNCHECKED_CAST")
                    val loaded = KAddressShopInfo.fromMap(map as Map<String, Any?>)
                    shopInfo = loaded
                    // The snapshot is restored together with the data. Without it, a later
                    // applyAddress with identical data would find a null baseline and fire ADDR as
                    // a first set.
                    snapshot = toSnapshot(loaded)
                    val addr = loaded.address
                    val group = loaded.shopGroupEntity
                    val restoredMessage =
                        "SP 缓存恢复成功: addreid=${addr?.addreid}, addrDetail=${addr?.addrDetail}, " +
                                "geoCode=${addr?.geoCode}, poiUid=${addr?.poiUid}, " +
                                "groupId=${group?.groupId}, groupType=${group?.groupType}, " +
                                "shopName=${group?.shopName}, isBasicInfoComplete=${loaded.isBasicInfoComplete()}, " +
                                "effectiveGroupList.size=${addr?.resolveEffectiveGroupList()?.size}"
                    return loaded
                }
            }
            null
        } catch (e: Exception) {
            // Any parse or rebuild failure returns null and leaves the stored JSON as it is, so
            // every later call repeats the attempt.
            null
        }
    }

    /**
     * 更新地址信息并持久化。
     *
     * 关键字段发生变化时，缓存层会统一触发地址、门店或城市通知。
     */
    fun updateAddress(shopInfo: KAddressShopInfo, origin: AddressChangeOrigin) {
        // Applying first sets memory and fires any events. persist then writes that memory and
        // sets the snapshot to the same value applyAddress has just stored.
        applyAddress(shopInfo, origin)
        persist()
    }

    /**
     * 应用地址、门店组和城市变化，并统一触发通知。
     *
     * @param shopInfo 最新的地址信息
     */
    fun applyAddress(shopInfo: KAddressShopInfo, origin: AddressChangeOrigin) {
        // If an exception occurs after memory is replaced but before the snapshot is reassigned at
        // the end, the old snapshot stays and the next apply compares against it.
        try {
            // 生成新的快照
            val next = toSnapshot(shopInfo)

            // 判断是否有变化
            val changed = snapshot != next

            // 更新内存
            val previousBizGroupType = snapshot?.bizGroupType
            this.shopInfo = shopInfo

            // This sync runs on every apply, whether or not anything changed.
            ShopInfoTracker.syncAll()

            // 地址信息发生变化
            if (changed) {
                // The old snapshot is passed as is, so on the first apply it is null and the event
                // reports first_set.
                reportChange(snapshot, next, origin)
                val debugConfig = DebugConfig.instance
                if (debugConfig.isEnabled()) {
                    val message = "地址信息已发生变化，发送 ADDR 通知。变化字段: ${describeChanges(snapshot, next)}"
                }
                // 发送ADDR通知
                AddressChangeNotifier.instance.publish(
                    AddressChangeEvent(AddressChangeEventType.ADDR, true)
                )
            }

            // 业务类型发生变化
            val currentBizGroupType = shopInfo.shopGroupEntity?.bizGroupType
            // This check runs apart from the changed test. On the first apply the previous value
            // is null, so any non-null current type publishes SERVICE_GROUP; if both are null,
            // nothing is sent.
            if (previousBizGroupType != currentBizGroupType) {
                val message = "业态类型发生变化: $previousBizGroupType -> $currentBizGroupType，发送 SERVICE_GROUP 通知"
                // 发送SERVICE_GROUP通知
                AddressChangeNotifier.instance.publish(
                    AddressChangeEvent(AddressChangeEventType.SERVICE_GROUP, true)
                )
            }

            // 城市发生变化（检查新旧城市code不为空且城市真正不同时才发送通知）
            // 只有开关打开时才监测城市变化
            val previousCityCode = snapshot?.cityCode
            val currentCityCode = next.cityCode
            val cityChangeEnabled = AddressConfig.instance.isCityChangeEnabled()

            // The switch must be on and both codes must be non-empty and different. For example,
            // "A" to "B" publishes CITY_CHANGE, but a first apply (previous null) or a change from
            // "" to "B" publishes nothing, even though ADDR still fires.
            if (cityChangeEnabled &&
                !previousCityCode.isNullOrEmpty() &&
                !currentCityCode.isNullOrEmpty() &&
                previousCityCode != currentCityCode) {
                val message = "城市发生变化: $previousCityCode -> $currentCityCode，发送 CITY_CHANGE 通知"
                AddressChangeNotifier.instance.publish(
                    AddressChangeEvent(AddressChangeEventType.CITY_CHANGE, true)
                )
            }

            // 更新快照
            snapshot = next

        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 持久化地址信息到SP
     */
    fun persist() {
        try {
            // With nothing in memory, nothing is written and the snapshot is left alone. Otherwise
            // the snapshot becomes the in-memory data, so in-place edits become the new baseline
            // without raising any event.
            val info = shopInfo ?: return

            // 拷贝一份用于序列化
            val safeInfo = info.copy()

            val logger = AppConfig.instance
            // The full record is serialized from the copy. The separate keys below only duplicate
            // single fields for direct lookup.
            val json = if (safeInfo == null) "" else JSON.toJSONString(safeInfo)
            SpHelper.instance.put(KEY_SHOP_INFO, json)

            // 保存明细字段方便查询
            val addr = info.address
            // Address detail keys are written only when an address exists, and each field is
            // passed to put as it is.
            if (addr != null) {
                SpHelper.instance.put(KEY_ADDRESS_ID, addr.addreid)
                SpHelper.instance.put(KEY_POI_UID, addr.poiUid)
                // 保存地址名称
                SpHelper.instance.put(KEY_ADDRESS_NAME, addr.addrName)
            }

            val group = info.shopGroupEntity
            if (group != null) {
                // Group keys are written only when non-empty, so an empty groupId, type or
                // locationIds leaves the value stored earlier under that key unchanged.
                if (!group.groupId.isNullOrEmpty()) {
                    SpHelper.instance.put(KEY_SHOP_GROUP_ID, group.groupId!!)
                }
                if (!group.bizGroupType.isNullOrEmpty()) {
                    SpHelper.instance.put(KEY_SHOP_GROUP_TYPE, group.bizGroupType!!)
                }
                // 保存位置ID
                if (!group.locationIds.isNullOrEmpty()) {
                    SpHelper.instance.put(KEY_LOCATION_IDS, group.locationIds)
                }
            }

            // 更新快照
            snapshot = toSnapshot(info)

        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 转换为快照用于对比
     * 只保留核心字段
     */
    private fun toSnapshot(info: KAddressShopInfo): AddressKeySnapshot {
        val addr = info.address
        val group = info.shopGroupEntity

        // A missing address or group gives null fields. normalizedLocationIds is never null
        // because the normalized string is stored even when locationIds is null.
        return AddressKeySnapshot(
            addreid = addr?.addreid,
            poiUid = addr?.poiUid,
            addrName = addr?.addrName,
            addrDetail = addr?.addrDetail,
            geoCode = addr?.geoCode,
            groupId = group?.groupId,
            bizGroupType = group?.bizGroupType,
            normalizedLocationIds = normalizeLocationIds(group?.locationIds),
            linkMan = addr?.linkMan,
            linkPhone = addr?.linkPhone,
            roomNum = addr?.roomNum,
            cityCode = addr?.cityCode
        )
    }

    /**
     * 描述变化字段
     *
     * @param prev 旧快照
     * @param next 新快照
     * @return 变化描述
     */
    private fun describeChanges(prev: AddressKeySnapshot?, next: AddressKeySnapshot): String {
        // With no baseline, the change is described as a first set showing only the new addreid
        // and groupId.
        if (prev == null) return "首次设置(addreid=${next.addreid}, groupId=${next.groupId})"

        val changes = mutableListOf<String>()
        if (prev.addreid != next.addreid) changes.add("addreid: ${prev.addreid} -> ${next.addreid}")
        if (prev.poiUid != next.poiUid) changes.add("poiUid: ${prev.poiUid} -> ${next.poiUid}")
        if (prev.addrName != next.addrName) changes.add("addrName: ${prev.addrName} -> ${next.addrName}")
        if (prev.addrDetail != next.addrDetail) changes.add("addrDetail: ${prev.addrDetail} -> ${next.addrDetail}")
        if (prev.geoCode != next.geoCode) changes.add("geoCode: ${prev.geoCode} -> ${next.geoCode}")
        if (prev.groupId != next.groupId) changes.add("groupId: ${prev.groupId} -> ${next.groupId}")
        if (prev.bizGroupType != next.bizGroupType) changes.add("bizGroupType: ${prev.bizGroupType} -> ${next.bizGroupType}")
        // Location ids and contact fields report only that they changed, without their old and new
        // values; the remaining fields show both values.
        if (prev.normalizedLocationIds != next.normalizedLocationIds) changes.add("locationIds变化")
        if (prev.linkMan != next.linkMan) changes.add("linkMan变化")
        if (prev.linkPhone != next.linkPhone) changes.add("linkPhone变化")
        if (prev.roomNum != next.roomNum) changes.add("roomNum变化")
        if (prev.cityCode != next.cityCode) changes.add("cityCode: ${prev.cityCode} -> ${next.cityCode}")

        // An empty list cannot normally happen here, because the caller reaches this only when the
        // snapshots are unequal and every field is checked.
        return if (changes.isEmpty()) "未知变化(data class equals 不一致)" else changes.joinToString(", ")
    }

    /**
     * 上报地址缓存变化埋点
     *
     * @param prev 旧快照
     * @param next 新快照
     * @param origin 变更来源
     */
    private fun reportChange(prev: AddressKeySnapshot?, next: AddressKeySnapshot, origin: AddressChangeOrigin) {
        try {
            // The names follow the same order as describeChanges and are joined without spaces,
            // for example "addreid,groupId".
            val changedFields = changedFieldNames(prev, next)
            val changedFieldsStr = changedFields.joinToString(",")

            // This is a custom tracking event. The map carries the origin twice (once converted by
            // toUtValue, once as origin.utValue), the changed field names, and old and new values
            // of addreid, groupId and the normalized location ids. Old values default to "" when
            // there is no baseline.
            TrackingClient.instance.customEvent(
                "address_cache",
                "changed",
                "a211289.28272093",
                "cache.addr_changed",
                mapOf(
                    "reason" to toUtValue(origin),
                    "origin" to origin.utValue,
                    "changed_fields" to changedFieldsStr,
                    "old_addreid" to (prev?.addreid ?: ""),
                    "new_addreid" to (next.addreid ?: ""),
                    "old_group_id" to (prev?.groupId ?: ""),
                    "new_group_id" to (next.groupId ?: ""),
                    "old_location_ids" to (prev?.normalizedLocationIds ?: ""),
                    "new_location_ids" to next.normalizedLocationIds
                )
            )

            val message = "地址变化埋点已上报: reason=${toUtValue(origin)}, origin=${origin.utValue}, changedFields=$changedFieldsStr"
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 获取变化字段名列表
     *
     * @param prev 旧快照
     * @param next 新快照
     * @return 变化字段名列表
     */
    private fun changedFieldNames(prev: AddressKeySnapshot?, next: AddressKeySnapshot): List<String> {
        // When there is no baseline, the only name reported is first_set.
        if (prev == null) return listOf("first_set")

        val names = mutableListOf<String>()
        if (prev.addreid != next.addreid) names.add("addreid")
        if (prev.poiUid != next.poiUid) names.add("poiUid")
        if (prev.addrName != next.addrName) names.add("addrName")
        if (prev.addrDetail != next.addrDetail) names.add("addrDetail")
        if (prev.geoCode != next.geoCode) names.add("geoCode")
        if (prev.groupId != next.groupId) names.add("groupId")
        if (prev.bizGroupType != next.bizGroupType) names.add("bizGroupType")
        if (prev.normalizedLocationIds != next.normalizedLocationIds) names.add("locationIds")
        if (prev.linkMan != next.linkMan) names.add("linkMan")
        if (prev.linkPhone != next.linkPhone) names.add("linkPhone")
        if (prev.roomNum != next.roomNum) names.add("roomNum")
        if (prev.cityCode != next.cityCode) names.add("cityCode")
        return names
    }

    /**
     * 标准化位置ID列表
     *
     * @param locationIds 原始位置ID列表
     * @return 标准化后的位置ID列表
     */
    private fun normalizeLocationIds(locationIds: String?): String {
        // All location-id comparisons and the tracked ids go through this single cleaning step.
        return ShopIdHelper.cleanIdList(locationIds)
    }

    // =========================================================================
    // 对外查询方法
    // =========================================================================

    /**
     * 获取地址门店信息
     *
     * @return 地址门店信息，如果缓存不存在则返回null
     */
    fun getAddressShopInfo(): KAddressShopInfo? {
        // This getter and the ones below go through loadFromCache, so the first call after
        // start-up or after clear() may trigger a read from the store.
        return loadFromCache()
    }

    /**
     * 获取地址ID
     *
     * @return 地址ID，如果缓存不存在则返回空字符串
     */
    fun getAddreid(): String {
        val info = loadFromCache()
        // Returns "" both when nothing is cached and when the cached address or its id is null.
        return info?.address?.addreid ?: ""
    }

    /**
     * 获取地址分组ID
     *
     * @return 地址分组ID，如果缓存不存在则返回空字符串
     */
    fun getGroupId(): String {
        val info = loadFromCache()
        return info?.shopGroupEntity?.groupId ?: ""
    }

    /**
     * 获取POI UID
     *
     * @return POI UID，如果缓存不存在则返回空字符串
     */
    fun getPoiUid(): String {
        val info = loadFromCache()
        return info?.address?.poiUid ?: ""
    }

    /**
     * 获取位置地址ID列表(原始)
     *
     * @return 位置地址ID列表，如果缓存不存在则返回空字符串
     */
    fun getLocationIds(): String {
        val info = loadFromCache()
        // This returns the raw string from the group, not the cleaned form used in snapshots.
        return info?.shopGroupEntity?.locationIds ?: ""
    }

    /**
     * 获取可服务位置ID列表
     *
     * @return 可服务位置ID列表，如果缓存不存在则返回空字符串
     */
    fun getServiceableLocationIds(): String {
        val info = loadFromCache()
        // The value comes from obtainServiceableLocationIds on the cached record rather than from
        // locationIds.
        return info?.obtainServiceableLocationIds() ?: ""
    }

    /**
     * 清除缓存
     */
    fun clear() {
        try {
            // Only the in-memory record is reset; the snapshot keeps its value. The next
            // applyAddress therefore compares against the data from before the clear, not against
            // a first set.
            shopInfo = null
            SpHelper.instance.remove(KEY_SHOP_INFO)
            SpHelper.instance.remove(KEY_ADDRESS_ID)
            SpHelper.instance.remove(KEY_SHOP_GROUP_ID)
            SpHelper.instance.remove(KEY_SHOP_GROUP_TYPE)
            SpHelper.instance.remove(KEY_POI_UID)
            SpHelper.instance.remove(KEY_ADDRESS_NAME)  // 清除地址名称
            SpHelper.instance.remove(KEY_LOCATION_IDS)  // 清除位置ID
            SpHelper.instance.remove(KEY_ADDRESS_CACHE_TIME)
            // The tracker's state is cleared here, while applyAddress calls syncAll on it.
            ShopInfoTracker.clearTrackedState()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 重新加载缓存
     */
    fun reload() {
        try {
            // This reads the store only when memory is empty; otherwise it returns at once without
            // touching the store.
            loadFromCache()
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 设置首次定位时间
     */
    fun setFirstLocationTime(time: Long) {
        try {
            // The time is stored as a Long under its own key, and clear() does not remove it.
            SpHelper.instance.put(KEY_FIRST_LOCATION_TIME, time)
            val message = "首次定位时间已设置: $time"
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    // =========================================================================
    // 关店清理
    // =========================================================================

    /**
     * 清理配置的关店
     *
     * 从Orange配置读取关店shopId列表(closed_shop_ids)，
     * 然后从缓存中移除这些关店
     */
    fun cleanClosedShops() {
        try {
            // 从 Orange 配置读取关店shopId列表
            val closedShopIdsStr = AddressConfig.instance.getClosedShopIds()
            val readMessage = "【关店清理】读取 Orange 配置 closed_shop_ids='$closedShopIdsStr'"
            // An empty config string means there are no closed shops, so nothing is read or
            // changed.
            if (closedShopIdsStr.isEmpty()) {
                return
            }

            // Entries are trimmed and blanks are dropped. For example, "s1, ,s2," becomes {"s1",
            // "s2"}.
            val closedShopIds = closedShopIdsStr.split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()
            if (closedShopIds.isEmpty()) {
                return
            }
            val parsedMessage = "【关店清理】解析到 ${closedShopIds.size} 个关店shopId: $closedShopIds"

            // 执行关店清理
            removeShops(closedShopIds)

        } catch (e: Exception) {
            val message = "【关店清理】异常: ${e.message}"
        }
    }

    /**
     * 从缓存中移除指定的关店
     *
     * @param shopIds 需要移除的shopId集合
     */
    fun removeShops(shopIds: Set<String>) {
        // An empty set returns at once, before the cache is loaded.
        if (shopIds.isEmpty()) {
            return
        }

        try {
            val startMessage = "【关店清理】开始，配置的关店shopIds=$shopIds"
            // Without a cached record, group or shop list, there is nothing to remove and nothing
            // is persisted.
            val currentInfo = loadFromCache() ?: return
            val shopGroup = currentInfo.shopGroupEntity

            if (shopGroup == null) {
                return
            }

            val shopList = shopGroup.shopList
            if (shopList.isNullOrEmpty()) {
                return
            }

            val currentMessage = "【关店清理】当前缓存: groupId=${shopGroup.groupId}, shopList.size=${shopList.size}, " +
                    "shopIds=${shopGroup.shopIds}, locationIds=${shopGroup.locationIds}"

            // 找出要移除的门店
            val removedShops = shopList.filter { shopId ->
                shopIds.contains(shopId.shopId)
            }

            if (removedShops.isEmpty()) {
                return
            }

            for (removed in removedShops) {
                val message = "【关店清理】将移除门店: shopId=${removed.shopId}, shopName=${removed.shopName}, " +
                        "locationId=${removed.locationId}"
            }

            // 收集被移除门店的locationId
            val removedLocationIds = removedShops.mapNotNull { it.locationId }.toSet()

            val beforeIds = shopGroup.shopIds
            val beforeLoc = shopGroup.locationIds

            // 更新 shopList
            val newShopList = shopList.filter { shopId ->
                !shopIds.contains(shopId.shopId)
            }
            // This changes the cached group object directly, so memory reflects the removal even
            // before persist runs.
            shopGroup.shopList = newShopList

            // 同步更新 shopIds 字段
            val oldShopIds = shopGroup.shopIds
            if (!oldShopIds.isNullOrEmpty()) {
                // Example: shopIds "s1,s2,,s3" with {"s2"} removed becomes "s1,s3". Entries are
                // not trimmed, so " s2" would not match "s2".
                val shopIdArray = oldShopIds.split(",")
                val remainingShopIds = shopIdArray.filter { shopId ->
                    shopId.isNotEmpty() && !shopIds.contains(shopId)
                }
                shopGroup.shopIds = remainingShopIds.joinToString(",")
            }

            // 同步更新 locationIds 字段
            val oldLocationIds = shopGroup.locationIds
            // locationIds is rewritten only when at least one removed shop had a locationId; the
            // result is then saved by the persist call below, which also makes it the new
            // snapshot.
            if (!oldLocationIds.isNullOrEmpty() && removedLocationIds.isNotEmpty()) {
                val locationArray = oldLocationIds.split(",")
                val remainingLocationIds = locationArray.filter { locId ->
                    locId.isNotEmpty() && !removedLocationIds.contains(locId)
                }
                shopGroup.locationIds = remainingLocationIds.joinToString(",")
            }

            // 持久化更新后的缓存
            persist()

            val doneMessage = "【关店清理】完成，已移除${removedShops.size}个门店。shopList: ${shopList.size} -> " +
                    "${shopGroup.shopList?.size}, shopIds: $beforeIds -> ${shopGroup.shopIds}, " +
                    "locationIds: $beforeLoc -> ${shopGroup.locationIds}"

        } catch (e: Exception) {
            val message = "【关店清理】异常: ${e.message}"
        }
    }

    // =========================================================================
    // 配送状态
    // =========================================================================

    /**
     * 获取配送状态（SP缓存）
     * 默认值: NO_PERMISSION(无权限)
     *
     * @return 配送状态
     */
    fun getDecideStatus(): String {
        // "NO_PERMISSION" is returned when the key is missing, and also when the store returns
        // null.
        val status = SpHelper.instance.get(
            KEY_DECIDE_STATUS,
            "NO_PERMISSION"
        )

        return status ?: "NO_PERMISSION"
    }

    /**
     * 设置配送状态并写入SP
     *   - 状态变化时发送 DECIDE_STATUS_CHANGED 通知
     *   - 状态未变化时跳过通知
     *
     * @param status 配送状态
     */
    fun setDecideStatus(status: String) {
        // The previous status is read before the write so it can be compared. The first set to
        // "NO_PERMISSION" sends no event, because that is already the default.
        val previousStatus = getDecideStatus()

        SpHelper.instance.put(KEY_DECIDE_STATUS, status)

        val message = "setDecideStatus: $status"

        // 状态变化时发送通知
        if (previousStatus != status) {
            // The event is sent only when the status differs from the one stored before. Setting
            // the same status twice publishes once.
            AddressChangeNotifier.instance.publish(
                AddressChangeEvent(AddressChangeEventType.DECIDE_STATUS_CHANGED, true)
            )
        }
    }
}
