/*
 * Turns the address and shop caches into location and shop analytics properties on
 * DefaultAnalyticsTracker.instance. setCaches must run first: each sync step returns early while
 * its cache is null, and shopList is empty without shopCache. syncAll runs address coordinates,
 * GPS, shop and location ids, then area id inside one try, so an exception skips the remaining
 * steps but keeps what was already written. syncGlobalMainShopId is called separately to choose
 * the main shop, and clearTrackedState removes the properties and resets in-memory state.
 */
package hema.location

import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo
import com.garroto.hippo.hema_location_kmp.platform.PlatformRegistry
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache

/**
 * 统一同步门店/定位相关的追踪属性到 DefaultAnalyticsTracker
 *
 * 输出属性：
 * - ut_shopinfo: 门店属性 (bizType-shopId-flag-outofdeliver-businessUnitType)
 * - ut_locationids: 坐标ID列表 (locationId-businessUnitType)
 * - main_shopid / main_locationid: 主门店
 * - lon/lat/gpslon/gpslat/isaddress/locationAreaId: 定位属性
 * - station_id/isinstore/poiType: 仅在清理时移除
 */
object ShopInfoTracker {

    /**
     * Supplies the address shop info read by the address, area, ut_shopinfo, ut_locationids and
     * main-shop steps.
     */
    private var addressCache: AddressCache? = null
    /**
     * Supplies the GPS string, nearShops and shopList.
     */
    private var shopCache: GeoCache? = null

    /**
     * Set only by syncGlobalMainShopId and reset to null by clearTrackedState.
     */
    private var mainShopId: String? = null
    private var mainLocationId: String? = null

    private var syncFlag: Boolean = false
    private var extraState: String? = null

    /**
     * Only stores the references; nothing is written to the tracker until a sync method runs.
     */
    fun setCaches(addressCache: AddressCache, shopCache: GeoCache) {
        this.addressCache = addressCache
        this.shopCache = shopCache
    }

    /**
     * 统一同步入口：把所有定位相关追踪属性写入 DefaultAnalyticsTracker
     */
    fun syncAll() {
        try {
            syncAddressInfo()
            syncGpsCoordinates()
            syncShopAndLocationIds()
            syncAreaId()
        } catch (e: Exception) {
            // 静默兜底
        }
    }

    /**
     * 同步地址坐标与是否真实地址
     */
    private fun syncAddressInfo() {
        val cache = addressCache ?: return
        val shopInfo = cache.loadFromCache() ?: return
        // Without an address neither lon/lat nor isaddress is written, so earlier values stay in
        // the tracker.
        val address = shopInfo.address ?: return
        val geoCode = address.geoCode
        if (!geoCode.isNullOrEmpty()) {
            // Expects "lon,lat"; for example "120.15,30.28" writes lon 120.15 and lat 30.28. Any
            // other part count or an unparseable number writes no coordinates, but isaddress is
            // still written.
            val parts = geoCode.split(",")
            if (parts.size == 2) {
                val lon = parts[0].toDoubleOrNull()
                val lat = parts[1].toDoubleOrNull()
                if (lon != null && lat != null) {
                    DefaultAnalyticsTracker.instance.putProperty("lon", lon.toString())
                    DefaultAnalyticsTracker.instance.putProperty("lat", lat.toString())
                }
            }
        }
        // isaddress：isDisguised 为 false 时表示真实地址
        val isInStore = !address.isDisguised
        // isDisguised false gives "1", true gives "0".
        DefaultAnalyticsTracker.instance.putProperty("isaddress", if (isInStore) "1" else "0")
    }

    /**
     * 同步系统底层 GPS 坐标
     */
    private fun syncGpsCoordinates() {
        val cache = shopCache ?: return
        val gpsCoords = cache.gpsCoordinates
        // Same "lon,lat" parsing as the address geoCode; an empty string writes nothing.
        if (gpsCoords.isNotEmpty()) {
            val parts = gpsCoords.split(",")
            if (parts.size == 2) {
                val gpslon = parts[0].toDoubleOrNull()
                val gpslat = parts[1].toDoubleOrNull()
                if (gpslon != null && gpslat != null) {
                    DefaultAnalyticsTracker.instance.putProperty("gpslon", gpslon.toString())
                    DefaultAnalyticsTracker.instance.putProperty("gpslat", gpslat.toString())
                }
            }
        }
    }

    /**
     * 同步 LocationAreaId
     */
    private fun syncAreaId() {
        val cache = addressCache ?: return
        // A missing area id writes an empty string, overwriting any earlier value.
        val areaId = cache.getAddressShopInfo()?.shopGroupEntity?.areaId ?: ""
        DefaultAnalyticsTracker.instance.putProperty("locationAreaId", areaId)
    }

    /**
     * 同步门店信息 + 坐标ID
     */
    private fun syncShopAndLocationIds() {
        syncShopInfo()
        syncLocationIds()
    }

    /**
     * 同步商圈门店属性 ut_shopinfo
     *
     * 格式: bizType-shopId-flag-outofdeliver-businessUnitType，多个门店用 "_" 拼接
     *
     * - flag: 两位，第一位为 call 门店标记，第二位为主门店标记 (1=是, 0=否)
     * - outofdeliver: shopId 是否在 shopList() 中 (1=是, 0=否)
     * - businessUnitType: 由 resolveBizType 计算
     */
    private fun syncShopInfo() {
        val cache = addressCache ?: run {
            return
        }
        val shopInfo = cache.getAddressShopInfo() ?: return

        // Keeps every shop from the address list, including ones with a null shopId, while
        // extractedShopIds keeps only non-null ids.
        val callShopIds = mutableListOf<KShopInfo>()
        val extractedShopIds = mutableListOf<String>()
        shopInfo.obtainShopList()?.forEach { shop ->
            callShopIds.add(shop)
            shop.shopId?.let { extractedShopIds.add(it) }
        }

        // Shops from shopCache.nearShops are marked as main shops (bit 1 of the flag).
        val mainShopIds = shopCache?.nearShops ?: emptyList()
        // Used only to compute the outofdeliver column.
        val allShopList = shopList()

        // May hold duplicates when an id is in both lists; repeats only re-OR the same bit and
        // rewrite the same columns.
        val allShopIds = mutableListOf<String>()
        allShopIds.addAll(extractedShopIds)
        mainShopIds.forEach { shop ->
            shop.shopId?.let { allShopIds.add(it) }
        }
        // When no shop has an id, the property is set to an empty string rather than removed.
        if (allShopIds.isEmpty()) {
            DefaultAnalyticsTracker.instance.putProperty("ut_shopinfo", "")
            return
        }

        // bizType -> shopId -> [flag, outofdeliver, businessUnitType]
        val bizGroupMap = mutableMapOf<Int, MutableMap<String, IntArray>>()

        // Each id is matched against both lists; for example shop A present in both gets flag 1 or
        // 2, which is 3.
        allShopIds.forEach { extractedShopId ->
            // call 门店：bit=1
            callShopIds.forEach { shop ->
                if (!shop.shopId.isNullOrEmpty() && shop.shopId == extractedShopId) {
                    collectShopEntry(extractedShopId, shop, allShopList, bizGroupMap, isCall = true)
                }
            }
            // 主门店：bit=2
            mainShopIds.forEach { shop ->
                if (!shop.shopId.isNullOrEmpty() && shop.shopId == extractedShopId) {
                    collectShopEntry(extractedShopId, shop, allShopList, bizGroupMap, isCall = false)
                }
            }
        }

        // Groups print in first-seen bizType order, entries joined by "_"; for example bizType 1,
        // shop A, flag 3, in list, unit 34 gives "1-A-11-1-34".
        val shopInfoStr = buildString {
            for ((bizType, shopEntries) in bizGroupMap) {
                for ((shopId, flags) in shopEntries) {
                    if (isNotEmpty()) append("_")
                    val locationAbilityFlag = if ((flags[0] and 1) == 1) "1" else "0"
                    val stateFlag = if ((flags[0] and 2) == 2) "1" else "0"
                    append("$bizType-$shopId-$locationAbilityFlag$stateFlag-${flags[1]}-${flags[2]}")
                }
            }
        }
        DefaultAnalyticsTracker.instance.putProperty("ut_shopinfo", shopInfoStr)
        val message = "ut_shopinfo 已更新: $shopInfoStr"
    }

    /**
     * 收集门店条目，按 bizType 和 shopId 分组
     *
     * flags 数组 [flag, outOfDeliver, businessUnitType]
     * - flag: bit0=call 门店, bit1=主门店
     * - outOfDeliver: shopId 是否在 allShopList 中(1=是/0=否)
     * - businessUnitType: resolveBizType 的结果
     */
    private fun collectShopEntry(
        shopId: String,
        shop: KShopInfo,
        allShopList: List<KShopInfo>,
        bizGroupMap: MutableMap<Int, MutableMap<String, IntArray>>,
        isCall: Boolean
    ) {
        // Columns 1 and 2 come from the last shop object processed for the id, and the group comes
        // from that object's bizType, so one id with different bizTypes in the two lists appears
        // in two groups.
        val deliver = resolveBizType(shop)
        val bizType = shop.bizType
        val outOfDeliver = if (containsShopId(shopId, allShopList)) 1 else 0

        val shopEntries = bizGroupMap.getOrPut(bizType) { mutableMapOf() }
        // A new entry starts as zeros, so no flag bit is set before the OR below.
        val flags = shopEntries.getOrPut(shopId) { IntArray(3) }
        flags[0] = flags[0] or (if (isCall) 1 else 2)
        flags[1] = outOfDeliver
        flags[2] = deliver
    }

    /**
     * Linear scan by shopId; shops whose shopId is null never match.
     */
    private fun containsShopId(shopId: String, allShopList: List<KShopInfo>): Boolean {
        if (allShopList.isEmpty()) return false
        for (shopInfo in allShopList) {
            if (shopInfo.shopId == shopId) return true
        }
        return false
    }

    /**
     * 构建 ut_locationids
     */
    private fun syncLocationIds() {
        val cache = addressCache ?: return
        val shopInfo = cache.getAddressShopInfo() ?: return

        val locationIdList = mutableListOf<String>()

        // Reads the address cache's shop list, not shopCache.shopList.
        val allShopList = shopInfo.obtainShopList() ?: emptyList()

        // 一次遍历收集 locationIdList；index 按门店列表位置计数
        allShopList.forEachIndexed { index, shop ->
            val locationId = shop.locationId
            if (locationId != null) {
                // For example, L1 with unit 2 followed by L2 with unit 34 gives "L1-2_L2-34";
                // shops without a locationId add nothing.
                if (index > 0) locationIdList.add("_")
                locationIdList.add(locationId)
                locationIdList.add("-")
                locationIdList.add(shop.businessUnitType.toString())
            }
        }

        val value = buildString {
            locationIdList.forEach { append(it) }
        }
        // An empty shop list writes an empty string.
        DefaultAnalyticsTracker.instance.putProperty("ut_locationids", value)
        val message = "ut_locationids 已更新: $value"
    }

    // ==================== 主门店同步 ====================

    /**
     * 根据门店信息推算 businessUnitType
     *
     * - locationBizType=22, businessUnitType=0 => 34
     * - 其他场景使用 businessUnitType 值
     */
    private fun resolveBizType(shop: KShopInfo): Int {
        // For example, locationBizType 22 with businessUnitType 0 gives 34; 22 with 5 gives 5; any
        // other locationBizType returns businessUnitType unchanged.
        return when (shop.locationBizType) {
            22 -> when (shop.businessUnitType) {
                0 -> 34
                else -> shop.businessUnitType
            }
            else -> shop.businessUnitType
        }
    }

    /**
     * 同步全局主门店 ID
     * 遍历门店列表，找到 locationId 以 mainShopId 开头的门店并记录；
     * 未匹配时取第一个门店兜底
     */
    fun syncGlobalMainShopId(mainShopId: String) {
        // If the cache, shop info or shop list is missing or empty, the method returns without
        // touching earlier main-shop values.
        val cache = addressCache ?: return
        val shopInfo = cache.getAddressShopInfo() ?: return
        val shopList = shopInfo.obtainShopList() ?: emptyList()
        if (shopList.isEmpty()) return

        var matched = false
        for (shop in shopList) {
            val locId = shop.locationId ?: continue
            // Prefix match on locationId; the first matching shop wins and the break ignores later
            // ones.
            if (locId.startsWith(mainShopId)) {
                this.mainShopId = mainShopId
                this.mainLocationId = locId
                DefaultAnalyticsTracker.instance.putProperty("main_shopid", mainShopId)
                DefaultAnalyticsTracker.instance.putProperty("main_locationid", locId)
                // The helper receives the matched shop's own shopId, falling back to the argument
                // when it is null.
                PlatformRegistry.getSkeletonHelper()?.setAppInfo(shop.shopId ?: mainShopId, locId)
                val message = "syncGlobalMainShopId 匹配成功: main_shopid=$mainShopId, main_locationid=$locId"
                matched = true
                break
            }
        }

        if (!matched) {
            // Falls back to the first shop even if its locationId is null, which writes an empty
            // main_locationid; main_shopid falls back to the argument.
            val fallback = shopList[0]
            val fallbackShopId = fallback.shopId ?: mainShopId
            val fallbackLocId = fallback.locationId ?: ""
            this.mainShopId = fallbackShopId
            this.mainLocationId = fallbackLocId
            DefaultAnalyticsTracker.instance.putProperty("main_shopid", fallbackShopId)
            DefaultAnalyticsTracker.instance.putProperty("main_locationid", fallbackLocId)
            PlatformRegistry.getSkeletonHelper()?.setAppInfo(fallbackShopId, fallbackLocId)
            val message = "syncGlobalMainShopId 兜底: main_shopid=$fallbackShopId, main_locationid=$fallbackLocId"
        }
    }

    /**
     * 获取缓存中的门店列表
     */
    fun shopList(): List<KShopInfo> {
        // Empty when setCaches has not run or the cache holds no list.
        return shopCache?.shopList ?: emptyList()
    }

    // ==================== 清理 ====================

    fun clearTrackedState() {
        DefaultAnalyticsTracker.instance.removeProperty("ut_shopinfo")
        DefaultAnalyticsTracker.instance.removeProperty("ut_locationids")
        DefaultAnalyticsTracker.instance.removeProperty("main_shopid")
        DefaultAnalyticsTracker.instance.removeProperty("main_locationid")
        // station_id, isinstore and poiType are never written by this object, only removed here.
        DefaultAnalyticsTracker.instance.removeProperty("station_id")
        DefaultAnalyticsTracker.instance.removeProperty("lon")
        DefaultAnalyticsTracker.instance.removeProperty("lat")
        DefaultAnalyticsTracker.instance.removeProperty("gpslon")
        DefaultAnalyticsTracker.instance.removeProperty("gpslat")
        DefaultAnalyticsTracker.instance.removeProperty("isaddress")
        DefaultAnalyticsTracker.instance.removeProperty("isinstore")
        DefaultAnalyticsTracker.instance.removeProperty("poiType")
        DefaultAnalyticsTracker.instance.removeProperty("locationAreaId")
        // The cache references stay set, so a later syncAll or syncGlobalMainShopId fills the
        // properties again.
        mainShopId = null
        mainLocationId = null
        syncFlag = false
        extraState = null
    }
}
