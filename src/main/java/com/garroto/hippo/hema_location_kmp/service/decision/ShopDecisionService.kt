/*
 * decideForMain reads the cached address before its request and, on an answer, stores the shops in
 * GeoCache and hands the answer to ShopSwitchDecider.processSwitchStrategy. Address-id and geocode
 * decisions reach the cache through callback objects that call back into handleAddressDecideResult
 * or handleGeoDecideResult. In both, a listener that returns true takes over the apply action and
 * must run it itself. Every write goes through addressCache.updateAddress. The mutable flags and
 * request counter are plain fields with no locking.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
import hema.location.Action2
import hema.location.LocationAvailabilityChecker
import hema.location.LocationRequestHelper
import hema.location.ShopDecideSource

/**
 * The shop decision hub: sends the three decisions (for the main page by the device's geocode, by a
 * saved address id, by a geocode or POI), runs the switch strategy of a main decision
 * (ShopSwitchDecider through SwitchStrategyResultHandler), and writes the decided address and shop
 * group into the address cache, which publishes the change.
 */
class ShopDecisionService(
    val requestHelper: LocationRequestHelper,
    val addressCache: AddressCache,
    private val geoCache: GeoCache
) {
    /** Switch strategies and the reminders (fresh goods, location status) of a decision. */
    val reminderChecker = ShopSwitchDecider(addressCache)

    /**
     * Raised by decideForMain. Other code reads it through isDecideInProgress and may change it
     * through setDecideInProgress.
     */
    private var decideInProgress = false
    /**
     * True when the last main decision used the fallback geocode; checkReminders passes it to the
     * location status check.
     */
    private var fallbackDecide = false
    private var requestSeq = 0

    /** Counts parallel steps; runs onAllArrived once every step has arrived. */
    class CompletionCounter(private var remaining: Int, private val onAllArrived: () -> Unit) {
        /**
         * Each call counts one down, and onAllArrived runs only on the call that reaches exactly
         * zero. Example: created with 2, the second call fires it; a counter created with 0 never
         * fires, and calls past zero fire nothing.
         */
        fun arrive() {
            remaining--
            if (remaining == 0) onAllArrived()
        }
    }

    fun getGeoCache(): GeoCache = geoCache

    fun setDecideInProgress(inProgress: Boolean) {
        decideInProgress = inProgress
    }

    fun isDecideInProgress(): Boolean = decideInProgress

    /**
     * Pre-increment, so the first id is "1", then "2".
     */
    private fun nextRequestId(): String = (++requestSeq).toString()

    /** Decision for the main page at the device's geocode (the fallback geocode without a fix). */
    fun decideForMain(
        geoCode: String,
        isWifi: Boolean,
        params: Map<String, String>?,
        source: KLocationSource,
        callback: DecideResultCallback,
        origin: AddressChangeOrigin
    ) {
        setDecideInProgress(true)
        // Remembers whether this decision runs on the fallback geocode, for the later reminder
        // checks.
        fallbackDecide = geoCode == AddressConfig.fallbackGeoCode()
        val main = ShopDecideMainCallback(geoCode, this, callback)
        // Read before the request, so the strategy compares the answer with the address held when
        // the decision started.
        val cached = addressCache.loadFromCache()
        requestHelper.requestDecideForMain(geoCode, isWifi, params, object : ShopDecideSource {
            // Both paths report through main, which wraps the caller's callback.
            override val onDecide: (KShopDecideEntity) -> Unit = { entity -> onMainDecided(entity, cached, source, origin, main) }
            override val onError: (String, String) -> Unit = { code, msg -> main.onDecideError(code, msg) }
        })
    }

    private fun onMainDecided(
        entity: KShopDecideEntity,
        cached: KAddressShopInfo?,
        source: KLocationSource,
        origin: AddressChangeOrigin,
        callback: DecideResultCallback
    ) {
        // A missing list becomes empty.
        geoCache.shopList = entity.inShopList.orEmpty()
        geoCache.nearShops = entity.addressShopInfo?.shopGroupEntity?.shopList.orEmpty()
        // Prefers the cached address over the answer's, and an empty KAddressShopInfo when neither
        // exists.
        val info = cached ?: entity.addressShopInfo ?: KAddressShopInfo()
        reminderChecker.processSwitchStrategy(
            source.value, cached, entity,
            SwitchStrategyResultHandler(entity, this, source, origin, info, callback, false)
        )
    }

    /** The reminders a decision may raise: the fresh-goods tip and the location status reminder. */
    fun checkReminders(from: Int, info: KAddressShopInfo?, entity: KShopDecideEntity) {
        // The fresh-goods tip is checked before the location status reminder; only the latter gets
        // fallbackDecide.
        reminderChecker.checkFreshGoods(from, info, entity)
        reminderChecker.checkLocationStatus(from, info, entity, fallbackDecide)
    }

    /** Without a new decision, publishes the cached address again (after a failed main decision). */
    fun refreshCache(source: KLocationSource, info: KAddressShopInfo?, origin: AddressChangeOrigin) {
        // With neither the given info nor a cached one, there is nothing to publish, so it returns
        // without writing.
        val target = info ?: addressCache.loadFromCache() ?: return
        refreshLocalCache(source, target, origin = origin)
    }

    fun refreshLocalCache(
        source: KLocationSource,
        info: KAddressShopInfo,
        forceGeoCodeCheck: Boolean = false,
        origin: AddressChangeOrigin
    ) {
        // With forceGeoCodeCheck, an address without a geocode is not written.
        if (forceGeoCodeCheck && info.address?.geoCode.isNullOrEmpty()) return
        addressCache.updateAddress(info, origin)
    }

    fun updateUserAddress(source: KLocationSource, info: KAddressShopInfo, origin: AddressChangeOrigin) {
        addressCache.updateAddress(info, origin)
    }

    fun restoreNormalStatus() {
        // Otherwise the decide status stays as it is.
        if (LocationAvailabilityChecker.canUseLocation()) addressCache.setDecideStatus("NORMAL")
    }

    /** Same saved address and POI as the cache (and the same geocode unless ignoreGeoCode). */
    fun isSameAddressAsCache(info: KAddressShopInfo?, ignoreGeoCode: Boolean): Boolean {
        // False when either side lacks an address. Example: same addreid and poiUid but geocodes
        // "120.1,30.2" and "120.2,30.2" gives false, or true with ignoreGeoCode.
        val cached = addressCache.getAddressShopInfo()?.address ?: return false
        val address = info?.address ?: return false
        return cached.addreid == address.addreid && cached.poiUid == address.poiUid &&
                (ignoreGeoCode || cached.geoCode == address.geoCode)
    }

    /**
     * True only when geoCode equals GeoCache's latest geocode, so a POI found for an older fix is
     * not stored against a newer one.
     */
    fun canWritePoiToGeoCache(geoCode: String, tag: String): Boolean = geoCode == geoCache.geoCode()

    /** Decides again by the address's geocode and writes the answer into the cache; onDone gets that geocode. */
    fun checkGeoCodeAndDecide(
        source: KLocationSource,
        strategy: MainDecideShopPopSwitchStrategy?,
        info: KAddressShopInfo?,
        origin: AddressChangeOrigin,
        onDone: ((String?) -> Unit)? = null
    ) {
        val model = info?.address
        val geoCode = model?.geoCode
        // Nothing is requested, and onDone gets null at once.
        if (model == null || geoCode.isNullOrEmpty()) {
            onDone?.invoke(null)
            return
        }
        // The decide status is read now, at request time; onDone gets the geocode once
        // GeoCodeDecisionCallback runs its completion block.
        requestHelper.requestDecideByGeocode(
            geoCode, info.shopGroupEntity?.bizGroupType,
            GeoCodeDecisionCallback(model, this, source, origin, addressCache.getDecideStatus()) { onDone?.invoke(geoCode) }
        )
    }

    /** Decision for a saved address (switching to it). */
    fun decideByAddressId(
        addressId: String,
        extInfo: String? = null,
        source: KLocationSource = KLocationSource.USER_CHANGE,
        listener: ShopDecideListener,
        addressChangeOrigin: AddressChangeOrigin
    ) {
        // An empty or null extInfo sends no extra map.
        val extra = if (extInfo.isNullOrEmpty()) null else mapOf<String, Any?>("extInfo" to extInfo)
        requestHelper.requestDecideByAddressId(
            addressId, extra,
            ShopDecideAddressCallback(addressId, this, nextRequestId(), source, addressChangeOrigin, listener)
        )
    }

    fun handleAddressDecideResult(
        result: KShopDecideEntity,
        addressId: String,
        requestId: String,
        source: KLocationSource,
        origin: AddressChangeOrigin,
        listener: ShopDecideListener
    ) {
        // The cache is written only when the answer has both an address and a shop group; the
        // listener hears onShopDecided either way.
        val apply = Action2<Unit> {
            val info = result.addressShopInfo
            if (info?.address != null && info.shopGroupEntity != null) addressCache.updateAddress(info, origin)
            listener.onShopDecided(result)
        }
        // A listener returning true must run apply itself; otherwise it runs here at once.
        if (listener.tryHandleDecision(result, requestId, apply)) return
        apply.invoke()
    }

    /** Decision for a geocode, or a POI the user picked (switching to it). */
    fun decideByGeoCode(
        geoCode: String,
        listener: GeoDecisionCallback,
        addressChangeOrigin: AddressChangeOrigin,
        shopGroupType: String? = null,
        poi: KPoi? = null
    ) {
        // Always tagged USER_CHANGE; a missing POI is passed on as a new KPoi.
        requestHelper.requestDecideByGeocode(
            geoCode, shopGroupType,
            ShopDecideGeoCallback(geoCode, this, shopGroupType ?: "", KLocationSource.USER_CHANGE, listener,
                poi ?: KPoi(), addressChangeOrigin)
        )
    }

    fun handleGeoDecideResult(
        geoCode: String,
        result: KShopDecideEntity,
        bizGroupType: String?,
        source: KLocationSource,
        callback: GeoDecisionCallback,
        poi: KPoi,
        origin: AddressChangeOrigin
    ) {
        val groups = result.groupList.orEmpty()
        // Nothing is cached, and the page gets OUT_OF_SERVICE.
        if (groups.isEmpty()) {
            callback.onFailure("OUT_OF_SERVICE", "该地址不在配送范围内")
            return
        }
        // The chooser decides again by the same geocode with the picked group's bizGroupType
        // through ReDecideCallback. If the page declines to choose, the code below applies a group
        // itself.
        if (bizGroupType.isNullOrEmpty() && groups.size > 1) {
            val chooser = DecisionChooseCallback { group ->
                requestHelper.requestDecideByGeocode(
                    geoCode, group.bizGroupType,
                    ReDecideCallback(group, this, geoCode, source, callback, poi, origin)
                )
            }
            if (callback.onMultiServices(result, groups, bizGroupType, chooser)) return
        }
        // Without addressShopInfo, an info is built from userAddress, or from an empty address.
        val info = result.addressShopInfo ?: KAddressShopInfo(result.userAddress ?: KAddressModel(), null)
        if (!bizGroupType.isNullOrEmpty()) {
            // A group of the requested bizGroupType replaces the answer's group. With no match,
            // the answer's group stays, and the first group is used only when there is none.
            // Example: groups A and B with bizGroupType "B" takes B.
            groups.firstOrNull { it.bizGroupType == bizGroupType }?.let { info.shopGroupEntity = it }
        }
        if (info.shopGroupEntity == null) info.shopGroupEntity = groups.first()
        val address = info.address ?: KAddressModel()
        address.geoCode = geoCode
        // POI fields overwrite the name, detail and POI address only for a POI with a uid, and the
        // city only when the POI names one.
        if (!poi.poiUid.isNullOrEmpty()) {
            address.poiUid = poi.poiUid
            address.addrName = poi.poiName
            address.addrDetail = poi.poiName
            address.poiAddress = poi.address
            if (!poi.cityName.isNullOrEmpty()) address.cityName = poi.cityName
        }
        address.groupList = groups
        info.address = address
        result.addressShopInfo = info
        val apply = Action2<Unit> {
            addressCache.setDecideStatus("NORMAL")
            addressCache.updateAddress(info, origin)
            callback.onDecideSuccess(result)
        }
        // Returning true lets the page defer apply and run proceed later.
        if (callback.onDecisionAction(result, "", apply)) return
        apply.invoke()
    }
}
