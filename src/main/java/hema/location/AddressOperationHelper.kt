/*
 * Turns the cached delivery address into a location-only (POI) address, picks one address out of a
 * query result, writes a chosen address into the shared AddressCache, and moves an address onto a
 * target shop group type. Degrading changes the cached address model in place, clearing its ID and
 * contact fields. It then writes the cache itself, or lets DegradePoiCallback write it after a POI
 * lookup by geoCode. Matching tries poiUid, then geoCode, then the first in-scope address. Group
 * binding calls onDone on each early exit, and otherwise from the binder's success or failure
 * callback.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.decision.DecisionLogger
import com.garroto.hippo.hema_location_kmp.service.decision.ShopDecisionService

/**
 * 地址操作辅助类
 *
 * 封装降级逻辑（degradeToPoiAddress）、底层地址匹配方法（findMatchingAddress, applyMatchedAddress）
 * 以及门店组业态绑定（ensureShopGroupTypeBound）。
 */
class AddressOperationHelper(
    private val cache: AddressCache,
    private val decisionService: ShopDecisionService,
    private val shopGroupBinder: ShopSwitchService,
) {

    /**
     * 降级到 POI 地址
     *
     * 本方法不调用任何业务 API，只在 POI 搜索后写回 Storage 缓存。
     *
     * 降级流程：
     * 1. 从 Storage 缓存中读取 AddressModel
     * 2. 清除地址 ID 和联系人等字段
     * 3. 调用 POI 搜索获取地址名称，覆盖地址字段
     * 4. 写回缓存（不调用 API）
     */
    fun degradeToPoiAddress(reason: String) {
        // Only the three listed reason strings map to a specific origin; any other string,
        // including an empty one, is recorded as UNKNOWN.
        val origin = when (reason) {
            "delCurrentAddress" -> AddressChangeOrigin.ADDRESS_DELETED
            "logout" -> AddressChangeOrigin.LOGOUT
            "switchUser" -> AddressChangeOrigin.USER_SWITCH
            else -> AddressChangeOrigin.UNKNOWN
        }
        // 1. 从 Storage 缓存中读取当前地址
        val shopInfo = cache.cache
        // With no cached shop info there is nothing to degrade, so the cache is left untouched.
        if (shopInfo == null) {
            val message = "degradeToPoiAddress[$reason]: 无缓存数据，跳过降级"
            return
        }

        val currentAddress = shopInfo.address
        // Shop info without an address is dropped entirely rather than kept half-filled.
        if (currentAddress == null) {
            val message = "degradeToPoiAddress[$reason]: 无缓存地址，清除缓存"
            cache.clear()
            return
        }

        // 检查是否已经是 POI 地址（addreid 为 "0"）
        if (currentAddress.addreid.isNullOrEmpty() || currentAddress.addreid == "0") {
            // A null, empty or "0" addreid counts as already in POI mode, so a second call for the
            // same address changes nothing.
            val message = "degradeToPoiAddress[$reason]: 当前已是 POI 地址（addreid=${currentAddress.addreid}），跳过降级"
            return
        }

        val degradeMessage = "degradeToPoiAddress[$reason]: 降级地址 addreid=${currentAddress.addreid} -> 0, geocode=${currentAddress.geoCode}"

        // 2. 清除地址 ID（这是决定 POI 模式的关键字段）
        val model = currentAddress
        // model is the same object as shopInfo.address, so the clearing below is already part of
        // shopInfo when it is written back.
        clearAddressFields(model)

        // 3. 如果有 geocode，尝试 POI 搜索获取地址名称（不调用任何 API）
        val geoCode = model.geoCode
        // With a geoCode, the cache write is left to DegradePoiCallback, which writes in both its
        // result and its error path.
        if (!geoCode.isNullOrEmpty()) {
            PoiSearchDispatcher.searchPoi(
                geoCode,
                1,
                1,
                false,
                DegradePoiCallback(reason, model, this, shopInfo, origin)
            )
        } else {
            // 没有 geocode 无法定位，仅写入缓存
            val skipMessage = "degradeToPoiAddress[$reason]: geocode 为空，跳过 POI 搜索"
            // Without a geoCode, the cached address keeps its name and detail fields and only
            // loses the ID and contact data.
            cache.updateAddress(shopInfo, origin)
            val doneMessage = "degradeToPoiAddress[$reason]: 降级完成（无 geocode），已写入缓存"
        }
    }

    /**
     * 清除地址 ID 和相关联系信息字段
     */
    private fun clearAddressFields(model: KAddressModel) {
        // After this, degradeToPoiAddress and bindShopGroupType both treat the model as a POI
        // address because addreid is "0".
        model.addreid = "0"  // 关键：设为 0 触发 POI 模式
        model.linkMan = ""
        model.linkPhone = ""
        model.userId = 0L
        model.oftenUse = false
        model.building = null
        model.roomNum = null
        model.unitNum = null
        model.addressTag = ""
        model.gmtModified = ""
        model.gmtCreate = ""
        model.status = ""
        model.deliveryDockId = null
    }

    /**
     * 在地址列表中精确匹配目标 POI。
     *
     * 匹配优先级：
     * 1. poiUid 精确匹配 > geoCode 精确匹配
     * 2. 最终兜底：使用 inScopeAddressList 第一个地址
     */
    fun findMatchingAddress(
        addresses: KQueryAllAddress?,
        poiUid: String,
        geoCode: String,
    ): KAddressModel? {

        // Returns null here, but when the lists exist and both keys are empty, steps 1 and 2 are
        // skipped and the in-scope fallback still applies.
        if (addresses == null) return null

        // 1. poiUid 精确匹配
        if (poiUid.isNotEmpty()) {
            // Each lookup checks addressList, then inScopeAddressList, then outScopeAddressList,
            // and returns the first hit.
            val matched = findByPoiUid(addresses, poiUid)
            if (matched != null) {
                val matchedMessage = "findMatchingAddress: poiUid 精确匹配成功，addreid=${matched.addreid}"
                return matched
            }
            val missMessage = "findMatchingAddress: poiUid=$poiUid 未匹配到，尝试 geoCode 匹配"
        }

        // 2. geoCode 精确匹配
        if (geoCode.isNotEmpty()) {
            // Example: poiUid "p1" matches nothing, geoCode "g1" appears only in
            // outScopeAddressList, so that out-of-scope entry is returned.
            val matched = findByGeoCode(addresses, geoCode)
            if (matched != null) {
                val matchedMessage = "findMatchingAddress: geoCode 精确匹配成功，addreid=${matched.addreid}, geoCode=${matched.geoCode}"
                return matched
            }
            val missMessage = "findMatchingAddress: geoCode=$geoCode 未精确匹配到，尝试 inScopeAddressList 兜底"
        }

        // 3. 最终兜底：使用 inScopeAddressList 第一个地址
        val fallback = addresses.inScopeAddressList?.firstOrNull()
        // The fallback takes only the in-scope list, so a list holding only out-of-scope addresses
        // gives null.
        if (fallback != null) {
            val fallbackMessage = "findMatchingAddress: inScopeAddressList 兜底，使用第一个地址 addreid=${fallback.addreid}, addrDetail=${fallback.addrDetail}"
            return fallback
        }
        return null
    }

    private fun findByGeoCode(addresses: KQueryAllAddress?, geoCode: String): KAddressModel? {
        if (addresses == null || geoCode.isEmpty()) return null
        // Null lists are skipped through the elvis chain, so a missing list never stops the search
        // in the next one.
        return addresses.addressList?.firstOrNull { it.geoCode == geoCode }
            ?: addresses.inScopeAddressList?.firstOrNull { it.geoCode == geoCode }
            ?: addresses.outScopeAddressList?.firstOrNull { it.geoCode == geoCode }
    }

    private fun findByPoiUid(addresses: KQueryAllAddress?, poiUid: String): KAddressModel? {
        if (addresses == null || poiUid.isEmpty()) return null
        return addresses.addressList?.firstOrNull { it.poiUid == poiUid }
            ?: addresses.inScopeAddressList?.firstOrNull { it.poiUid == poiUid }
            ?: addresses.outScopeAddressList?.firstOrNull { it.poiUid == poiUid }
    }

    /**
     * 将匹配到的地址写入缓存，并可选触发收货地址判店。
     */
    fun applyMatchedAddress(
        model: KAddressModel,
        triggerDecide: Boolean,
        origin: AddressChangeOrigin,
    ) {
        // With no cached shop info, nothing is written and no shop decision is started.
        val existing = cache.cache
        if (existing != null) {
            val message = "applyMatchedAddress: 覆盖缓存地址，addreid: ${existing.address?.addreid} -> ${model.addreid}, poiUid=${model.poiUid}, triggerDecide=$triggerDecide"
            // The new model replaces the cached address object itself; the rest of the shop info
            // is kept.
            existing.address = model
            cache.updateAddress(existing, origin)

            if (triggerDecide) {
                val decideMessage = "applyMatchedAddress: 缓存已更新，触发收货地址判店 addreid=${model.addreid}"
                // The decision runs only after the cache update, and a null addreid is passed as
                // an empty string.
                decisionService.decideByAddressId(
                    addressId = model.addreid ?: "",
                    source = KLocationSource.USER_CHANGE,
                    logger = DecisionLogger("KLocation.AddressOperationHelper.applyMatchedAddress"),
                    origin = origin,
                )
            }
        }
    }

    /**
     * 确保当前门店组使用目标业态类型。
     *
     * 如果地址关联的门店组中包含目标业态类型，自动绑定到指定的 shopGroupType。
     */
    fun ensureShopGroupTypeBound(model: KAddressModel, shopGroupType: String?) {
        // A null or empty type means nothing to bind, so the method returns without calling the
        // binder.
        if (shopGroupType.isNullOrEmpty()) return

        // Null entries are removed so that bindShopGroupType gets a non-null list.
        val shopList = model.resolveEffectiveGroupList()?.filterNotNull()
        if (shopList.isNullOrEmpty()) return

        // The empty callback lets this entry point reuse bindShopGroupType, which expects an
        // onDone callback.
        bindShopGroupType(model, shopGroupType, shopList) {
            // 无论绑定成功失败，均无后续处理
        }
    }

    /**
     * 绑定门店组到指定业态类型。
     *
     * @param model 收货地址模型（用于获取 addreid）
     * @param shopGroupType 目标业态编码
     * @param shopList 门店组列表（来自 resolveEffectiveGroupList）
     * @param onDone 完成回调（绑定成功或跳过/失败后均调用）
     */
    fun bindShopGroupType(
        model: KAddressModel,
        shopGroupType: String,
        shopList: List<KShopGroupEntity>,
        onDone: () -> Unit,
    ) {
        // 判断当前绑定门店的业态编号是否与目标 shopGroupType 一致
        val currentBound = shopList.firstOrNull { it.recentSelected == "true" }
            ?: shopList.firstOrNull()  // 兜底：无 recentSelected 标记时取第一个

        // This is reached only with an empty list, because the first element is the fallback for
        // the current group.
        if (currentBound == null) {
            onDone()
            return
        }

        val currentType = currentBound.bizGroupType
        // Example: groups A (type X) and B (type Y, recentSelected "true") with target X: B is
        // current, Y differs from X, so A is chosen as the target below.
        if (currentType == shopGroupType) {
            val message = "ensureShopGroupTypeBound: 当前门店组类型已一致，无需绑定: $currentType"
            onDone()
            return
        }

        // 找到目标业态类型的门店
        val targetGroup = shopList.firstOrNull { it.bizGroupType == shopGroupType }
        // When no group of the target type exists, the address stays on its current group.
        if (targetGroup == null) {
            val message = "ensureShopGroupTypeBound: 未找到目标业态类型的门店组: $shopGroupType，跳过绑定"
            onDone()
            return
        }

        // 获取 addreid
        val addreid = model.addreid
        // Binding needs a real address ID, so POI addresses with addreid empty or "0" are skipped.
        if (addreid.isNullOrEmpty() || addreid == "0") {
            // POI 模式无 addreid，不支持门店组绑定
            onDone()
            return
        }

        val message = "ensureShopGroupTypeBound: 当前门店组类型=$currentType，目标=$shopGroupType，执行绑定"

        // 委托 shopGroupBinder 执行绑定，绑定成功或失败都会调用 onDone
        shopGroupBinder.switchShopGroup(
            addreid = addreid ?: "",
            targetShopGroupId = targetGroup.groupId ?: "",
            shopGroupType = shopGroupType,
            callback = object : ActionCallback2 {
                // onDone runs on success and on failure alike, so callers continue either way.
                override fun onSuccess() {
                    onDone()
                }

                override fun onFailure(errorCode: String, errorMessage: String) {
                    // A failed binding is only logged; onDone is still called next.
                    KLog.log(
                        TAG,
                        "ensureShopGroupTypeBound: 绑定失败: $errorCode - $errorMessage，继续执行"
                    )
                    onDone()
                }
            }
        )
    }

    /**
     * 降级 POI 搜索回调
     */
    private class DegradePoiCallback(
        private val reason: String,
        private val model: KAddressModel,
        private val helper: AddressOperationHelper,
        private val shopInfo: KAddressShopInfo,
        private val origin: AddressChangeOrigin,
    ) : PoiListCallback {

        override fun onPoiList(pois: List<KPOIInfo>) {
            // Only the first POI is used; any further results are ignored.
            val poi = pois.firstOrNull()
            if (poi != null) {
                val successMessage = "degradeToPoiAddress[$reason]: POI 搜索成功，name=${poi.name}, address=${poi.address}, poiId=${poi.poiId}"

                // 覆盖地址字段
                model.addrName = poi.name
                // Both the name and the detail fields take the POI name, replacing the old detail
                // text.
                model.addrDetail = poi.name
                model.poiAddress = poi.fullAddress

                // poiAddress can remain empty when the POI carries no full address; the degrade
                // still completes.
                if (model.poiAddress.isNullOrEmpty()) {
                    val emptyMessage = "degradeToPoiAddress[$reason]: 高德返回 address 为空，poiAddress 未回填, poiId=${poi.poiId}"
                }

                // 保存 poiUid（poi.poiId）用于后续 POI 匹配
                if (!poi.poiId.isNullOrEmpty()) {
                    // When poiId is empty, the model keeps whatever poiUid it already had.
                    model.poiUid = poi.poiId
                }

                val coveredMessage = "degradeToPoiAddress[$reason]: 地址信息已覆盖，addrName=${poi.name}, poiUid=${model.poiUid}"
            } else {
                val emptyMessage = "degradeToPoiAddress[$reason]: POI 搜索结果为空，保持原地址信息"
            }

            // 写回缓存（不调用 API）
            helper.cache.updateAddress(shopInfo, origin)
            val doneMessage = "degradeToPoiAddress[$reason]: 降级完成，已写入缓存"
        }

        /**
         * On error, the cache still gets the cleared contact fields with the original name and
         * detail text, as in the branch with no geoCode.
         */
        override fun onPoiError(errorCode: String, errorMessage: String) {
            val errorLogMessage = "degradeToPoiAddress[$reason]: POI 搜索失败: $errorCode - $errorMessage，仅清除用户信息"

            // POI 搜索失败，仅清除用户信息，保持原地址信息
            helper.cache.updateAddress(shopInfo, origin)
            val doneMessage = "degradeToPoiAddress[$reason]: 降级完成（POI 搜索失败），已写入缓存"
        }
    }

    companion object {
        /**
         * Log tag used by the failure branch of the shop group binding.
         */
        private const val TAG = "KLocation.AddressOperationHelper"
    }
}
