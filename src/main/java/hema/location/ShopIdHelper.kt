package hema.location

import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo
import java.util.Comparator
import java.util.LinkedHashSet

/**
 * 门店 ID 处理器
 */
object ShopIdHelper {
    /**
     * 解析位置字符串 "lng,lat" 为 LatLng2
     */
    fun parseLocation(location: String): LatLng2? {
        if (location.isBlank()) return null
        return try {
            val parts = location.split(",")
            if (parts.size >= 2) {
                // Input is longitude first, so parts[0] is lng and parts[1] is lat, and fields
                // after the second are ignored. For example, "120.1,30.2" gives lng 120.1 and lat
                // 30.2.
                LatLng2(parts[1].toDouble(), parts[0].toDouble())
            } else {
                null
            }
        } catch (_: Exception) {
            // A part that is not a number throws while converting and gives null instead of a
            // partial result.
            null
        }
    }

    /**
     * 将门店列表转换为逗号分隔的门店 ID 字符串
     *
     * 只包含有效数据（排除空 ID、"0"、已拼接过的 ID，以及不在配置列表中的 bizType 为 3 的门店）
     *
     * 门店按距离升序排序，最近的门店排在第一个
     *
     * @param shopRList 门店列表（KShopInfo）
     * @return 逗号分隔的门店 ID 字符串
     */
    fun joinShopIds(shopRList: List<KShopInfo>?): String {
        if (shopRList.isNullOrEmpty()) return ""

        // The copy is sorted, so the caller's list keeps its order and the nearest shop's ID comes
        // first.
        val sortedList = shopRList.toMutableList().also { sortByDistance(it) }

        // IDs keep their first position and are joined with commas, so an input where every shop
        // is skipped gives an empty string.
        val shopIds = LinkedHashSet<String>()
        sortedList.forEach { shopInfo ->
            // 配置列表只读取一次，非空时 bizType 为 3 的门店必须在其中
            val shouldIgnoreInvalidShop = shopInfo.bizType == 3 &&
                AddressConfig.getAllowedShopIds().let { allowedShopIds ->
                    allowedShopIds.isNotEmpty() &&
                        !(shopInfo.shopId?.let { allowedShopIds.contains(it) } == true)
                }

            val shopId = shopInfo.shopId
            // A shop with no ID is skipped. A shop with bizType 3 is skipped only when the
            // allowed-ID config is non-empty and does not list its ID.
            if (shopId.isNullOrEmpty() || shouldIgnoreInvalidShop) return@forEach

            if (shopId != "0") {
                shopIds.add(shopId)
            }
        }
        return shopIds.joinToString(",")
    }

    /**
     * 将门店列表转换为逗号分隔的地址 ID 字符串（与 joinShopIds 使用相同的距离排序）
     *
     * 从领域模型 KShopInfo 的 locationId 字段获取值，排除空值和 "0"。
     *
     * @see joinShopIds
     */
    fun joinLocationIds(shopRList: List<KShopInfo>?): String {
        if (shopRList.isNullOrEmpty()) return ""

        // Shops are sorted as in joinShopIds, but here duplicate location IDs are kept.
        val sortedList = shopRList.toMutableList().also { sortByDistance(it) }

        return buildString {
            sortedList.forEach { shopInfo ->
                val id = shopInfo.locationId
                if (!id.isNullOrEmpty() && id != "0") {
                    append(id).append(",")
                }
            }
        }.removeSuffix(",")
    }

    /**
     * 从决策实体的 groupList[].shopList[].shopId 收集所有门店 ID
     */
    private fun collectShopIds(data: KShopDecideEntity?): LinkedHashSet<String> {
        // A null entity or groupList gives an empty set. LinkedHashSet keeps first-seen order and
        // drops repeats.
        val groups = data?.groupList ?: return LinkedHashSet()
        val ids = LinkedHashSet<String>()
        for (group in groups) {
            group.shopList?.forEach { shop ->
                val shopId = shop.shopId
                if (!shopId.isNullOrEmpty()) ids.add(shopId)
            }
        }
        return ids
    }

    /**
     * 按逗号、顿号、分号或空白拆分 ID 字符串，去除空值和无效值后返回去重集合
     *
     * @param idList 分隔的门店 ID 字符串
     * @return 去除空值后的唯一 ID 集合
     */
    fun splitIds(idList: String?): Set<String> {
        if (idList.isNullOrEmpty()) return emptySet()
        // These literals are treated as absent IDs.
        val invalidIds = setOf("0", "null", "NULL", "undefined")
        // A run of ASCII or full-width commas, semicolons, enumeration commas or whitespace counts
        // as one separator. For example, "1, 2；0" gives {"1", "2"}.
        return idList.split(separatorRegex)
            .asSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() && it !in invalidIds }
            .toSet()
    }

    /**
     * 拆分并清洗 ID 字符串后，以逗号重新拼接
     */
    fun joinIds(idList: String?): String {
        return splitIds(idList).joinToString(",")
    }

    /**
     * 判断 idList 中的门店 ID 是否都包含在决策实体的门店中
     *
     * idList 为空时返回 true；决策实体为空或停止服务时返回 false
     *
     * @param idList 分隔的门店 ID 字符串
     * @param shopFullList 门店决策数据
     */
    fun containsAllShops(
        idList: String?,
        shopFullList: KShopDecideEntity?,
    ): Boolean {
        val targetIds = splitIds(idList)
        // An empty or all-invalid request counts as satisfied.
        if (targetIds.isEmpty()) return true

        // Only an entity whose isOutOfService is exactly false is checked. A null entity gives
        // false.
        return if (shopFullList?.isOutOfService == false) {
            val availableIds = collectShopIds(shopFullList)
            // Both sets hold no repeats, so fewer available IDs than targets means at least one
            // target is missing.
            if (availableIds.size < targetIds.size) return false
            availableIds.containsAll(targetIds)
        } else {
            false
        }
    }

    /**
     * 校验门店子集：targetIdList 的 id 是否都在 controlIdList 中
     * 按分隔符拆解转为具体元素集合，判断 controlIdList 是否包含 targetIdList 的所有元素
     *
     * @param targetIdList 目标门店ID列表
     * @param controlIdList 对照门店ID列表
     */
    fun containsAllIds(
        targetIdList: String?,
        controlIdList: String?,
    ): Boolean {
        // ifEmpty returns from the function, so an empty target gives true even when the control
        // list is empty.
        val targetIds = splitIds(targetIdList).ifEmpty { return true }
        return splitIds(controlIdList).containsAll(targetIds)
    }

    /**
     * 判断位置是否有效（经纬度均大于 1e-6）
     */
    fun isValidPoi(poi: KPoi?): Boolean {
        // Both values must be strictly positive, which rejects (0,0) and any negative coordinate.
        return poi != null && poi.longitude > 1e-6 && poi.latitude > 1e-6
    }

    /**
     * 清理逗号分隔的 id 列表字符串，逐元素 trim、过滤空串后重新拼接
     */
    fun cleanIdList(ids: String?): String {
        if (ids.isNullOrEmpty()) return ""
        return ids.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .joinToString(",")
    }

    /**
     * 根据距离排序门店列表
     */
    fun sortByDistance(shopRList: MutableList<KShopInfo>) {
        if (shopRList.size > 1) {
            shopRList.sortWith(DistanceComparator())
        }
    }

    /**
     * 距离排序比较器（正序，距离小的在前）
     */
    private class DistanceComparator : Comparator<KShopInfo> {
        override fun compare(o1: KShopInfo, o2: KShopInfo): Int {
            // sortWith is stable, so shops at equal distance keep their input order.
            return CompareUtils.compareValues(o1.distance, o2.distance)
        }
    }

    private val separatorRegex = Regex("[,，、;；\\s]+")
}
