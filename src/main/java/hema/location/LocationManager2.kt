package hema.location

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress
import com.garroto.hippo.hema_location_kmp.model.city.KCityInfo
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
import com.garroto.hippo.hema_location_kmp.service.decision.GeoDecisionCallback
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEvent
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEventType
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeNotifier

/**
 * The location facade every part reads: the current delivery address with its shop group (the
 * address cache), the device's fix and the shops near it (the geo cache), and the switches (to a
 * saved address, a POI, a shop group) that go through the shop decision hub.
 * "ByUserAddr" values come from the chosen address, "ByGeoLoc" ones from the device's location.
 */
object LocationManager2 {

    private var ready = false

    private val services get() = LocationServiceLocator.instance.createServiceContainer()
    private val addressCache: AddressCache get() = services.addressCache
    private val geoCache: GeoCache get() = services.geoCache

    private fun shopInfo(): KAddressShopInfo? = addressCache.getAddressShopInfo()
    private fun group(): KShopGroupEntity? = shopInfo()?.shopGroupEntity

    fun ensureInitialized() {
        services
    }

    /** Cold start has finished its first decision. */
    fun isReady(): Boolean = ready

    fun resumeDecision() {
        ready = true
    }

    fun isRefreshing(): Boolean = GeoLocationManager.getInstance().isLocating()

    /** Locates again and decides the shops for the new fix. */
    fun refreshDefault() {
        GeoLocationManager.getInstance().startLocation(GeoLocationManager.FROM_REFRESH)
    }

    fun getRequestService(): LocationRequestHelper = services.requestHelper

    // ---- the chosen address ----

    fun getAddressModel(): KAddressModel? = shopInfo()?.address

    fun isAddressEmpty(): Boolean = getAddressModel() == null

    /** The address stands for a POI or geocode, not a saved address. */
    fun isAddressDisguised(): Boolean = getAddressModel()?.isDisguised ?: true

    fun getAddrId(): String = addressCache.getAddreid()

    fun getPoiUid(): String = addressCache.getPoiUid()

    fun getAddrName(): String = getAddressModel()?.addrName ?: ""

    fun getAddrDetail(): String = getAddressModel()?.addrDetail ?: ""

    fun getAddressTag(): String = getAddressModel()?.addressTag ?: ""

    fun getLbsInfo(): String = getAddressModel()?.lbsInfo ?: ""

    fun getCityCode(): String = getAddressModel()?.cityCode?.takeIf { it.isNotEmpty() } ?: geoCache.cityInfo().cityCode ?: ""

    fun getDecideStatus(): String = addressCache.getDecideStatus()

    fun getGeoStatus(): String = addressCache.getDecideStatus()

    fun getAddressShopGroup(): KShopGroupEntity? = group()

    fun getShopGroupType(): String = group()?.bizGroupType ?: ""

    fun getExt(): Map<String, Any?> = group()?.ext ?: emptyMap()

    fun getShopIdsByUserAddr(): String = group()?.shopIds ?: ""

    fun getLocationIdsByUserAddr(): String = addressCache.getLocationIds()

    fun getShopInfosByUserAddr(): List<KShopInfo> = group()?.shopList.orEmpty()

    // ---- the device's location ----

    fun getGeoCode(): String = geoCache.geoCode()

    /** The raw fix as "lng,lat", empty before a fix in this run. */
    fun getAddressIdFromLocation(): String = geoCache.gpsCoordinates

    fun getCityInfo(): KCityInfo = geoCache.cityInfo()

    fun getLocation(): KHemaLocation? {
        if (geoCache.gpsCoordinates.isEmpty()) return null
        val city = geoCache.cityInfo()
        return KHemaLocation().apply {
            latitude = geoCache.latitude()
            longitude = geoCache.longitude()
            cityCode = city.cityCode
            this.city = city.cityName
            province = city.provinceName
            poiName = geoCache.poi()?.poiName
            address = geoCache.poi()?.address
        }
    }

    fun getDefaultLatLng(): LatLng2? =
        if (geoCache.gpsCoordinates.isEmpty()) null else LatLng2(geoCache.latitude(), geoCache.longitude())

    fun getShopInfoList(): List<KShopInfo> = geoCache.shopList

    fun getShopInfosByGeoLoc(): List<KShopInfo> = geoCache.nearShops

    fun getShopIdsByGeoLoc(): String = geoCache.nearShops.mapNotNull { it.shopId }.joinToString(",")

    fun getLocationIdsByGeoLoc(): String = geoCache.nearShops.mapNotNull { it.locationId }.joinToString(",")

    /** POI prompts on the edit page need the device's location service. */
    fun isPoiPromptEnabled(): Boolean = LocationAvailabilityChecker.canUseLocation()

    /**
     * Runs onGranted when location can be used (permission and location service), else onDenied;
     * with forceRefresh it locates first and answers once the fix is in (onDenied when it fails).
     */
    fun ensureAddress(sceneCode: String, forceRefresh: Boolean, onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
        if (!LocationAvailabilityChecker.canUseLocation()) {
            onDenied?.invoke()
            return
        }
        if (!forceRefresh) {
            onGranted?.invoke()
            return
        }
        val manager = GeoLocationManager.getInstance()
        manager.addListener(object : GeoLocationManager.LocationListener {
            override fun onLocation(location: KHemaLocation) {
                manager.removeListener(this)
                onGranted?.invoke()
            }

            override fun onLocationError(errorCode: String, errorMsg: String) {
                manager.removeListener(this)
                onDenied?.invoke()
            }
        })
        refreshDefault()
    }

    // ---- saved addresses ----

    fun getAddressById(id: String): KAddressModel? = UserAddressCache.getInstance().findAddress(id)

    /** Recent addresses, deduplicated by type (see UserAddressCache.queryRecentAddresses). */
    fun getAddressList(recentType: Int, count: Int): List<KAddressModel> =
        UserAddressCache.getInstance().queryRecentAddresses(recentType, count)

    /** Queries the user's addresses from the server; the answer also fills the address cache. */
    fun queryAddresses(
        requestType: Int,
        geoCode: String,
        shopIds: String?,
        useCache: Boolean,
        onSuccess: (KQueryAllAddress, Boolean) -> Unit,
        onError: (String, String) -> Unit
    ) {
        getRequestService().requestAllAddress(requestType, geoCode, shopIds, null, object : AddressListCallback {
            override fun onAddressList(queryAllAddress: KQueryAllAddress) {
                UserAddressCache.getInstance().putCacheByType(requestType, queryAllAddress)
                onSuccess(queryAllAddress, false)
            }

            override fun onFailure(errorCode: String, errorMsg: String) {
                if (useCache) {
                    val cached = UserAddressCache.getInstance().getCacheByType(requestType)
                    if (cached != null) {
                        onSuccess(cached, true)
                        return
                    }
                }
                onError(errorCode, errorMsg)
            }
        })
    }

    /** Switches to the first saved address in the city, if there is one. */
    fun tryMatchUserAddress(cityCode: String, onDone: (() -> Unit)?) {
        val match = UserAddressCache.getInstance().getAllAddresses()?.firstOrNull { it.cityCode == cityCode }
        if (match == null) {
            onDone?.invoke()
            return
        }
        switchAddress(match, { onDone?.invoke() }, { _, _ -> onDone?.invoke() })
    }

    /** Replaces the cached address (keeping its shop group) after an edit. */
    fun updateAddress(address: KAddressModel, notify: Boolean, origin: AddressChangeOrigin) {
        val info = shopInfo() ?: KAddressShopInfo()
        info.address = address
        addressCache.updateAddress(info, origin)
        if (notify) AddressChangeNotifier.instance.publish(AddressChangeEvent(AddressChangeEventType.ADDR, true))
    }

    /** Binds the saved address to its shop group of the given business type. */
    fun updateShopGroup(address: KAddressModel, bizGroupType: String?) {
        val group = address.resolveEffectiveGroupList()?.firstOrNull { it.bizGroupType == bizGroupType } ?: return
        address.recentSelectedShopGroupType = bizGroupType
        if (address.addreid == getAddrId()) {
            addressCache.updateAddress(KAddressShopInfo(address, group), AddressChangeOrigin.SHOP_GROUP_SWITCH)
        }
    }

    /** An address event from the request layer: the current address was deleted, so decide again. */
    fun notifyAddressEvent(event: String) {
        if (event == "delCurrentAddress") {
            addressCache.clear()
            GeoLocationManager.getInstance().startShopSearch(GeoLocationManager.FROM_START, AddressChangeOrigin.ADDRESS_DELETED)
        }
    }

    // ---- switches ----

    private fun shopSwitchService() = ShopSwitchService(getRequestService(), addressCache, services.shopDecisionService)

    private fun decideCallback(
        onSuccess: ((KShopDecideEntity) -> Unit)?,
        onError: ((String, String) -> Unit)?,
        isDecidable: (KShopDecideEntity) -> Boolean
    ) = object : ShopDecideCallback {
        override fun onDecideSuccess(result: KShopDecideEntity) {
            onSuccess?.invoke(result)
        }

        override fun onFailure(errorCode: String, errorMsg: String) {
            onError?.invoke(errorCode, errorMsg)
        }

        override fun isDecidable(entity: KShopDecideEntity): Boolean = isDecidable(entity)
    }

    /** Switches to a saved address (decision by its id). */
    fun switchAddress(
        address: KAddressModel,
        onSuccess: ((KShopDecideEntity) -> Unit)?,
        onError: ((String, String) -> Unit)?,
        isDecidable: (KShopDecideEntity) -> Boolean = { false }
    ) {
        shopSwitchService().switchAddress(address, decideCallback(onSuccess, onError, isDecidable), false)
    }

    /** Switches by a geocode (decision by geocode). */
    fun switchAddressByType(
        geoCode: String?,
        onSuccess: ((KShopDecideEntity) -> Unit)?,
        onError: ((String, String) -> Unit)?,
        isDecidable: (KShopDecideEntity) -> Boolean = { false }
    ) {
        shopSwitchService().switchAddressByGeoCode(geoCode ?: "", decideCallback(onSuccess, onError, isDecidable), false)
    }

    /** Switches to a saved address and binds it to the shop group of the given type. */
    fun switchAddressWithShopGroup(
        address: KAddressModel,
        shopGroupType: String?,
        onSuccess: ((KShopDecideEntity) -> Unit)?,
        onError: ((String, String) -> Unit)?,
        isDecidable: (KShopDecideEntity) -> Boolean
    ) {
        if (!shopGroupType.isNullOrEmpty()) address.recentSelectedShopGroupType = shopGroupType
        switchAddress(address, { entity ->
            val group = entity.groupList?.firstOrNull { it.bizGroupType == shopGroupType }
            val info = entity.addressShopInfo
            if (group != null && info?.address != null && info.shopGroupEntity !== group) {
                info.shopGroupEntity = group
                addressCache.updateAddress(info, AddressChangeOrigin.SHOP_GROUP_SWITCH)
            }
            onSuccess?.invoke(entity)
        }, onError, isDecidable)
    }

    /** Switches to a POI the user picked (decision by its geocode, for a shop group type if given). */
    fun switchToPoi(geoCode: String?, shopGroupType: String?, poi: KPoi, callback: GeoDecisionCallback) {
        if (geoCode.isNullOrEmpty()) {
            callback.onFailure("INVALID_PARAMS", "经纬度编码不能为空")
            return
        }
        services.shopDecisionService.decideByGeoCode(geoCode, callback, AddressChangeOrigin.MANUAL_POI_SWITCH, shopGroupType, poi)
    }
}
