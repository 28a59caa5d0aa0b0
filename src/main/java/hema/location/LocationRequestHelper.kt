/*
 * Builds MTOP requests for shop decision, user address reads and writes, delivery docks and shop
 * scopes, sends them through EventDispatcher, and parses the JSON replies with fastjson into
 * location models. Each public method fills a data map and passes it to sendMtopRequest or
 * sendMtopActionRequest. An adapter then turns the ApiResult into success when retCode is
 * "SUCCESS", or into an (errorCode, errorMsg) failure. Address saves and updates validate first.
 * After a successful write they update UserAddressCache, may upgrade the current POI address, and
 * finish with a decide-by-address-id call that AddressSwitchDecider judges against a
 * KShopSwitchPolicy. Exceptions thrown while building or dispatching are caught and reported as
 * SYSTEM_ERROR through the caller's callback.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_common_kmp.KStorage
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchPolicy
import com.garroto.hippo.hema_location_kmp.model.KShopSwitchResult
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress
import com.garroto.hippo.hema_location_kmp.model.common.MapReading
import com.garroto.hippo.hema_location_kmp.model.data.KArrangeModel
import com.garroto.hippo.hema_location_kmp.model.data.KDeliveryDockEntity
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin

/** Mtop 网络请求辅助 */
class LocationRequestHelper {

    companion object {
        /**
         * Log tag shared by this class and its nested callback classes, which reach it through the
         * companion.
         */
        private const val TAG = "KLocation.LocationRequestHelper"

        /** 保存地址错误码：地址为空 */
        const val ERROR_ADDRESS_EMPTY = "500911"

        /** 保存地址错误码：定位信息为空 */
        const val ERROR_LOCATION_EMPTY = "500912"

        /** 保存地址错误码：网络请求错误 */
        const val ERROR_HTTP_REQUEST = "HTTP_REQUEST"
    }

    // ==================== Mtop 回调 ====================

    private interface MtopCallback {
        /**
         * Receives ApiResult.data, or an empty string when that is null, and is called only when
         * retCode equals "SUCCESS".
         */
        fun onSuccess(response: String)
        /**
         * Receives the server retCode and retMsg, a network fallback, or SYSTEM_ERROR when
         * building or dispatching the request throws.
         */
        fun onError(errorCode: String, errorMsg: String)
    }

    /**
     * Variant for write calls whose reply body is ignored: ActionApiCallback calls onSuccess with
     * no data once retCode is "SUCCESS".
     */
    private interface MtopActionCallback {
        fun onSuccess()
        fun onError(errorCode: String, errorMsg: String)
    }

    /** 主判店请求 */
    fun requestDecideForMain(
        geoCode: String,
        isWifi: Boolean,
        params: Map<String, String>?,
        source: ShopDecideSource
    ) {
        // Both the entity and errors go to the ShopDecideSource. Any exception thrown while
        // building the map or sending ends in source.onError with SYSTEM_ERROR instead of escaping
        // to the caller.
        try {
            // source, terminal and channelCode carry the same fixed values in every call here that
            // sends them.
            val dataMap = mutableMapOf<String, Any?>()
            dataMap["geoCode"] = geoCode
            // isWifi is sent as the string "true" or "false", not as a boolean.
            dataMap["isWifi"] = if (isWifi) "true" else "false"
            dataMap["source"] = "hmtxd"
            dataMap["terminal"] = "HMTXD_APP"
            dataMap["channelCode"] = "HMTXD_APP"
            // Extra params are serialized into one JSON string under the "params" key, e.g.
            // {"a":"1"} becomes "{\"a\":\"1\"}". Null or empty params leave the key out.
            if (!params.isNullOrEmpty()) {
                dataMap["params"] = JSON.toJSONString(params)
            }

            // Sent without session or wua. The reply is parsed into a KShopDecideEntity, which is
            // a default entity when the body parses to null.
            sendMtopRequest(
                api = "mtop.wdk.lbs.location.shopdecideapi.decideformain.hmtxd",
                version = "1.0",
                data = dataMap,
                needSession = false,
                needWua = false,
                callback = object : MtopCallback {
                    override fun onSuccess(response: String) {
                        val entity = parseShopDecideEntity(response)
                        source.onDecide(entity)
                    }
                    override fun onError(errorCode: String, errorMsg: String) {
                        source.onError(errorCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            source.onError("SYSTEM_ERROR", "主判店请求失败: ${e.message}")
        }
    }

    /** 根据经纬度判店 */
    fun requestDecideByGeocode(
        geoCode: String,
        shopGroupType: String?,
        source: ShopDecideSource
    ) {
        try {
            val dataMap = mutableMapOf<String, Any?>()
            dataMap["geoCode"] = geoCode
            dataMap["source"] = "hmtxd"
            dataMap["terminal"] = "HMTXD_APP"
            dataMap["channelCode"] = "HMTXD_APP"
            // needStationDeliveryScope is sent as a boolean false, unlike isWifi in
            // requestDecideForMain, which is a string.
            dataMap["needStationDeliveryScope"] = false
            // shopGroupType is only sent when it is non-null and non-empty.
            if (!shopGroupType.isNullOrEmpty()) {
                dataMap["shopGroupType"] = shopGroupType
            }

            sendMtopRequest(
                api = "mtop.wdk.lbs.location.shopdecideapi.decidebygeocode.hmtxd",
                version = "1.0",
                data = dataMap,
                needSession = false,
                needWua = false,
                callback = object : MtopCallback {
                    override fun onSuccess(response: String) {
                        val entity = parseShopDecideEntity(response)
                        source.onDecide(entity)
                    }
                    override fun onError(errorCode: String, errorMsg: String) {
                        source.onError(errorCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            source.onError("SYSTEM_ERROR", "经纬度判店请求失败: ${e.message}")
        }
    }

    /** 根据地址 ID 判断门店 */
    fun requestDecideByAddressId(
        addressId: String,
        extra: Map<String, Any?>?,
        source: ShopDecideSource
    ) {
        // Needs session and wua, unlike the geocode-based decides. Both applyShopSwitchPolicy and
        // refreshAddressCacheByAddressId route their deciders through this call.
        try {
            val dataMap = mutableMapOf<String, Any?>()
            dataMap["addressId"] = addressId
            dataMap["source"] = "hmtxd"
            dataMap["terminal"] = "HMTXD_APP"
            dataMap["channelCode"] = "HMTXD_APP"
            // extra is merged after the fixed fields, so a same-named key in extra replaces them.
            // For example, extra {"source":"x"} sends source=x instead of hmtxd.
            if (!extra.isNullOrEmpty()) {
                dataMap.putAll(extra)
            }

            sendMtopRequest(
                api = "mtop.wdk.lbs.location.shopdecideapi.decidebyaddressid.hmtxd",
                version = "1.0",
                data = dataMap,
                needSession = true,
                needWua = true,
                callback = object : MtopCallback {
                    override fun onSuccess(response: String) {
                        val entity = parseShopDecideEntity(response)
                        source.onDecide(entity)
                    }
                    override fun onError(errorCode: String, errorMsg: String) {
                        source.onError(errorCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            source.onError("SYSTEM_ERROR", "地址ID判店请求失败: ${e.message}")
        }
    }

    /** 更新选中门店组 */
    fun updateSelectedShopGroup(
        addressId: String,
        shopGroupId: String,
        shopGroupType: String,
        callback: SimpleCallback
    ) {
        try {
            val dataMap = mutableMapOf<String, Any?>()
            dataMap["addressId"] = addressId
            dataMap["shopGroupId"] = shopGroupId
            dataMap["shopGroupType"] = shopGroupType
            dataMap["source"] = "hmtxd"
            dataMap["terminal"] = "HMTXD_APP"
            dataMap["channelCode"] = "HMTXD_APP"

            // Goes through the action path, so only retCode matters. ForwardingCallback maps
            // success and failure one to one onto the SimpleCallback.
            sendMtopActionRequest(
                api = "mtop.wdk.lbs.location.useraddresswriteapi.upateselectedshopgroup.hmtxd",
                version = "1.0",
                data = dataMap,
                needSession = true,
                needWua = true,
                callback = ForwardingCallback(callback)
            )
        } catch (e: Exception) {
            callback.onFailure("SYSTEM_ERROR", "更新选中门店组请求失败: ${e.message}")
        }
    }

    /** 删除用户地址 */
    fun deleteUserAddress(
        addreid: Long,
        userId: Long,
        addressType: String,
        callback: SimpleCallback
    ) {
        try {
            val dataMap = mutableMapOf<String, Any?>()
            // The id is sent as a Long under the key "addreid". No source, terminal or channelCode
            // fields are added for this call.
            dataMap["addreid"] = addreid
            dataMap["userId"] = userId
            dataMap["addressType"] = addressType

            // DeleteAddressCallback updates the local cache and the current-address state before
            // the caller's SimpleCallback.onSuccess runs.
            sendMtopActionRequest(
                api = "mtop.wdk.lbs.location.useraddresswriteapi.deluseraddress.hmtxd",
                version = "1.0",
                data = dataMap,
                needSession = false,
                needWua = false,
                callback = DeleteAddressCallback(addreid, callback)
            )
        } catch (e: Exception) {
            callback.onFailure("SYSTEM_ERROR", "删除用户地址请求失败: ${e.message}")
        }
    }

    /** 获取全部地址列表 */
    fun requestAllAddress(
        requestType: Int,
        geoCode: String,
        shopIds: String?,
        extra: String? = null,
        callback: AddressListCallback
    ) {
        try {
            // Returns early with login_session_unvalid when SessionManager reports the session
            // disabled, so no request is built or sent.
            if (!SessionManager.instance.isEnabled()) {
                callback.onFailure("login_session_unvalid", "登录会话无效")
                return
            }

            val dataMap = mutableMapOf<String, Any?>()
            dataMap["requestType"] = requestType
            dataMap["geoCode"] = geoCode
            dataMap["source"] = "hmtxd"
            dataMap["terminal"] = "HMTXD_APP"
            dataMap["channelCode"] = "HMTXD_APP"
            // shopIds is omitted when null or empty.
            if (!shopIds.isNullOrEmpty()) {
                dataMap["shopIds"] = shopIds
            }

            sendMtopRequest(
                api = "mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd",
                version = "1.0",
                data = dataMap,
                needSession = false,
                needWua = false,
                callback = object : MtopCallback {
                    override fun onSuccess(response: String) {
                        // Parsing is wrapped here, so a malformed body reaches the caller as
                        // PARSE_ERROR instead of propagating.
                        try {
                            val kAddress = parseAddressList(response)
                            callback.onAddressList(kAddress)
                        } catch (e: Exception) {
                            callback.onFailure("PARSE_ERROR", "解析地址列表失败: ${e.message}")
                        }
                    }
                    override fun onError(errorCode: String, errorMsg: String) {
                        callback.onFailure(errorCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            callback.onFailure("SYSTEM_ERROR", "获取用户地址列表请求失败: ${e.message}")
        }
    }

    // ==================== 底层 MTOP 请求方法 ====================

    /** 通用 MTOP 请求 */
    private fun sendMtopRequest(
        api: String,
        version: String,
        data: Map<String, Any?>,
        needSession: Boolean,
        needWua: Boolean,
        callback: MtopCallback
    ) {
        // Shared by every read-style call: sets api, version and the session and wua flags on a
        // fresh MtopRequest2. It hands the request to EventDispatcher with an MtopApiCallback that
        // carries the api name for logging.
        try {
            // 构建 MTOP 请求
            val mtopRequest = MtopRequest2()
            mtopRequest.api = api
            mtopRequest.version = version
            mtopRequest.needWua = needWua
            mtopRequest.needSession = needSession

            // 将 data 放入 request 的 data 字段
            val dataMap = mutableMapOf<String, Any?>()
            // The entries are copied into a new mutable map, so adding or removing keys in the
            // caller's map afterwards does not change the request's map.
            dataMap.putAll(data)
            mtopRequest.data = dataMap

            // 发送请求
            EventDispatcher.instance.dispatch(mtopRequest, MtopApiCallback(api, callback))
        } catch (e: Exception) {
            // Only exceptions thrown inside this try while building or dispatching land here.
            // Server and network failures arrive through MtopApiCallback.onError.
            callback.onError("SYSTEM_ERROR", "MTOP 请求失败: ${e.message}")
        }
    }

    /** 写操作 MTOP 请求（更新选中门店等） */
    private fun sendMtopActionRequest(
        api: String,
        version: String,
        data: Map<String, Any?>,
        needSession: Boolean,
        needWua: Boolean,
        callback: MtopActionCallback
    ) {
        // Same construction as sendMtopRequest, but wrapped in ActionApiCallback, which drops the
        // reply data and reports only success or failure.
        try {
            // 构建 MTOP 请求
            val mtopRequest = MtopRequest2()
            mtopRequest.api = api
            mtopRequest.version = version
            mtopRequest.needWua = needWua
            mtopRequest.needSession = needSession

            // 将 data 放入 request 的 data 字段
            val dataMap = mutableMapOf<String, Any?>()
            dataMap.putAll(data)
            mtopRequest.data = dataMap

            // 发送请求
            EventDispatcher.instance.dispatch(mtopRequest, ActionApiCallback(callback))
        } catch (e: Exception) {
            callback.onError("SYSTEM_ERROR", "MTOP 请求失败: ${e.message}")
        }
    }

    // ==================== JSON 解析 ====================

    /** 解析判店接口响应 */
    @Suppress("UNCHECKED_CAST")
    private fun parseShopDecideEntity(jsonString: String): KShopDecideEntity {
        // A body that fastjson parses to null yields a default KShopDecideEntity. Any other
        // failure, including the cast, is rethrown as RuntimeException with the original as cause.
        try {
            val rootMap = JSON.parseObject(jsonString, Map::class.java) as Map<String, Any?>?
                ?: return KShopDecideEntity()

            // 兼容 MTOP 响应可能把业务字段放在 data 子层级的场景
            val effectiveMap = normalizeResponse(rootMap)

            return buildShopDecideEntity(effectiveMap)
        } catch (e: Exception) {
            throw RuntimeException("解析 KShopDecideEntity 失败: ${e.message}", e)
        }
    }

    /**
     * 兼容 MTOP 响应层级结构
     */
    @Suppress("UNCHECKED_CAST")
    private fun normalizeResponse(rootMap: Map<String, Any?>): Map<String, Any?> {
        // A root that already carries groupList, ext or userAddress is used as is. Otherwise
        // "data" is tried as a map, then, when that gives null and the value is a string, parsed
        // as JSON. For example, {"data":{"groupList":[]}} yields the inner map.
        if (rootMap.containsKey("groupList") ||
            rootMap.containsKey("ext") ||
            rootMap.containsKey("userAddress")
        ) {
            return rootMap
        }

        // With no "data" key, or a null value under it, the root is the only candidate.
        val dataRaw = rootMap["data"] ?: return rootMap
        val dataMap = toMapSafe(dataRaw)
        if (dataMap != null) return dataMap

        if (dataRaw is String) {
            return JSON.parseObject(dataRaw, Map::class.java) as Map<String, Any?>? ?: rootMap
        }
        return rootMap
    }

    /**
     * Maps pass through with an unchecked cast. Any other value is serialized and re-parsed by
     * fastjson, and a failure there gives null rather than an exception.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toMapSafe(value: Any?): Map<String, Any?>? {
        if (value == null) return null
        if (value is Map<*, *>) return value as Map<String, Any?>
        return try {
            JSON.parseObject(JSON.toJSONString(value), Map::class.java) as Map<String, Any?>?
        } catch (e: Exception) {
            null
        }
    }

    /**
     * For a List, each element goes through toMapSafe and elements that give null are dropped, so
     * the result can be shorter than the input. Other values are round-tripped through fastjson as
     * a list, with null on failure.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toListOfMapSafe(value: Any?): List<Map<String, Any?>>? {
        if (value == null) return null
        if (value is List<*>) {
            val result = mutableListOf<Map<String, Any?>>()
            for (item in value) {
                val itemMap = toMapSafe(item)
                if (itemMap != null) result.add(itemMap)
            }
            return result
        }
        return try {
            JSON.parseObject(JSON.toJSONString(value), List::class.java) as List<Map<String, Any?>>?
        } catch (e: Exception) {
            null
        }
    }

    /** 从结构化 Map 构建 KShopDecideEntity */
    private fun buildShopDecideEntity(map: Map<String, Any?>): KShopDecideEntity {
        // Keys that are absent or unconvertible leave the entity's own defaults in place. lbsInfo
        // takes the toString() of any value.
        val entity = KShopDecideEntity()
        entity.lbsInfo = map["lbsInfo"]?.toString()
        // ext is copied into a new HashMap, so the entity does not hold the parsed map instance
        // itself.
        toMapSafe(map["ext"])?.let { entity.ext = HashMap(it) }
        toMapSafe(map["userAddress"])
            ?.let { entity.userAddress = KAddressModel.fromMap(it) }

        // Groups and in-shop entries are built through the models' fromMap readers, in response
        // order.
        toListOfMapSafe(map["groupList"])?.let { groupListRaw ->
            entity.groupList = groupListRaw.map { item ->
                KShopGroupEntity.fromMap(item)
            }
        }

        toListOfMapSafe(map["inShopList"])?.let { inShopListRaw ->
            entity.inShopList = inShopListRaw.map { item ->
                KShopInfo.fromMap(item)
            }
        }

        return entity
    }

    /** 解析用户地址列表响应 */
    private fun parseAddressList(jsonString: String): KQueryAllAddress {
        return try {
            // Only a "data" object is read. A missing or non-map data gives an empty
            // KQueryAllAddress. Any exception is rethrown wrapped in RuntimeException, which
            // requestAllAddress turns into PARSE_ERROR.
            val rootMap = JSON.parseObject(jsonString, Map::class.java)
            val dataMap = rootMap?.get("data")

            if (dataMap is Map<*, *>) {
                // The address lists are read through KAddressModel.fromMap (fastjson cannot build
                // the Kotlin model without kotlin-reflect).
                @Suppress("UNCHECKED_CAST")
                val data = dataMap as Map<String, Any?>
                // Local helper that reads one list of maps from data by key and converts each
                // entry with KAddressModel.fromMap. The four lists are filled independently.
                fun addresses(key: String) = MapReading.maps(data[key])?.map { KAddressModel.fromMap(it) }
                val kAddress = KQueryAllAddress()
                kAddress.addressList = addresses("addressList")
                kAddress.disableAddressList = addresses("disableAddressList")
                kAddress.inScopeAddressList = addresses("inScopeAddressList")
                kAddress.outScopeAddressList = addresses("outScopeAddressList")
                // dataSize is read through MapReading.str rather than cast, so the model gets its
                // string form.
                kAddress.dataSize = MapReading.str(data, "dataSize")
                return kAddress
            }

            KQueryAllAddress()
        } catch (e: Exception) {
            throw RuntimeException("解析地址列表失败: ${e.message}", e)
        }
    }

    // ==================== 地址保存业务逻辑 ====================

    /** 构建保存地址请求参数 */
    private fun buildSaveAddressParams(address: KAddressModel, forceSave: Boolean): MutableMap<String, Any?> {
        // Every string field is sent as "" when null, userId is passed unchanged, and forceSave
        // goes through as a boolean.
        val params = mutableMapOf<String, Any?>()
        val rawGeoCode = address.geoCode ?: ""
        val poiUid = address.poiUid ?: ""
        // A geoCode equal to AddressConfig.fallbackGeoCode() counts as missing. hasPoi is true
        // only when the geoCode is missing and a poiUid is present.
        val isGeoMissing = rawGeoCode == AddressConfig.fallbackGeoCode()
        val hasPoi = isGeoMissing && poiUid.isNotEmpty()

        // Every save with the fallback geoCode is tracked, whether or not a poiUid exists.
        if (isGeoMissing) {
            TrackingClient.trackEvent(
                "location_service", "geo_switch", "a211289.28272093", "geo.fail",
                mapOf(
                    "errorCode" to "SAVE_WITH_FALLBACK_GEOCODE",
                    "geoCode" to rawGeoCode,
                    "addrDetail" to (address.addrDetail ?: ""),
                    "addreid" to (address.addreid ?: ""),
                    "poiUid" to poiUid,
                    "hasPoi" to "$hasPoi",
                    "trigger" to "buildSaveAddressParams"
                )
            )
        }

        params["linkPhone"] = address.linkPhone ?: ""
        // Worked case: a fallback geoCode with poiUid "P1" gives hasPoi=true, so addrName,
        // addrDetail, poiUid, poiAddress and geoCode are all sent as "". With an empty poiUid,
        // only geoCode is blanked and the other text fields are kept.
        params["addrName"] = if (hasPoi) "" else (address.addrName ?: "")
        params["linkMan"] = address.linkMan ?: ""
        params["userId"] = address.userId
        params["addressTag"] = address.addressTag ?: ""
        params["addrDetail"] = if (hasPoi) "" else (address.addrDetail ?: "")
        params["geoCode"] = if (isGeoMissing) "" else rawGeoCode
        params["poiUid"] = if (hasPoi) "" else poiUid
        params["deliveryDockId"] = address.deliveryDockId ?: ""
        // addressType is "1" when a deliveryDockId is set and "0" otherwise. An empty string
        // counts as no dock.
        params["addressType"] = if (address.deliveryDockId.isNullOrEmpty()) "0" else "1"
        params["poiAddress"] = if (hasPoi) "" else (address.poiAddress ?: "")
        params["forceSave"] = forceSave

        return params
    }

    /**
     * 校验地址内容是否有效
     */
    private fun validateAddressContent(
        address: KAddressModel,
        callback: ShopSwitchCallback
    ): Boolean {
        // Delegates to AddressValidator. On failure the callback is told once, with a null code or
        // message replaced by SYSTEM_ERROR or an empty string, and false tells the caller to stop.
        val result = AddressValidator.INSTANCE.validate(address, null)
        if (!result.success) {
            callback.onFailure(result.errorCode ?: "SYSTEM_ERROR", result.errorMsg ?: "")
            return false
        }
        return true
    }

    /**
     * 检查地址是否缺少POI身份
     */
    private fun ensurePoiIdentityValid(
        address: KAddressModel,
        callback: ShopSwitchCallback
    ): Boolean {
        // An address passes if it has a real addreid (non-empty and not "0"), a deliveryDockId, or
        // a poiUid and poiAddress that isBlankPoi both accept.
        val hasAddreid = !address.addreid.isNullOrEmpty() && address.addreid != "0"
        val hasDeliveryDockId = !address.deliveryDockId.isNullOrEmpty()
        val hasPoiIdentity = !isBlankPoi(address.poiUid) && !isBlankPoi(address.poiAddress)
        if (hasAddreid || hasDeliveryDockId || hasPoiIdentity) return true

        // Past the early return the miss is always tracked. The callback fails and false is
        // returned only when AddressConfig says to block; otherwise the save continues. Example:
        // addreid "0", no dock and poiUid "undefined" fails every check and reaches here.
        val blocked = AddressConfig.shouldBlockMissingPoiIdentity()
        TrackingClient.trackEvent(
            "location_service", "addr_save", "a211289.28272093", "addr.poi_identity_missing",
            mapOf(
                "errorCode" to "POI_IDENTITY_MISSING",
                "blocked" to "$blocked",
                "poiUid" to (address.poiUid ?: ""),
                "poiAddress" to (address.poiAddress ?: ""),
                "addrDetail" to (address.addrDetail ?: ""),
                "geoCode" to (address.geoCode ?: ""),
                "addreid" to (address.addreid ?: "")
            )
        )
        if (blocked) {
            callback.onFailure("POI_IDENTITY_MISSING", "地址位置信息缺失，请重新选择地址位置")
        }
        return !blocked
    }

    /**
     * Besides null or empty, the literal strings "null", "NULL" and "undefined" count as blank.
     * Other casings such as "Null" do not.
     */
    private fun isBlankPoi(value: String?): Boolean =
        value.isNullOrEmpty() || value == "null" || value == "NULL" || value == "undefined"

    /**
     * 处理保存地址失败时的错误码重写
     */
    private fun resolveErrorCode(forceSave: Boolean, errorCode: String, errorMsg: String): String {
        // Without forceSave, a server message containing "门牌" becomes DOORPLATE_DOUBLE_CHECK
        // whatever the server code was. With forceSave=true, the original code is always kept.
        if (!forceSave && (errorMsg.contains("门牌"))) return "DOORPLATE_DOUBLE_CHECK"
        return errorCode
    }

    /** 保存用户地址 */
    fun saveUserAddress(
        address: KAddressModel,
        forceSave: Boolean,
        policy: KShopSwitchPolicy,
        callback: ShopSwitchCallback
    ) {
        try {
            // Both checks report their own failure through the callback, so returning here needs
            // no further call. Unlike updateUserAddress, saving also requires a POI identity.
            if (!validateAddressContent(address, callback)) return
            if (!ensurePoiIdentityValid(address, callback)) return

            val params = buildSaveAddressParams(address, forceSave)

            sendMtopRequest(
                api = "mtop.wdk.lbs.location.useraddresswriteapi.saveuseraddress.hmtxd",
                version = "1.0",
                data = params,
                needSession = false,
                needWua = false,
                callback = object : MtopCallback {
                    @Suppress("UNCHECKED_CAST")
                    override fun onSuccess(response: String) {
                        try {
                            // The new id is read from "result" after normalizeResponse. For
                            // example, {"data":{"result":123}} sets addreid to "123", and a
                            // top-level result without data is read from the root.
                            val rawMap = JSON.parseObject(response, Map::class.java) as Map<String, Any?>?
                                ?: emptyMap()
                            val responseMap = normalizeResponse(rawMap)
                            val resultRaw = responseMap["result"]
                            if (resultRaw != null) {
                                // addreid must be filled before the cache and decide steps below,
                                // because applyShopSwitchPolicy decides by this id. A missing or
                                // unparsable result leaves the previous addreid.
                                address.addreid = resultRaw.toString()
                            }
                        } catch (e: Exception) {
                            // 响应解析失败时不回填 addreid
                        }

                        // Cache insert, report, POI upgrade and switch policy run in this order
                        // even when parsing above failed.
                        UserAddressCache.getInstance().addAddress(address)
                        HemaReporter.INSTANCE.reportAddressAdd()
                        tryUpgradeCurrentAddress(address)

                        applyShopSwitchPolicy(address, policy, callback)
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        // The failure is reported before the code is rewritten, so the report
                        // carries the server's original code.
                        HemaReporter.INSTANCE.reportAddressAddError(errorCode, errorMsg)
                        val effectiveCode = resolveErrorCode(forceSave, errorCode, errorMsg)
                        callback.onFailure(effectiveCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            callback.onFailure("SYSTEM_ERROR", "保存用户地址请求失败: ${e.message}")
        }
    }

    /** 更新用户地址 */
    fun updateUserAddress(
        address: KAddressModel,
        forceSave: Boolean,
        policy: KShopSwitchPolicy,
        callback: ShopSwitchCallback
    ) {
        try {
            if (!validateAddressContent(address, callback)) return

            val params = buildSaveAddressParams(address, forceSave)
            // An update adds the existing id and the building, room and unit fields on top of the
            // save parameters. An absent addreid is sent as "".
            params["addreid"] = address.addreid ?: ""
            params["building"] = address.building ?: ""
            params["roomNum"] = address.roomNum ?: ""
            params["unitNum"] = address.unitNum ?: ""

            // SwitchAfterSaveCallback ignores the response body, so the address keeps the addreid
            // it was sent with.
            sendMtopRequest(
                api = "mtop.wdk.lbs.location.useraddresswriteapi.updateuseraddress.hmtxd",
                version = "1.0",
                data = params,
                needSession = false,
                needWua = false,
                callback = SwitchAfterSaveCallback(address, this, policy, callback, forceSave)
            )
        } catch (e: Exception) {
            callback.onFailure("SYSTEM_ERROR", "更新用户地址请求失败: ${e.message}")
        }
    }

    private fun applyShopSwitchPolicy(
        address: KAddressModel,
        policy: KShopSwitchPolicy,
        callback: ShopSwitchCallback
    ) {
        // NONE finishes at once with SKIP_BY_POLICY and sends no decide request.
        if (policy == KShopSwitchPolicy.NONE) {
            callback.onSwitchSuccess(address, KShopSwitchResult.SKIP_BY_POLICY)
            return
        }

        // Shop ids of the current user address are captured before the decide call, so
        // AddressSwitchDecider compares against the state from before any switch this save causes.
        val originalShopIds = LocationManager2.getShopIdsByUserAddr()

        val addressId = address.addreid ?: ""
        val decider = AddressSwitchDecider(
            address = address,
            delegate = callback,
            helper = this,
            originalShopIds = originalShopIds,
            policy = policy
        )
        // A null addreid is sent as "", and the request still goes out.
        requestDecideByAddressId(addressId, null, decider)
    }

    /** 从判定结果中提取所有门店ID */
    private fun collectShops(entity: KShopDecideEntity): String {
        // Flattens the shopList of every group in order, skipping null lists. A null or empty
        // groupList gives "" without calling ShopIdHelper.
        val groupList = entity.groupList
        if (groupList.isNullOrEmpty()) return ""

        val allShops = mutableListOf<KShopInfo>()
        for (group in groupList) {
            group.shopList?.let { allShops.addAll(it) }
        }

        return ShopIdHelper.joinShopIds(allShops)
    }

    /** 同步全国配送最后使用的地址 */
    fun syncNationDeliveryLastUsedAddress(isDelete: Boolean, address: KAddressModel?) {
        // Nothing happens for a null address, an empty stored value, or a stored address whose
        // addreid differs.
        if (address == null) return

        try {
            // The value is stored under nation_delivery_last_used_address_v2 as the JSON of an
            // address map and read back through KAddressModel.fromMap.
            val lastUsedStr = KStorage.getString("nation_delivery_last_used_address_v2", null)
            if (!lastUsedStr.isNullOrEmpty()) {
                @Suppress("UNCHECKED_CAST")
                val lastUsedMap = JSON.parseObject(lastUsedStr, Map::class.java) as Map<String, Any?>?
                val lastUsedAddress = lastUsedMap?.let { KAddressModel.fromMap(it) }
                if (lastUsedAddress != null && lastUsedAddress.addreid == address.addreid) {
                    // A delete removes the stored entry. Otherwise the stored address is switched
                    // to through LocationManager2, and on success the resulting userAddress JSON,
                    // or "" if there is none, is written back under the same key. Switch errors
                    // are ignored.
                    if (isDelete) {
                        KStorage.remove("nation_delivery_last_used_address_v2")
                    } else {
                        LocationManager2.switchAddress(
                            address = lastUsedAddress,
                            onSuccess = { kAddress ->
                                val userAddress = kAddress.userAddress
                                val json = if (userAddress == null) "" else JSON.toJSONString(userAddress)
                                KStorage.put("nation_delivery_last_used_address_v2", json)
                            },
                            onError = { _, _ -> }
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // 同步失败时忽略
        }
    }

    /** 根据 geoCode 获取配送码头地址列表 */
    fun requestDockAddressByGeocode(
        geoCode: String,
        callback: DeliveryDockCallback
    ) {
        try {
            val dataMap = mutableMapOf<String, Any?>()
            dataMap["geoCode"] = geoCode

            // Uses version 1.1 and sends only geoCode. Parse failures become PARSE_ERROR.
            sendMtopRequest(
                api = "mtop.wdk.lbs.address.getDockAddressByGeocode",
                version = "1.1",
                data = dataMap,
                needSession = false,
                needWua = false,
                callback = object : MtopCallback {
                    override fun onSuccess(response: String) {
                        try {
                            val dockAddressList = parseDeliveryDockList(response)
                            callback.onDeliveryDocks(dockAddressList)
                        } catch (e: Exception) {
                            callback.onFailure("PARSE_ERROR", "解析配送码头地址列表失败: ${e.message}")
                        }
                    }
                    override fun onError(errorCode: String, errorMsg: String) {
                        callback.onFailure(errorCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            callback.onFailure("SYSTEM_ERROR", "获取配送码头地址列表请求失败: ${e.message}")
        }
    }

    /**
     * 根据 geocode 获取门店列表和配送范围
     * 使用 MTOP API: mtop.wdk.lbs.address.getShopListAndScope
     */
    fun requestShopListAndScope(
        geocode: String,
        gmtModified: Long,
        callback: ArrangeCallback
    ) {
        try {
            val dataMap = mutableMapOf<String, Any?>()
            dataMap["geocode"] = geocode
            dataMap["gmtModified"] = gmtModified
            // Only channelCode is added here; geocode and gmtModified are sent as passed.
            dataMap["channelCode"] = "HMTXD_APP"

            sendMtopRequest(
                api = "mtop.wdk.lbs.address.getShopListAndScope",
                version = "1.0",
                data = dataMap,
                needSession = false,
                needWua = false,
                callback = object : MtopCallback {
                    override fun onSuccess(response: String) {
                        try {
                            val kArrangeModelList = parseShopListAndScope(response)

                            // The pair carries the parsed shops and the response's gmtModified,
                            // which is 0 when absent or unparsable.
                            callback.onArrange(kArrangeModelList.first, kArrangeModelList.second)
                        } catch (e: Exception) {
                            callback.onFailure("PARSE_ERROR", "解析门店列表和配送范围失败: ${e.message}")
                        }
                    }
                    override fun onError(errorCode: String, errorMsg: String) {
                        KLog.e(TAG, "【requestGetShopListAndScope】MTOP 请求失败: errorCode=$errorCode, errorMsg=$errorMsg")
                        callback.onFailure(errorCode, errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            KLog.e(TAG, "【requestGetShopListAndScope】请求异常: ${e.message}")
            callback.onFailure("SYSTEM_ERROR", "获取门店列表和配送范围请求失败: ${e.message}")
        }
    }

    /** 解析配送码头地址列表 JSON 响应 */
    @Suppress("UNCHECKED_CAST")
    private fun parseDeliveryDockList(jsonString: String): List<KDeliveryDockEntity> {
        // Reads data.result as a list. A null root, a non-map data or a missing result give an
        // empty list, and non-map items are skipped.
        val dockAddressList = mutableListOf<KDeliveryDockEntity>()

        val rootMap = JSON.parseObject(jsonString, Map::class.java) as Map<String, Any?>?
            ?: return dockAddressList

        val data = rootMap["data"] as? Map<String, Any?> ?: return dockAddressList
        val result = data["result"] as? List<*>

        if (result == null) return dockAddressList

        for (item in result) {
            val itemMap = item as? Map<String, Any?> ?: continue

            val dockAddress = KDeliveryDockEntity().apply {
                addrDetail = itemMap["addrDetail"]?.toString() ?: ""
                addrName = itemMap["addrName"]?.toString() ?: ""
                // Missing fields default to "", except addressType, which defaults to "1", and
                // poiUid, which defaults to "-1".
                addressType = itemMap["addressType"]?.toString() ?: "1"
                deliveryDockId = itemMap["deliveryDockId"]?.toString() ?: ""
                geoCode = itemMap["geoCode"]?.toString() ?: ""
                poiUid = itemMap["poiUid"]?.toString() ?: "-1"
            }
            dockAddressList.add(dockAddress)
        }

        return dockAddressList
    }

    /** 解析门店列表和配送范围 JSON 响应 */
    @Suppress("UNCHECKED_CAST")
    private fun parseShopListAndScope(jsonString: String): Pair<List<KArrangeModel>, Long> {
        // The root is used unless it lacks "shops" and its "data" map has one, in which case data
        // becomes the root for both gmtModified and shops.
        val arrangeList = mutableListOf<KArrangeModel>()

        var rootMap = JSON.parseObject(jsonString, Map::class.java) as Map<String, Any?>?
        if (rootMap == null) {
            KLog.e(TAG, "【parseShopListAndScope】KSON.parseObject 返回 null，jsonString.length=${jsonString.length}")
            return Pair(arrangeList, 0L)
        }

        // 如果 rootMap 没有 shops 字段，尝试从 data 子层找（兼容 MTOP 返回格式）
        if (!rootMap.containsKey("shops") && rootMap.containsKey("data")) {
            val dataMap = rootMap["data"]
            if (dataMap is Map<*, *> && dataMap.containsKey("shops")) {
                rootMap = dataMap as Map<String, Any?>
            }
        }

        // 获取 gmtModified
        val gmtModifiedObj = rootMap.get("gmtModified")
        // Accepts a number or a numeric string: 1700 and "1700" both give 1700L, while "abc", null
        // or any other type give 0.
        val gmtModified = when (gmtModifiedObj) {
            is Number -> gmtModifiedObj.toLong()
            is String -> gmtModifiedObj.toLongOrNull() ?: 0L
            else -> 0L
        }

        // 解析 shops 数组（最终的 rootMap，可能是顶层 rootMap 也可能是 data 子层）
        val effectiveMap = rootMap
        val shopsObj = effectiveMap.get("shops")
        // Without a shops list, the result is an empty list with the gmtModified already parsed.
        if (shopsObj !is List<*>) {
            return Pair(arrangeList, gmtModified)
        }

        for (shopObj in shopsObj) {
            val shopMap = shopObj as? Map<String, Any?> ?: continue

            val arrangeModel = KArrangeModel().apply {
                // Numbers are read via toString, so bizType 2 or "2" gives 2 while 2.0 gives "2.0"
                // and falls to 0. shopId likewise needs an integer form.
                bizType = shopMap["bizType"]?.toString()?.toIntOrNull() ?: 0
                geocode = shopMap["geocode"]?.toString() ?: ""
                shopName = shopMap["shopName"]?.toString() ?: ""
                detailAddress = shopMap["detailAddress"]?.toString() ?: ""
                // distance keeps the raw text. If distanceDouble is absent, a distance of "2.3"
                // gives 2.3 while "2.3km" gives 0.0.
                distance = shopMap["distance"]?.toString() ?: ""
                shopId = shopMap["shopId"]?.toString()?.toLongOrNull() ?: 0L
                // 当 JSON 中有 distanceDouble 字段时优先使用，否则从 distance 字段解析
                distanceDouble = shopMap["distanceDouble"]?.toString()?.toDoubleOrNull()
                    ?: shopMap["distance"]?.toString()?.toDoubleOrNull()
                    ?: 0.0
                // 提取配送范围
                scope = shopMap["scope"] as? List<*>
                // scope and scopes are kept as raw lists without element conversion.
                scopes = shopMap["scopes"] as? List<*>
            }

            arrangeList.add(arrangeModel)
        }

        return Pair(arrangeList, gmtModified)
    }

    /**
     * 根据 addressId 定向刷新本地缓存，调用判店接口 DecideByAddressId(addressId) 获取最新门店信息
     *
     * @param addressId 要刷新的地址ID
     * @param callback 结果回调
     */
    fun refreshAddressCacheByAddressId(
        addressId: String,
        callback: HemaCallback?
    ) {
        try {
            // An empty addressId returns before any request is made.
            if (addressId.isEmpty()) {
                return
            }

            // 调用判店接口
            val decider = AddressCacheRefresher(
                helper = this,
                callback = callback,
                addressId = addressId
            )
            // AddressCacheRefresher handles the decide result. Exceptions from starting the
            // request are swallowed.
            requestDecideByAddressId(addressId, null, decider)

        } catch (e: Exception) {
            // 刷新异常时忽略
        }
    }

    /**
     * 刷新 UserAddressManager 中的地址数据
     * 用判店返回的地址信息更新对应的地址列表项
     * @param usableAddress 判店返回的可用地址
     */
    private fun updateAddressInUserAddressManager(usableAddress: KAddressModel) {
        // Does nothing when there is no address cache yet.
        val userAddressManager = UserAddressCache.getInstance()
        val addressCache = userAddressManager.getAddressCache() ?: return

        val addressId = usableAddress.addreid
        var updated = false

        // 遍历所有地址列表，更新匹配的地址
        val lists = listOf(
            addressCache.addressList,
            addressCache.inScopeAddressList,
            addressCache.outScopeAddressList,
            addressCache.disableAddressList
        )

        // In each of the four lists, the first entry with the same addreid is replaced, so an
        // address present in two lists is replaced in both. Null lists are skipped.
        for (list in lists) {
            if (list != null) {
                val index = list.indexOfFirst { it.addreid == addressId }
                if (index >= 0) {
                    // Assigning by index needs these lists to be mutable, and the replacement
                    // keeps the entry's position.
                    list[index] = usableAddress
                    updated = true
                }
            }
        }

        // The manager is told once, and only if at least one list held the address.
        if (updated) {
            userAddressManager.updateAddress(usableAddress)
        }
    }

    /**
     * 如果当前定位地址是 POI 地址（addreid=0 或空），且新保存的地址是该 POI 的升级版，
     * 则用新地址更新当前定位地址。
     */
    private fun tryUpgradeCurrentAddress(newAddress: KAddressModel) {
        // Returns at once when there is no current address.
        val currentAddress = LocationManager2.getAddressModel() ?: return

        // 当前定位地址是 POI 地址（addreid 为 "0" 或空）
        if (currentAddress.addreid == "0" || currentAddress.addreid.isNullOrEmpty()) {
            // Both poiUids must be non-empty and equal. For example, a current addreid "0" with
            // poiUid "P1" and a saved address with poiUid "P1" is replaced with origin
            // ADDRESS_EDIT. A current address with a real addreid is never replaced here.
            val poiUidMatched = !newAddress.poiUid.isNullOrEmpty() &&
                    !currentAddress.poiUid.isNullOrEmpty() &&
                    newAddress.poiUid == currentAddress.poiUid

            if (poiUidMatched) {
                // 新地址是该 POI 的升级版，用新地址更新当前地址
                LocationManager2.updateAddress(newAddress, false, AddressChangeOrigin.ADDRESS_EDIT)
            }
        }
    }

    // ==================== 回调实现 ====================

    /** 写操作回调转发给 SimpleCallback */
    private class ForwardingCallback(private val callback: SimpleCallback) : MtopActionCallback {
        /**
         * Pure pass-through; errors keep their server code and message.
         */
        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onError(errorCode: String, errorMsg: String) {
            callback.onFailure(errorCode, errorMsg)
        }
    }

    /** 删除地址成功后同步地址缓存；删除的是当前地址时触发降级 */
    private class DeleteAddressCallback(
        private val addressId: Long,
        private val callback: SimpleCallback
    ) : MtopActionCallback {
        /**
         * The cache is updated before the current-address check and before the caller hears of
         * success, so the caller already sees the removal applied.
         */
        override fun onSuccess() {
            UserAddressCache.getInstance().removeAddress(addressId.toString())
            KLog.d(TAG, "删除用户地址成功，已同步更新缓存: addressId=$addressId")
            // 检查删除的是否是当前地址
            if (addressId.toString() == LocationManager2.getAddrId()) {
                KLog.d(TAG, "删除的是当前地址(addreid=$addressId)，触发降级")
                LocationManager2.notifyAddressEvent("delCurrentAddress")
            }
            callback.onSuccess()
        }

        override fun onError(errorCode: String, errorMsg: String) {
            callback.onFailure(errorCode, errorMsg)
        }
    }

    /** 更新地址的回调：更新缓存、埋点、升级当前 POI 地址，再按切店策略判店 */
    private class SwitchAfterSaveCallback(
        private val address: KAddressModel,
        private val helper: LocationRequestHelper,
        private val policy: KShopSwitchPolicy,
        private val callback: ShopSwitchCallback,
        private val forceSave: Boolean
    ) : MtopCallback {
        /**
         * Order matters: cache first, then the report and the POI upgrade, and finally the decide
         * through applyShopSwitchPolicy, which ends the callback flow.
         */
        override fun onSuccess(response: String) {
            // 更新地址缓存
            UserAddressCache.getInstance().updateAddress(address)
            // 保存地址成功埋点
            HemaReporter.INSTANCE.reportAddressModify()
            helper.tryUpgradeCurrentAddress(address)
            helper.applyShopSwitchPolicy(address, policy, callback)
        }

        override fun onError(errorCode: String, errorMsg: String) {
            // 保存地址失败埋点
            HemaReporter.INSTANCE.reportAddressModifyError(errorCode, errorMsg)
            // Editing an address: the LBS set-update error means a network error. Both the code
            // and the exact message must match.
            val code = if ("800001" == errorCode && "addressrpc.lbserror.zds.el.set update" == errorMsg) {
                ERROR_HTTP_REQUEST
            } else {
                // Any other error gets the same doorplate rewrite as saving.
                helper.resolveErrorCode(forceSave, errorCode, errorMsg)
            }
            callback.onFailure(code, errorMsg)
        }
    }

    /**
     * 保存地址后的判店回调，按切店策略决定是否切店
     */
    private class AddressSwitchDecider(
        address: KAddressModel,
        delegate: ShopSwitchCallback,
        helper: LocationRequestHelper,
        originalShopIds: String?,
        policy: KShopSwitchPolicy
    ) : ShopDecideSource {
        /**
         * An out-of-service entity skips switching. Otherwise the policy decides: NOT_CROSS_SHOP
         * switches only when ShopIdHelper.containsAllIds accepts the original and new id strings,
         * or when the saved address is the current one.
         */
        override val onDecide: (KShopDecideEntity) -> Unit = { entity ->
            if (entity.isOutOfService) {
                KLog.d(TAG, "保存地址后超区，不切店: addreid=${address.addreid}")
                delegate.onSwitchSuccess(address, KShopSwitchResult.SKIP_OUT_OF_SERVICE)
            } else {
                val resultShopIds = helper.collectShops(entity)
                // 判店结果的门店是否为当前缓存门店的超集
                val isSuperSet = if (!originalShopIds.isNullOrEmpty() && resultShopIds.isNotEmpty()) {
                    ShopIdHelper.containsAllIds(originalShopIds, resultShopIds)
                } else {
                    false
                }
                val currentCacheAddrId = LocationManager2.getAddrId()
                // An empty current id never matches, so it never counts as the same address.
                val isSameAddress = currentCacheAddrId.isNotEmpty() && currentCacheAddrId == address.addreid
                val shouldSwitch = when (policy) {
                    KShopSwitchPolicy.IN_SERVICE -> true
                    KShopSwitchPolicy.NOT_CROSS_SHOP -> isSuperSet || isSameAddress
                    // NONE is handled in applyShopSwitchPolicy before this decider is built, so
                    // this branch only keeps the when exhaustive.
                    KShopSwitchPolicy.NONE -> false
                }
                KLog.d(
                    TAG,
                    "switchAddressAfterSave 判断: policy=$policy, currentCacheShopIds=$originalShopIds, resultShopIds=$resultShopIds, isSuperSet=$isSuperSet, currentCacheAddrId=$currentCacheAddrId, newAddrId=${address.addreid}, isSameAddress=$isSameAddress, shouldSwitch=$shouldSwitch"
                )
                if (shouldSwitch) {
                    val addressShopInfo = entity.addressShopInfo
                    // The cache is updated only when the entity carries addressShopInfo, but
                    // SWITCHED is reported either way, with the server's userAddress preferred
                    // over the local one.
                    if (addressShopInfo != null) {
                        AddressCache.getInstance().updateAddress(addressShopInfo, AddressChangeOrigin.MANUAL_ADDRESS_SWITCH)
                        KLog.d(TAG, "保存地址后切店成功，缓存已更新 (policy=$policy, isSuperSet=$isSuperSet, isSameAddress=$isSameAddress)")
                    }
                    delegate.onSwitchSuccess(entity.userAddress ?: address, KShopSwitchResult.SWITCHED)
                } else {
                    delegate.onSwitchSuccess(address, KShopSwitchResult.SKIP_CROSS_SHOP)
                }
            }
        }

        /**
         * A failed decide still reports onSwitchSuccess to the delegate, with SKIP_DECIDE_FAILED,
         * since the address write itself already succeeded.
         */
        override val onError: (String, String) -> Unit = { errorCode, errorMsg ->
            KLog.e(TAG, "保存地址后判店失败: $errorCode - $errorMsg")
            delegate.onSwitchSuccess(address, KShopSwitchResult.SKIP_DECIDE_FAILED)
        }
    }

    /**
     * 按地址 ID 定向刷新地址缓存的判店回调
     */
    private class AddressCacheRefresher(
        helper: LocationRequestHelper,
        callback: HemaCallback?,
        addressId: String
    ) : ShopDecideSource {
        override val onDecide: (KShopDecideEntity) -> Unit = { entity ->
            try {
                val addressShopInfo = entity.addressShopInfo
                val address = addressShopInfo?.address
                // Nothing is updated unless the entity has both addressShopInfo and its address.
                if (addressShopInfo != null && address != null) {
                    val cache = AddressCache.getInstance()
                    // The id of the address currently in AddressCache picks the branch below. A
                    // null current id never equals the requested one.
                    val currentAddressId = cache.getAddressShopInfo()?.address?.addreid
                    // Only the current address goes through updateAddress. Any other address
                    // updates just the address-list cache.
                    if (currentAddressId == addressId) {
                        // 刷新的是当前地址，直接更新当前缓存
                        cache.updateAddress(addressShopInfo, AddressChangeOrigin.ADDRESS_REFRESH)
                    } else {
                        KLog.d(TAG, "refreshAddressCacheByAddressId: 非当前地址（当前=$currentAddressId），更新地址列表缓存")
                        helper.updateAddressInUserAddressManager(address)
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
         * Decide failures are only logged; neither cache is changed.
         */
        override val onError: (String, String) -> Unit = { errorCode, errorMsg ->
            KLog.e(TAG, "refreshAddressCacheByAddressId: 判店失败，addressId=$addressId, $errorCode - $errorMsg")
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
            // A null data string is passed on as "", so onSuccess never receives null. The log
            // preview keeps the first 300 characters, e.g. a 500-character body logs 300
            // characters plus "...(truncated)".
            val data = result.data ?: ""
            // 仅做诊断预览
            val preview =
                if (data.length > 300) data.substring(0, 300) + "...(truncated)" else data
            KLog.d(TAG, "【requestMtopApi】onResponse: api=$api, retCode=${result.retCode}, data.length=${data.length}, preview=$preview")
            // Success requires retCode to be exactly "SUCCESS". Any other value, with null
            // reported as UNKNOWN, becomes onError with retMsg or a default message.
            if (result.retCode == "SUCCESS") {
                callback.onSuccess(data)
            } else {
                val errorCode = result.retCode ?: "UNKNOWN"
                val errorMsg = result.retMsg ?: "请求失败"
                callback.onError(errorCode, errorMsg)
            }
        }
        override fun onError(result: ApiResult?, e: Throwable?) {
            // The code prefers the result's retCode, then NETWORK_ERROR. The message prefers
            // retMsg, then the throwable's message, then a default.
            val errorCode = result?.retCode ?: "NETWORK_ERROR"
            val errorMsg = result?.retMsg ?: e?.message ?: "网络请求失败"
            KLog.e(TAG, "【requestMtopApi】onError: api=$api, $errorCode - $errorMsg")
            callback.onError(errorCode, errorMsg)
        }
    }
    /**
     * MtopActionCallback 到 ApiCallback 的适配器
     */
    private class ActionApiCallback(private val callback: MtopActionCallback) : ApiCallback {
        /**
         * Same success rule as MtopApiCallback, but the data is discarded and nothing is logged
         * for a response.
         */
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
            // Same fallback order as MtopApiCallback.onError, without the api name in the log.
            val errorCode = result?.retCode ?: "NETWORK_ERROR"
            val errorMsg = result?.retMsg ?: e?.message ?: "网络请求失败"
            KLog.e(TAG, "MTOP 请求失败: $errorCode - $errorMsg")
            callback.onError(errorCode, errorMsg)
        }
    }
}
