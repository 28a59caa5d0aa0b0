/*
 * Runs three kinds of location switch: by address id, by geo code and by shop group. Each entry
 * point sends a start analytics event and rejects bad input through the caller's failure callback.
 * It then hands off to the decision service or to the injected LocationRequestHelper, and turns
 * the asynchronous answer into success or failure events plus a callback. Every success path sets
 * the cache's decide status to NORMAL before the caller is told. A shop group switch also writes
 * the chosen group back into the cached result, but only while the cache still holds the same
 * address.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.decision.DecisionChooseCallback
import com.garroto.hippo.hema_location_kmp.service.decision.GeoDecisionCallback
import com.garroto.hippo.hema_location_kmp.service.decision.ShopDecideListener
import com.garroto.hippo.hema_location_kmp.service.decision.ShopDecisionService

/**
 * 门店切换服务
 * 
 * 负责地址切换、门店决策、门店组切换等核心业务逻辑
 */
internal class ShopSwitchService(
    private val callback: LocationRequestHelper,
    private val cache: AddressCache,
    private val decisionService: ShopDecisionService
) {
    
    /**
     * 切换地址
     * 
     * @param address 目标地址
     * @param callback 回调
     * @param fromMainPopup 是否来自主弹窗
     */
    fun switchAddress(
        address: KAddressModel,
        callback: ShopDecideCallback,
        fromMainPopup: Boolean
    ) {
        // The start event is sent before validation, so rejected calls are tracked too. Its
        // geoCode field reads the address currently in the cache, not the requested one, and falls
        // back to an empty string when nothing is cached.
        try {
            val message = "切换地址开始: addressId=${address.addreid}"
            DefaultAnalyticsTracker.instance.customEvent(
                "location_service", "addr_switch",
                "a211289.28272093", "addr.start",
                mapOf(
                    "addreid" to (address.addreid ?: ""),
                    "geoCode" to (cache.loadFromCache()?.address?.geoCode ?: "")
                )
            )
            
            // A null, empty or literal "0" id is reported as INVALID_PARAMS, and no decision
            // request is made.
            if (address.addreid.isNullOrEmpty() || address.addreid == "0") {
                KLog.e(TAG, "切换地址失败: 地址ID无效, addreid='${address.addreid}'")
                callback.onFailure("INVALID_PARAMS", "地址ID无效")
                return
            }
            
            // 调用主决策接口  switchAddress 到  decideByAddressId
            val origin = if (fromMainPopup) {
                AddressChangeOrigin.MAIN_DECISION_POPUP_CONFIRM
            } else {
                AddressChangeOrigin.MANUAL_ADDRESS_SWITCH
            }
            // The origin records whether the change came from confirming the main popup or from a
            // manual address pick. The empty-string fallback for the id cannot apply, because a
            // null id has already returned above.
            decisionService.decideByAddressId(
                addressId = address.addreid ?: "",
                extInfo = address.extInfo,

                listener = object : ShopDecideListener {
                    // The status is set to NORMAL and the reports are sent before onDecideSuccess
                    // runs. A caller reading the decide status inside its success handler
                    // therefore already sees NORMAL.
                    override fun onShopDecided(entity: KShopDecideEntity) {
    
                        val message = "切换地址成功: addreid=${entity.userAddress?.addreid}"
                        
                        // 设置决策状态为 NORMAL
                        cache.setDecideStatus("NORMAL")
                        
                        // 上报地址切换成功事件
                        HemaReporter.INSTANCE.reportAddressSwitch()
                        
                        // AM 埋点 - 地址切换成功
                        DefaultAnalyticsTracker.instance.customEvent(
                            "location_service", "addr_switch",
                            "a211289.28272093", "addr.success",
                            mapOf(
                                "addreid" to (entity.userAddress?.addreid ?: ""),
                                "shopIds" to (entity.addressShopInfo?.shopGroupEntity?.shopIds ?: "")
                            )
                        )
                        
                        callback.onDecideSuccess(entity)
                    }
                    
                    // No entity exists on failure, so the event records the requested address id.
                    // The decision service's code and message are passed to the caller unchanged.
                    override fun onDecideFailed(errorCode: String, errorMsg: String) {
                        KLog.e(TAG, "切换地址失败: errorCode=$errorCode, errorMsg=$errorMsg")
                        
                        // 上报地址切换失败事件
                        HemaReporter.INSTANCE.reportAddressSwitchError(errorCode, errorMsg)
                        
                        // AM 埋点 - 地址切换失败
                        DefaultAnalyticsTracker.instance.customEvent(
                            "location_service", "addr_switch",
                            "a211289.28272093", "addr.fail",
                            mapOf(
                                "addreid" to (address.addreid ?: ""),
                                "errorCode" to errorCode,
                                "errorMsg" to errorMsg
                            )
                        )
                        
                        callback.onFailure(errorCode, errorMsg)
                    }
                    
                    // Runs before the decision is applied. Blank geoCode, poiUid and addrDetail in
                    // the returned address are filled from the requested address by mutating the
                    // entity in place, and the caller's isDecidable answer becomes the return
                    // value. For example, a result with an empty geoCode takes the request's
                    // geoCode, while a non-empty one is kept. The fill is skipped when the entity
                    // has no addressShopInfo or no address, and proceed is not invoked here.
                    override fun tryHandleDecision(
                        entity: KShopDecideEntity,
                        requestId: String,
                        proceed: Action2<Unit>
                    ): Boolean {
                        
                        // 补全 addressShopInfo 中的必要字段（从传入的 address 参数补齐）
                        entity.addressShopInfo?.address?.let { resultAddress ->
                            if (resultAddress.geoCode.isNullOrEmpty()) {
                                resultAddress.geoCode = address.geoCode
                            }
                            if (resultAddress.poiUid.isNullOrEmpty()) {
                                resultAddress.poiUid = address.poiUid
                            }
                            if (resultAddress.addrDetail.isNullOrEmpty()) {
                                resultAddress.addrDetail = address.addrDetail
                            }
                        }
                        
                        // 调用可决策性检查（委托给调用方）
                        return callback.isDecidable(entity)
                    }
                },
                addressChangeOrigin=origin
            )
        } catch (e: Exception) {
            
            // Exceptions thrown while this method runs are reported as SYSTEM_ERROR with the
            // exception message appended. This includes exceptions from listener code that runs
            // before decideByAddressId returns.
            callback.onFailure("SYSTEM_ERROR", "切换地址异常: ${e.message}")
        }
    }
    
    /**
     * 通过经纬度切换地址
     * 此方法与switchAddress的区别在于：
     * 1. 调用的是decideByGeoCode而不是decideByAddressId
     * 2. 使用GeoDecisionCallback接口，回调不会更新AddressModel
     * 
     * @param geoCode 经纬度编码
     * @param callback 简化的回调接口（可选）
     */
    fun switchAddressByGeoCode(
        geoCode: String,
        callback: ShopDecideCallback?,
        fromMainPopup: Boolean
    ) {
        // Unlike the address path, the callback here is nullable. Every report to it uses a safe
        // call, so a null callback receives nothing but the analytics events are still sent.
        try {
            val message = "通过经纬度切换地址开始: geoCode=$geoCode"
            DefaultAnalyticsTracker.instance.customEvent(
                "location_service", "geo_switch",
                "a211289.28272093", "geo.start",
                mapOf("geoCode" to geoCode)
            )
            
            // Only an empty string is rejected. Any other value, blank or not, goes to the
            // decision service as is.
            if (geoCode.isEmpty()) {
                
                callback?.onFailure("INVALID_PARAMS", "经纬度编码不能为空")
                return
            }
            
            // 调用主决策接口  switchAddress 到  decideByGeoCode
            // 回调不会更新AddressModel（使用GeoDecisionCallback接口）
            val origin = if (fromMainPopup) {
                AddressChangeOrigin.MAIN_DECISION_POPUP_CONFIRM
            } else {
                AddressChangeOrigin.MANUAL_POI_SWITCH
            }
            // A switch that does not come from the popup is tagged as a manual POI switch, not a
            // manual address switch as in switchAddress.
            decisionService.decideByGeoCode(
                geoCode = geoCode,
                listener = object : GeoDecisionCallback {
                    // isDecidable is still called before onDecideSuccess whenever a callback
                    // exists, so any side effect it has happens first. With a null callback,
                    // neither branch calls anything.
                    override fun onDecideSuccess(entity: KShopDecideEntity) {

                        val message = "通过经纬度切换地址成功: $entity"
                        
                        // 设置决策状态为 NORMAL
                        cache.setDecideStatus("NORMAL")
                        
                        DefaultAnalyticsTracker.instance.customEvent(
                            "location_service", "geo_switch",
                            "a211289.28272093", "geo.success",
                            mapOf(
                                "geoCode" to geoCode,
                                "shopIds" to (entity.addressShopInfo?.shopGroupEntity?.shopIds ?: "")
                            )
                        )
                        
                        // 检查可决策性并回调
                        // 不更新AddressModel,只调用onDecideSuccess
                        if (callback != null && callback.isDecidable(entity)) {
                            callback.onDecideSuccess(entity)
                        } else {
                            // 即使不可决策，也要回调，但由回调方处理提示
                            callback?.onDecideSuccess(entity)
                        }
                    }
                    
                    // Failure events carry the requested geo code together with the service's
                    // error code and message. The decide status is not changed.
                    override fun onFailure(errorCode: String, errorMsg: String) {
                        KLog.e(TAG, "通过经纬度切换地址失败: errorCode=$errorCode, errorMsg=$errorMsg")
                        
                        // AM 埋点 - 经纬度切换失败
                        DefaultAnalyticsTracker.instance.customEvent(
                            "location_service", "geo_switch",
                            "a211289.28272093", "geo.fail",
                            mapOf(
                                "geoCode" to geoCode,
                                "errorCode" to errorCode,
                                "errorMsg" to errorMsg
                            )
                        )
                        
                        callback?.onFailure(errorCode, errorMsg)
                    }
                    
                    // Both hooks return false without touching proceed or chooseCallback. What
                    // happens next for decision actions and multi-group choices is left to how the
                    // decision service treats false.
                    override fun onDecisionAction(
                        entity: KShopDecideEntity,
                        actionUrl: String,
                        proceed: Action2<Unit>
                    ): Boolean {
                        return false
                    }

                    override fun onMultiServices(
                        entity: KShopDecideEntity,
                        groupList: List<KShopGroupEntity>,
                        shopGroupType: String?,
                        chooseCallback: DecisionChooseCallback
                    ): Boolean {
                        return false
                    }
                },
                addressChangeOrigin=origin
            )
        } catch (e: Exception) {
            
            // Only the optional callback is told. With a null callback the exception is swallowed
            // after the start event.
            callback?.onFailure("SYSTEM_ERROR", "通过经纬度切换地址异常: ${e.message}")
        }
    }
    
    /**
     * 切换门店组
     * 
     * @param addressId 地址ID
     * @param shopGroupId 门店组ID
     * @param shopGroupType 门店组类型
     * @param callback 回调接口
     */
    fun switchShopGroup(
        addressId: String,
        shopGroupId: String,
        shopGroupType: String,
        callback: ActionCallback2
    ) {
        // The three inputs are checked in order: address id, then group id, then group type. Only
        // the first failing check is reported, with INVALID_PARAMS.
        try {
            val message = "更新选中门店组开始: addressId=$addressId, shopGroupId=$shopGroupId, shopGroupType=$shopGroupType"
            DefaultAnalyticsTracker.instance.customEvent(
                "location_service", "group_switch",
                "a211289.28272093", "group.start",
                mapOf(
                    "addressId" to addressId,
                    "shopGroupId" to shopGroupId,
                    "shopGroupType" to shopGroupType
                )
            )
            
            // As in switchAddress, an address id of "0" counts as invalid.
            if (addressId.isEmpty() || addressId == "0") {
                
                callback.onFailure("INVALID_PARAMS", "地址ID无效")
                return
            }
            
            if (shopGroupId.isEmpty()) {
                
                callback.onFailure("INVALID_PARAMS", "门店组ID不能为空")
                return
            }
            
            if (shopGroupType.isEmpty()) {
                
                callback.onFailure("INVALID_PARAMS", "门店组类型不能为空")
                return
            }
            
            // this.callback is the injected LocationRequestHelper. The ActionCallback2 parameter
            // named callback only receives the final result.
            this.callback.updateSelectedShopGroup(addressId, shopGroupId, shopGroupType, object : SimpleCallback {
                // The cache is written before the caller's onSuccess. A caller that reads the
                // cache in onSuccess sees the new group whenever the cached address matches
                // addressId.
                override fun onSuccess() {
                    
                    // 设置决策状态为 NORMAL
                    cache.setDecideStatus("NORMAL")
                    
                    // AM 埋点 - 门店组切换成功
                    DefaultAnalyticsTracker.instance.customEvent(
                        "location_service", "group_switch",
                        "a211289.28272093", "group.success",
                        mapOf(
                            "addressId" to addressId,
                            "shopGroupId" to shopGroupId,
                            "shopGroupType" to shopGroupType
                        )
                    )
                    applyShopGroupToCache(addressId, shopGroupId, shopGroupType)
                    callback.onSuccess()
                }
                
                // The cache is not changed on failure, and the decide status keeps whatever value
                // it had before.
                override fun onFailure(errorCode: String, errorMsg: String) {
                    KLog.e(TAG, "更新选中门店组失败: errorCode=$errorCode, errorMsg=$errorMsg")
                    
                    // AM 埋点 - 门店组切换失败
                    DefaultAnalyticsTracker.instance.customEvent(
                        "location_service", "group_switch",
                        "a211289.28272093", "group.fail",
                        mapOf(
                            "addressId" to addressId,
                            "shopGroupId" to shopGroupId,
                            "shopGroupType" to shopGroupType,
                            "errorCode" to errorCode,
                            "errorMsg" to errorMsg
                        )
                    )
                    callback.onFailure(errorCode, errorMsg)
                }
            })
        } catch (e: Exception) {
            
            // The message of the caught exception becomes part of the SYSTEM_ERROR text passed to
            // the ActionCallback2.
            callback.onFailure("SYSTEM_ERROR", "更新选中门店组异常: ${e.message}")
        }
    }

    /**
     * 门店组切换成功后同步缓存：
     * - 仅当缓存地址与目标地址一致时更新缓存
     * - 找不到门店组时使用最小字段兜底
     */
    private fun applyShopGroupToCache(addressId: String, shopGroupId: String, shopGroupType: String) {
        // The method returns without writing when there is no cached result, no address in it, or
        // a cached address id that differs from addressId. Exceptions are swallowed so they cannot
        // reach the caller's success path.
        try {
            val switchResult = cache.loadFromCache() ?: return
            val currentAddress = switchResult.address ?: return
            if (currentAddress.addreid != addressId) return

            // The full group entry from the cached address's groupList is used when one matches.
            // Otherwise a new entity with only groupId and groupType is stored. For example, a
            // groupList of [A, B] with shopGroupId C yields a bare entity for C carrying the given
            // type.
            val targetGroup = currentAddress.groupList?.firstOrNull { it.groupId == shopGroupId }
            switchResult.shopGroupEntity = targetGroup ?: KShopGroupEntity().apply {
                this.groupId = shopGroupId
                this.groupType = shopGroupType
            }

            // The loaded result is mutated in place and written back with SHOP_GROUP_SWITCH as its
            // origin.
            cache.updateAddress(switchResult, AddressChangeOrigin.SHOP_GROUP_SWITCH)
            // The cache is read again after the write. The success event fires only if the stored
            // value comes back with isBasicInfoComplete true; otherwise an error is logged.
            val newAddress = cache.loadFromCache()
            if (newAddress != null && newAddress.isBasicInfoComplete()) {

                DefaultAnalyticsTracker.instance.customEvent(
                    "hm_location", "cache_update_shop_group_switch_success",
                    "a211289.28272093", "cache.shop_group_switch",
                    mutableMapOf(
                        "addressId" to addressId,
                        "shopGroupId" to shopGroupId,
                        "shopGroupType" to shopGroupType
                    )
                )
            } else {
                KLog.e(TAG, "门店组切换缓存写入后读回校验失败，addressId=$addressId,shopGroupId=$shopGroupId")
            }
        } catch (e: Exception) {
        }
    }
    
    companion object {
        /**
         * Log tag shared by every error log in this class.
         */
        private const val TAG = "KLocation.ShopSwitchService"
    }
}
