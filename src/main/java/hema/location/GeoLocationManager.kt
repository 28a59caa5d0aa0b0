/*
 * Drives a device location request and the main shop decision that follows it. startLocation
 * blocks overlapping runs with the locating and shopSearching flags, settles which source the run
 * acts on, and asks the locator for a fix. handleLocationFailure retries failed attempts before
 * giving up. A success updates addressCache and city info, notifies listeners, publishes a GEO
 * AddressChangeEvent and hands off to startShopSearch. startShopSearch chooses a geo code,
 * attaches cached address and shop-group data, and calls decisionService.decideForMain, whose
 * error paths end in fallbackToLocalCache.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_location_kmp.config.AddressConfig
import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.city.KCityInfo
import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.platform.DismissListener
import com.garroto.hippo.hema_location_kmp.platform.LocationCallback
import com.garroto.hippo.hema_location_kmp.platform.PlatformRegistry
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
import com.garroto.hippo.hema_location_kmp.service.decision.DecideResultCallback
import com.garroto.hippo.hema_location_kmp.service.decision.ShopDecisionService
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEvent
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeEventType
import com.garroto.hippo.hema_location_kmp.service.notification.AddressChangeNotifier

/**
 * 位置服务管理器
 */
class GeoLocationManager(
    private val locator: RetryLocationFetcher,
    private val geoCache: AddressCache,
    private val addressCache: GeoCache,
    private val decisionService: ShopDecisionService
) {

    /**
     * Source codes passed as from. resolveOrigin, convertFromLocationSource and
     * handleLocationSuccess recognise only these five values, and any other value takes their else
     * branches.
     */
    companion object {
        const val FROM_START = 0
        const val FROM_REFRESH = 1
        const val FROM_USER_SWITCH = 4
        const val FROM_SWITCH_TO_FRONT = 5
        const val FROM_LOGOUT = 6

        private var instance: GeoLocationManager? = null

        /**
         * Built lazily from a new service container on first call and reused afterwards. The
         * container's addressCache is wired to the geoCache parameter and its geoCache to
         * addressCache.
         */
        fun getInstance(): GeoLocationManager {
            if (instance == null) {
                val container = LocationServiceLocator.instance.createServiceContainer()
                instance = GeoLocationManager(
                    container.locationService,
                    container.addressCache,
                    container.geoCache,
                    container.shopDecisionService
                )
            }
            return instance!!
        }
    }

    /**
     * Receives the outcome of a location cycle. Failures arrive only once retries are used up or
     * the error cannot be retried, not on each attempt.
     */
    interface LocationListener {
        fun onLocation(location: KHemaLocation)
        fun onLocationError(errorCode: String, errorMsg: String)
    }

    /**
     * Source the running cycle acts on. startLocation sets it to the effective source rather than
     * the caller's value, and it is read for analytics, for the fallback's location source and for
     * deciding whether to run the shop search.
     */
    private var currentFrom: Int = 0
    private val pendingCallbacks = mutableListOf<Any>()
    /**
     * Set only while LocationManager2 is not ready. It blocks new startLocation calls until the
     * decision succeeds, shows a guide, throws, or falls back to cache.
     */
    private var shopSearching = false

    /**
     * Retries already made in the current cycle. It resets to 0 at start and at every final
     * outcome.
     */
    private var retryCount = 0
    /**
     * True from startLocation until the success or final failure path finishes, including the 800
     * ms retry waits, so overlapping calls are ignored.
     */
    private var locating = false

    /**
     * Zero means no fix has succeeded yet in this manager. The first success stores its time here
     * and in geoCache, and later successes leave it unchanged.
     */
    private var locationTime: Long = 0L

    private val listeners = mutableListOf<LocationListener>()

    /**
     * Maps a source code to the origin handed to the decision service and to the fallback.
     * FROM_REFRESH is not listed, so from = 1 yields UNKNOWN. FROM_START yields COLD_BOOT until
     * LocationManager2 is ready and ADDRESS_REFRESH after that.
     */
    private fun resolveOrigin(from: Int): AddressChangeOrigin = when (from) {
        FROM_USER_SWITCH -> AddressChangeOrigin.USER_SWITCH
        FROM_SWITCH_TO_FRONT -> AddressChangeOrigin.FOREGROUND_RESUME
        FROM_LOGOUT -> AddressChangeOrigin.LOGOUT
        FROM_START -> {
            if (LocationManager2.isReady()) AddressChangeOrigin.ADDRESS_REFRESH
            else AddressChangeOrigin.COLD_BOOT
        }
        else -> AddressChangeOrigin.UNKNOWN
    }

    /**
     * 启动定位
     * @param from 定位来源：
     *             - FROM_START(0): 主判店
     *             - FROM_REFRESH(1): 触发GPS刷新定位
     *             - FROM_USER_SWITCH(4): 切换用户定位
     *             - FROM_SWITCH_TO_FRONT(5): 前后台切换定位
     *             - FROM_LOGOUT(6): 登出后定位
     */
    fun startLocation(from: Int) {
        // A cycle already in progress wins; the new request is dropped, not queued.
        if (locating) {
            return
        }
        if (shopSearching) {
            return
        }

        // origin comes from the caller's from, before any downgrade. A user switch on an unusable
        // cache therefore keeps origin USER_SWITCH while currentFrom becomes FROM_START.
        val origin = resolveOrigin(from)

        val cacheInfo = geoCache.loadFromCache()
        // The cache counts only when it exists and reports complete basic info.
        val isCacheValid = cacheInfo != null && cacheInfo.isBasicInfoComplete()

        // Any request becomes a startup decision when the cached address is unusable or cold boot
        // has not finished. Example: from = FROM_REFRESH (1) with an empty cache gives
        // effectiveFrom = 0, so the analytics event records from=0 and original_from=1.
        val effectiveFrom = when {
            !isCacheValid -> {
                FROM_START
            }
            !LocationManager2.isReady() -> {
                FROM_START
            }
            else -> {
                from
            }
        }

        currentFrom = effectiveFrom
        locating = true
        retryCount = 0
        // 冷启动完成后不再阻断切店请求，shopSearching 仅用于冷启动期间防并发
        if (!LocationManager2.isReady()) shopSearching = true

        DefaultAnalyticsTracker.instance.customEvent(
            "location_service",
            "geo_location_start",
            "a211289.28272093",
            "location.start",
            mapOf(
                "from" to effectiveFrom.toString(),
                "original_from" to from.toString(),
                "is_boot_activated" to LocationManager2.isReady().toString()
            )
        )

        // Only startup runs add a one-shot listener. It is added before the request, so it is
        // already in the list when the result arrives, and it removes itself on either outcome.
        if (effectiveFrom == FROM_START) {
            addListener(object : LocationListener {
                override fun onLocation(location: KHemaLocation) {
                    removeListener(this)
                }

                override fun onLocationError(errorCode: String, errorMsg: String) {
                    removeListener(this)
                    // On final failure, a stored cache is reapplied through fallbackToLocalCache.
                    // With no cache, the shop search still runs and uses the fallback geo code
                    // chosen in startShopSearch.
                    if (!LocationAvailabilityChecker.canUseLocation()) {
                        if (geoCache.loadFromCache() != null) {
                            fallbackToLocalCache("GPS_FAILED", "GPS定位最终失败", origin)
                        } else {
                            startShopSearch(currentFrom, origin)
                        }
                    } else {
                        if (geoCache.loadFromCache() != null) {
                            fallbackToLocalCache("GPS_FAILED", "GPS定位最终失败", origin)
                        } else {
                            startShopSearch(currentFrom, origin)
                        }
                    }
                }
            })
        }

        notifyListenersStart()

        flushPendingCallbacks()
        // Starts the first attempt; each retry re-enters requestLocation with the same origin.
        requestLocation(origin)
    }

    /**
     * Each attempt wraps the locator in a fresh callback that routes to the success or failure
     * handler with the cycle's origin.
     */
    private fun requestLocation(origin: AddressChangeOrigin) {
        locator.locate(object : LocationCallback {
            override fun onLocationSuccess(location: KHemaLocation) {
                handleLocationSuccess(location, origin)
            }

            override fun onLocationError(errorCode: String, errorMsg: String) {
                handleLocationFailure(errorCode, errorMsg, origin)
            }
        })
    }

    /**
     * Completes a successful cycle in this order: analytics and first-fix time, then coordinates
     * and city written to addressCache, then listeners, then the GEO event, then the shop search.
     */
    private fun handleLocationSuccess(location: KHemaLocation, origin: AddressChangeOrigin) {
        // 兜底保护：冷启动尚未完成时，强制 currentFrom=FROM_START
        if (currentFrom != FROM_START && !LocationManager2.isReady()) {
            currentFrom = FROM_START
        }

        // 上报地理编码
        HemaReporter.INSTANCE.reportGeoCode("${location.longitude},${location.latitude}")

        DefaultAnalyticsTracker.instance.customEvent(
            "location_service",
            "geo_location_success",
            "a211289.28272093",
            "location.success",
            mapOf(
                "from" to currentFrom.toString(),
                "longitude" to location.longitude.toString(),
                "latitude" to location.latitude.toString(),
                "accuracy" to location.accuracy.toString(),
                "loc_provider" to (location.locProvider ?: "")
            )
        )

        // 保存首次定位时间
        if (locationTime == 0L) {
            locationTime = TimeSource.instance.now()
            geoCache.setFirstLocationTime(locationTime)
        }

        // 更新缓存
        addressCache.updateLocation(
            lng = location.longitude,
            lat = location.latitude,
            accuracy = location.accuracy,
            loctype = location.locProvider ?: ""
        )

        // 更新城市缓存
        updateCityInfo(location)
        // The flush comes after both the location and city writes and before listeners and the
        // shop search run. startShopSearch therefore reads geoCode, poi and coordinates from the
        // updated cache.
        addressCache.flush()

        // 通知监听器
        notifyLocationSuccess(location)

        AddressChangeNotifier.publish(AddressChangeEvent(
            eventType = AddressChangeEventType.GEO,
            success = true
        ))

        // Any of the five known codes starts the shop search. Other values only end the cycle.
        val from = currentFrom
        if (from == FROM_START || from == FROM_REFRESH || from == FROM_USER_SWITCH || from == FROM_SWITCH_TO_FRONT || from == FROM_LOGOUT) {
            startShopSearch(currentFrom, origin)
            // Until here, isLocating() still returns true while the decision request is being
            // issued.
            locating = false
            retryCount = 0
        } else {
            // 未知的定位来源，不触发主判店
            locating = false
            retryCount = 0
        }
    }

    /**
     * Refreshes only the coordinates and city in addressCache. It bypasses the locating and
     * shopSearching guards, leaves listeners, events, locationTime and the shop decision
     * untouched, and ignores errors.
     */
    fun refreshGeoCodeOnly() {
        locator.locate(object : LocationCallback {
            override fun onLocationSuccess(location: KHemaLocation) {
                addressCache.updateLocation(
                    lng = location.longitude,
                    lat = location.latitude,
                    accuracy = location.accuracy,
                    loctype = location.locProvider ?: ""
                )
                updateCityInfo(location)
                addressCache.flush()
            }

            override fun onLocationError(errorCode: String, errorMsg: String) {
            }
        })
    }

    /**
     * Runs the main shop decision. It can be called directly, in which case origin defaults to
     * resolveOrigin(from), and shopSearching is not checked here.
     */
    fun startShopSearch(from: Int, origin: AddressChangeOrigin = resolveOrigin(from)) {
        try {
            var geoCode = addressCache.geoCode()
            val hasPermission = LocationAvailabilityChecker.canUseLocation()

            // An empty cached code always switches to AddressConfig.fallbackGeoCode(). A non-empty
            // code is replaced only when permission is missing and the last decide status is not
            // NORMAL. Example: cached code present, no permission and status NORMAL keeps the
            // cached code and the status; the same with status NO_PERMISSION switches to the
            // fallback.
            if (geoCode.isEmpty()) {
                // An empty code with status NORMAL keeps NORMAL even without permission.
                if (!hasPermission && geoCache.getDecideStatus() != "NORMAL") {
                    // 没有权限且上次也不是正常状态，才强制设为无权限
                    geoCache.setDecideStatus("NO_PERMISSION")
                }
                geoCode = AddressConfig.fallbackGeoCode()
            } else if (geoCache.getDecideStatus() != "NORMAL" && !hasPermission) {
                geoCode = AddressConfig.fallbackGeoCode()
                geoCache.setDecideStatus("NO_PERMISSION")
            }

            // Null when there is no stored cache or none of its fields are usable.
            val localParams = buildLocalParams()

            val locationSource = convertFromLocationSource(from)

            val cachePoi = addressCache.poi()
            val cacheLng = addressCache.longitude()
            val cacheLat = addressCache.latitude()

            flushPendingCallbacks()

            // Set once a guide is shown. After that, later success or error callbacks for this
            // request are ignored, except that success still clears shopSearching first.
            var guideShown = false
            decisionService.decideForMain(geoCode, false, localParams, locationSource, object : DecideResultCallback {
                override fun onDecideSuccess(entity: KShopDecideEntity) {
                    shopSearching = false
                    if (guideShown) return
                    val addrDetail = entity.addressShopInfo?.address?.addrDetail
                    // Records the decision time on the foreground refresh controller of a newly
                    // created service container, then resumes LocationManager2's decision
                    // handling.
                    LocationServiceLocator.instance.createServiceContainer().foregroundRefreshController.recordDecisionTime()
                    LocationManager2.resumeDecision()
                    // Missing address info or a missing group yields an empty id string.
                    val shopIds = entity.addressShopInfo?.shopGroupEntity?.shopIds ?: ""
                    notifyShopIds(shopIds)
                }

                override fun onDecideError(errorCode: String, errorMsg: String) {
                    if (guideShown) return
                    KLog.log("KLocation.GeoLocationManager", "主判店失败：$errorCode - $errorMsg")
                    // Decision errors reuse the cached result, and fallbackToLocalCache also
                    // clears shopSearching.
                    fallbackToLocalCache(errorCode, errorMsg, origin)
                }

                override fun onNeedGuideSwitch(
                    entity: KShopDecideEntity,
                    strategy: MainDecideShopPopSwitchStrategy,
                    info: KAddressShopInfo,
                    dismissListener: DismissListener
                ) {
                    shopSearching = false
                    LocationManager2.resumeDecision()
                    guideShown = true

                    // strategyType is ADDR_LIST only when the strategy content has a non-empty
                    // addressList; otherwise it is SHOP, including when content is null.
                    // fatigueKey prefers fatigueControlKey, then content.groupId, then empty. With
                    // no registered handler, or when showGuide returns null, dismissListener is
                    // called directly with (false, true).
                    PlatformRegistry.guideSwitchHandler()?.showGuide(
                        strategyType = strategy.content?.let {
                            if (!it.addressList.isNullOrEmpty()) "ADDR_LIST" else "SHOP"
                        } ?: "SHOP",
                        entity = entity,
                        strategy = strategy,
                        info = info,
                        from = from,
                        fatigueKey = strategy.fatigueControlKey
                            ?: strategy.content?.groupId ?: "",
                        dismissListener = dismissListener
                    )
                        ?: dismissListener.onDismiss(false, true)
                }

                override fun interceptCacheUpdate(entity: KShopDecideEntity, reason: String, action: Action2<Unit>): Boolean {
                    return false
                }
            }, origin)

        } catch (e: Exception) {
            // Reached only for exceptions thrown synchronously inside this try, such as from the
            // cache reads or from the decideForMain call itself.
            shopSearching = false
            fallbackToLocalCache("EXCEPTION", e.message ?: "未知异常", origin)
        }
    }

    /**
     * Collects cached identifiers for the decision request, adding each only when non-empty.
     * Example: a cache with an empty geo code, a disguised address and a group with groupId g1 but
     * no type or location ids gives {localGroupId=g1}. If nothing qualifies, or any read throws,
     * the result is null.
     */
    private fun buildLocalParams(): Map<String, String>? {
        return try {
            val cacheInfo = geoCache.loadFromCache() ?: return null

            val params = mutableMapOf<String, String>()

            val cachedGeoCode = addressCache.geoCode()
            if (cachedGeoCode.isNotEmpty()) {
                params["localGeoCode"] = cachedGeoCode
            }

            // A disguised address never sends its id.
            val isDisguised = cacheInfo.address?.isDisguised == true
            val addressId = cacheInfo.address?.addreid
            if (!isDisguised && !addressId.isNullOrEmpty()) {
                params["localAddressId"] = addressId
            }

            val groupType = cacheInfo.shopGroupEntity?.bizGroupType
            if (!groupType.isNullOrEmpty()) {
                params["localGroupType"] = groupType
            }

            val groupId = cacheInfo.shopGroupEntity?.groupId
            if (!groupId.isNullOrEmpty()) {
                params["localGroupId"] = groupId
            }

            val locationIds = cacheInfo.shopGroupEntity?.locationIds
            if (!locationIds.isNullOrEmpty()) {
                params["localLocationIds"] = locationIds
            }
            if (params.isEmpty()) null else params
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 将 from 转换为 KLocationSource 枚举（供主判店使用）
     *
     * from 值说明：
     * - FROM_START(0): 启动定位
     * - FROM_REFRESH(1): 触发GPS刷新定位
     * - FROM_USER_SWITCH(4): 切换用户
     * - FROM_SWITCH_TO_FRONT(5): 从后台切前台
     * - FROM_LOGOUT(6): 登出后定位（等同启动）
     */
    private fun convertFromLocationSource(from: Int): KLocationSource {
        // Any unrecognised value shares BOOT_LOCATION with FROM_START and FROM_LOGOUT.
        val source = when (from) {
            FROM_START -> KLocationSource.BOOT_LOCATION
            FROM_REFRESH -> KLocationSource.TRIGGER_GPS_REFRESH
            FROM_USER_SWITCH -> KLocationSource.SWITCH_USER
            FROM_SWITCH_TO_FRONT -> KLocationSource.BACK_TO_FRONT_LOCATION
            FROM_LOGOUT -> KLocationSource.BOOT_LOCATION
            else -> KLocationSource.BOOT_LOCATION
        }
        return source
    }

    /**
     * Decides between retrying and ending the cycle. On a final failure it reports, notifies
     * listeners, publishes a failed GEO event and then clears the cycle state.
     */
    private fun handleLocationFailure(errorCode: String, errorMsg: String, origin: AddressChangeOrigin) {
        KLog.log("KLocation.GeoLocationManager", "定位失败：$errorCode - $errorMsg")

        // 判断是否可重试：
        // 权限未授予 (UNAUTHORIZED) 或 Context 未初始化 (CONTEXT_NOT_INITIALIZED) 不重试
        val isUnrecoverable = errorCode == "UNAUTHORIZED" || errorCode == "CONTEXT_NOT_INITIALIZED"

        // Allows up to two retries, each after 800 ms, for three attempts in all. Trace: failure 1
        // takes retryCount from 0 to 1, failure 2 takes it from 1 to 2, and failure 3 sees 2 < 2
        // as false and falls through, so the event below reports retry_count=2. An unrecoverable
        // first failure reports 0.
        if (!isUnrecoverable && retryCount < 2) {
            retryCount++

            DefaultTaskDispatcher.instance.postDelayed(Action2 {
                // locating stays true across the delay, so startLocation calls made during the
                // wait are dropped.
                requestLocation(origin)
            }, 800)
            return
        }

        if (!isUnrecoverable) {
            KLog.log("KLocation.GeoLocationManager", "定位重试次数已达上限，放弃定位")
        }

        // 上报定位错误码
        if (errorCode != "UNAUTHORIZED") {
            // CONTEXT_NOT_INITIALIZED is still reported; only UNAUTHORIZED is skipped.
            HemaReporter.INSTANCE.reportAmapError(errorCode, errorMsg)
        }

        DefaultAnalyticsTracker.instance.customEvent(
            "location_service",
            "geo_location_fail",
            "a211289.28272093",
            "location.fail",
            mapOf(
                "from" to currentFrom.toString(),
                "error_code" to errorCode,
                "error_msg" to errorMsg,
                "retry_count" to retryCount.toString()
            )
        )

        // Listeners run while locating is still true. A FROM_START fallback started from
        // onLocationError therefore happens before this method clears the flag.
        notifyLocationFailure(errorCode, errorMsg)

        // 发送定位失败的 AddressChangeEvent(GEO) 事件
        AddressChangeNotifier.publish(AddressChangeEvent(AddressChangeEventType.GEO, false))

        // Resetting here ends the cycle. The next startLocation can proceed unless shopSearching
        // is still true.
        locating = false
        retryCount = 0
    }

    /**
     * Clears the shop-search flag, resumes LocationManager2's decision handling, and asks the
     * decision service to refresh from cache with a null second argument. The location source
     * comes from currentFrom, while origin is passed through unchanged.
     */
    private fun fallbackToLocalCache(errorCode: String, errorMsg: String, origin: AddressChangeOrigin) {
        shopSearching = false
        LocationManager2.resumeDecision()

        try {
            val locationSource = convertFromLocationSource(currentFrom)
            decisionService.refreshCache(locationSource, null, origin)
        } catch (e: Exception) {
            // 兜底失败不影响主流程
        }
        pendingCallbacks.forEach { }
    }

    /**
     * Writes city info only when both city and cityCode are non-empty. Otherwise it returns and
     * the cached city stays as it was; exceptions are swallowed.
     */
    private fun updateCityInfo(location: KHemaLocation) {
        try {
            val cityInfo = if (!location.city.isNullOrEmpty() && !location.cityCode.isNullOrEmpty()) {
                KCityInfo().apply {
                    this.cityName = location.city
                    this.cityCode = location.cityCode
                    this.cityAdCode = location.areaCode
                    this.provinceName = location.province
                    this.provinceAdCode = location.areaCode
                }
            } else {
                return
            }
            addressCache.saveCityInfo(cityInfo)
        } catch (e: Exception) {
        }
    }

    private fun notifyListenersStart() {
        listeners.forEach { }
    }

    private fun notifyLocationSuccess(location: KHemaLocation) {
        // Iterates a copy so the one-shot listener can remove itself mid-loop without a
        // ConcurrentModificationException. One listener throwing does not stop the rest.
        listeners.toList().forEach {
            try {
                it.onLocation(location)
            } catch (e: Exception) {
            }
        }
    }

    private fun notifyLocationFailure(errorCode: String, errorMsg: String) {
        // Uses the same copy-and-isolate pattern as notifyLocationSuccess, so the startup
        // listener's fallback runs before locating is cleared.
        listeners.toList().forEach {
            try {
                it.onLocationError(errorCode, errorMsg)
            } catch (e: Exception) {
            }
        }
    }

    fun getCityInfo(): KCityInfo = addressCache.cityInfo()

    fun addListener(listener: LocationListener) {
        // Duplicates, judged by equals, are ignored, so a listener is called at most once per
        // outcome.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    private fun flushPendingCallbacks() {
        pendingCallbacks.forEach { }
    }

    private fun notifyShopIds(shopIds: String) {
        pendingCallbacks.forEach { }
    }

    /**
     * True from startLocation through the end of final success or failure handling, including
     * retry waits.
     */
    fun isLocating(): Boolean = locating
}
