package hema.location

import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchPolicy
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchResult
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin

/**
 * 位置请求封装：用户地址的同步、保存、删除，以及保存地址后的判店与切店
 */
open class LocationRequestHelper : KLocationMtopGateway {

    companion object {
        // ==================== 常量定义 ====================

        private const val TAG = "KLocation.LocationRequestHelper"

        /** 保存地址错误码：地址为空 */
        const val ERROR_ADDRESS_EMPTY = "500911"

        /** 保存地址错误码：定位信息为空 */
        const val ERROR_LOCATION_EMPTY = "500912"

        /** 保存地址错误码：网络请求错误 */
        const val ERROR_HTTP_REQUEST = "HTTP_REQUEST"
    }


    // ==================== 地址接口方法 ====================

    /**
     * 同步用户地址列表
     *
     * @param callback 成功/失败回调
     */
    fun syncUserAddress(callback: MtopCallback?) {
        getUserAddressList(
            KShopSaleVersionType.SUPER_CVS.code, null,
            object : MtopCallback {
                override fun onSuccess(data: String) {
                    // The cached address list is replaced from the server JSON before the caller
                    // sees the data.
                    UserAddressCache.getAllAddresses().setFromJson(data)
                    callback?.onSuccess(data)
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    callback?.onError(errorCode, errorMsg)
                }
            })
    }

    /**
     * 更新用户地址信息
     *
     * @param type     保存方式
     * @param entity   定位信息
     * @param callback 成功/失败回调
     */
    fun syncMtopUserAddress(
        @KLocationConstants.AddressType type: Int,
        entity: KAddressModel?,
        callback: SimpleCallback
    ) {
        // A null entity fails at once, and updateUserAddress is not called.
        if (entity == null) {
            callback.onFailure(
                ERROR_LOCATION_EMPTY,
                "定位信息为空"
            )
            return
        }
        updateUserAddress(
            type,
            entity.buildForSaveAddressRequest(),
            object : MtopActionCallback {
                override fun onSuccess() {
                    callback.onSuccess()
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    callback.onFailure(errorCode, errorMsg)
                }
            }
        )
    }

    /**
     * 保存地址、切店
     *
     * @param addressType 保存方式
     * @param address     收货地址
     * @param policy      切店判断依据
     * @param callback    成功/失败回调
     */
    fun switchAddressAfterSave(
        @KLocationConstants.AddressType addressType: Int,
        address: KAddressModel?,
        policy: KShopSwitchPolicy,
        callback: ShopSwitchCallback
    ) {
        // Checks run in order: a null address fails with ERROR_ADDRESS_EMPTY, then a null location
        // fails with ERROR_LOCATION_EMPTY. No request is sent in either case.
        if (address == null) {
            callback.onFailure(ERROR_ADDRESS_EMPTY, "地址为空")
            return
        }
        if (address.location == null) {
            callback.onFailure(
                ERROR_LOCATION_EMPTY,
                "定位信息为空"
            )
            return
        }
        // 判断是新增地址还是编辑地址
        val isNewAddress = addressType == KLocationConstants.ADDRESS_TYPE_SAVE_AND_SET_SELECTED

        // Any failure to save goes to onFailure, with the code mapped by resolveErrorCode and the
        // server message unchanged.
        address.prepare().changeUserAddress(
            addressType,
            address.buildForSaveAddressRequest(),
            object : MtopCallback {
                override fun onSuccess(data: String) {
                    // 更新地址缓存
                    UserAddressCache.getAllAddresses().updateAddress(address)
                    // 保存地址成功埋点
                    HemaReporter.reportAddressModify()
                    // 进入切店流程
                    doSwitchShopAfterSave(
                        address,
                        policy,
                        callback
                    )
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    // 保存地址失败埋点
                    HemaReporter.reportAddressModifyError(
                        errorCode,
                        errorMsg
                    )
                    callback.onFailure(
                        resolveErrorCode(
                            isNewAddress,
                            errorCode,
                            errorMsg
                        ), errorMsg
                    )
                }
            }
        )
    }


    /**
     * 删除用户地址
     *
     * @param addressId 地址 ID
     * @param callback  成功/失败回调
     */
    fun deleteUserAddress(
        addressId: Long,
        callback: SimpleCallback
    ) {
        deleteUserAddress(
            addressId,
            object : MtopActionCallback {
                override fun onSuccess() {
                    UserAddressCache.getAllAddresses().removeAddress(addressId.toString())
                    KLog.d(
                        TAG,
                        "删除用户地址成功，已同步更新缓存: addressId=$addressId"
                    )
                    // 检查删除的是否是当前地址
                    if (addressId.toString() == LocationManager2.getAddrId()) {
                        KLog.d(
                            TAG,
                            "删除的是当前地址(addreid=$addressId)，触发降级"
                        )
                        LocationManager2.notifyAddressEvent("delCurrentAddress")
                    }
                    callback.onSuccess()
                }

                override fun onError(errorCode: String, errorMsg: String) {
                    callback.onFailure(errorCode, errorMsg)
                }
            }
        )
    }


    /**
     * 非新增地址时，将特定的 LBS 错误转换为网络请求错误码
     */
    private fun resolveErrorCode(
        isNewAddress: Boolean,
        errorCode: String?,
        errorMsg: String?
    ): String? {
        var errorCode = errorCode
        // Both the code and the exact message must match. For a new address, or for any other
        // error, the server code passes through unchanged.
        val lbsError = ("800001" == errorCode
                && "addressrpc.lbserror.zds.el.set update" == errorMsg)
        if (lbsError && !isNewAddress) {
            errorCode = ERROR_HTTP_REQUEST
        }
        return errorCode
    }


    /**
     * 保存地址后判店，根据切店策略决定是否切店
     */
    private fun doSwitchShopAfterSave(
        address: KAddressModel,
        policy: KShopSwitchPolicy,
        callback: ShopSwitchCallback
    ) {
        // Shop ids are read before the decide request is sent, so the superset test compares
        // against the shops cached before any switch.
        val currentShopIds = LocationManager2.getShopIds()
        requestShopDecide(
            address,
            SwitchAfterSaveDecideCallback(address, callback, this, currentShopIds, policy)
        )
    }


    /**
     * 按地址 ID 定向刷新地址缓存的判店回调
     */
    class RefreshAddressDecideCallback(
        callback: AddressRefreshCallback?,
        addressId: String,
        helper: LocationRequestHelper
    ) : ShopDecideCallback {
        override val onSuccess: (KShopDecideEntity) -> Unit = { entity ->
            try {
                val addressShopInfo = entity.addressShopInfo
                val address = addressShopInfo?.address
                if (addressShopInfo != null && address != null) {
                    val cache = AddressCache.getInstance()
                    val currentAddressId = cache.getCurrentAddressId()
                    // Only the current address goes through updateAddressShopInfo. Any other
                    // address updates just the address-list cache.
                    if (currentAddressId == addressId) {
                        // 刷新的是当前地址，直接更新当前缓存
                        cache.updateAddressShopInfo(addressShopInfo, AddressChangeOrigin.ADDRESS_REFRESH)
                    } else {
                        KLog.d(TAG, "refreshAddressCacheByAddressId: 非当前地址（当前=$currentAddressId），更新地址列表缓存")
                        helper.updateAddressListCache(address)
                    }
                    KLog.d(TAG, "refreshAddressCacheByAddressId: 定向刷新完成，addressId=$addressId")
                }
            } catch (e: Exception) {
                if (callback != null) {
                    KLog.d(TAG, "处理判店结果异常: ${e.message}")
                }
            }
        }

        /**
         * A decide failure is only logged, and both caches stay unchanged.
         */
        override val onError: (String, String) -> Unit = { errorCode, errorMsg ->
            KLog.e(TAG, "refreshAddressCacheByAddressId: 判店失败，addressId=$addressId, $errorCode - $errorMsg")
        }
    }

    /**
     * 保存地址后的判店回调，按切店策略决定是否切店
     */
    private class SwitchAfterSaveDecideCallback(
        address: KAddressModel,
        callback: ShopSwitchCallback,
        helper: LocationRequestHelper,
        currentShopIds: String?,
        policy: KShopSwitchPolicy
    ) : ShopDecideCallback {
        override val onSuccess: (KShopDecideEntity) -> Unit = { entity ->
            if (entity.isOutOfService) {
                KLog.d(TAG, "保存地址后超区，不切店: addreid=${address.addreid}")
                callback.onSwitchSuccess(address, KShopSwitchResult.SKIP_OUT_OF_SERVICE)
            } else {
                val resultShopIds = helper.resolveResultShopIds(entity)
                // 判店结果的门店是否为当前缓存门店的超集
                val isSuperSet = if (!currentShopIds.isNullOrEmpty() && resultShopIds.isNotEmpty()) {
                    ShopIdsUtil.isSuperSet(currentShopIds, resultShopIds)
                } else {
                    false
                }
                val currentCacheAddrId = LocationManager2.getAddrId()
                // An empty current address id never matches, so an empty addreid on the saved
                // address cannot count as the same address.
                val isSameAddress = currentCacheAddrId.isNotEmpty() && currentCacheAddrId == address.addreid
                val shouldSwitch = when (policy) {
                    KShopSwitchPolicy.IN_SERVICE -> true
                    // Under NOT_CROSS_SHOP the shop is switched only when the decided shops cover
                    // every shop cached now, or when the saved address is already the current
                    // address.
                    KShopSwitchPolicy.NOT_CROSS_SHOP -> isSuperSet || isSameAddress
                    KShopSwitchPolicy.NONE -> false
                }
                KLog.d(
                    TAG,
                    "switchAddressAfterSave 判断: policy=$policy, currentCacheShopIds=$currentShopIds, resultShopIds=$resultShopIds, isSuperSet=$isSuperSet, currentCacheAddrId=$currentCacheAddrId, newAddrId=${address.addreid}, isSameAddress=$isSameAddress, shouldSwitch=$shouldSwitch"
                )
                if (shouldSwitch) {
                    val addressShopInfo = entity.addressShopInfo
                    if (addressShopInfo != null) {
                        LocationManager2.updateAddressShopInfo(addressShopInfo, AddressChangeOrigin.MANUAL_ADDRESS_SWITCH)
                        KLog.d(TAG, "保存地址后切店成功，缓存已更新 (policy=$policy, isSuperSet=$isSuperSet, isSameAddress=$isSameAddress)")
                    }
                    // Reported as SWITCHED even when addressShopInfo is null and no cache was
                    // updated. The server's userAddress is reported when present, otherwise the
                    // saved one.
                    callback.onSwitchSuccess(entity.userAddress ?: address, KShopSwitchResult.SWITCHED)
                } else {
                    callback.onSwitchSuccess(address, KShopSwitchResult.SKIP_CROSS_SHOP)
                }
            }
        }

        /**
         * The address is already saved at this point, so a failed shop decide is still reported
         * through onSwitchSuccess with SKIP_DECIDE_FAILED, not as a failure.
         */
        override val onError: (String, String) -> Unit = { errorCode, errorMsg ->
            KLog.e(TAG, "保存地址后判店失败: $errorCode - $errorMsg")
            callback.onSwitchSuccess(address, KShopSwitchResult.SKIP_DECIDE_FAILED)
        }
    }

    /**
     * MtopCallback 到 ApiCallback 的适配器
     */
    private class MtopApiCallback(
        private val api: String,
        private val callback: MtopCallback
    ) : ApiCallback {
        override fun onResponse(result: ApiResult) {
            // 仅做诊断预览
            val preview =
                if (result.data.length > 300) result.data.substring(0, 300) + "...(truncated)" else result.data
            KLog.d(TAG, "【requestMtopApi】onResponse: api=$api, retCode=${result.retCode}, data.length=${result.data.length}, preview=$preview")
            // Only the exact retCode "SUCCESS" counts as success. A null retCode is reported as
            // "UNKNOWN".
            if (result.retCode == "SUCCESS") {
                callback.onSuccess(result.data)
            } else {
                val errorCode = result.retCode ?: "UNKNOWN"
                val errorMsg = result.retMsg ?: "请求失败"
                callback.onError(errorCode, errorMsg)
            }
        }
        override fun onError(result: ApiResult?, e: Throwable?) {
            // The error code and message are taken from the server result first, then from the
            // exception message, then from the default text.
            val errorCode = result?.retCode ?: "NETWORK_ERROR"
            val errorMsg = result?.retMsg ?: e?.message ?: "网络请求失败"
            KLog.e(TAG, "【requestMtopApi】onError: api=$api, $errorCode - $errorMsg")
            callback.onError(errorCode, errorMsg)
        }
    }
    /**
     * MtopActionCallback 到 ApiCallback 的适配器
     */
    private class MtopCallback2(private val callback: MtopActionCallback) : ApiCallback {
        override fun onResponse(result: ApiResult) {
            if (result.retCode == "SUCCESS") {
                callback.onSuccess()
            } else {
                val errorCode = result.retCode ?: "UNKNOWN"
                val errorMsg = result.retMsg ?: "请求失败"
                callback.onError(errorCode, errorMsg)
            }
        }
        override fun onError(result: ApiResult?, e: Throwable?) {
            val errorCode = result?.retCode ?: "NETWORK_ERROR"
            val errorMsg = result?.retMsg ?: e?.message ?: "网络请求失败"
            KLog.e(TAG, "MTOP 请求失败: $errorCode - $errorMsg")
            callback.onError(errorCode, errorMsg)
        }
    }
}
