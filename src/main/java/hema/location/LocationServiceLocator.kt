package hema.location

import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
import com.garroto.hippo.hema_location_kmp.service.decision.ForegroundRefreshController
import com.garroto.hippo.hema_location_kmp.service.decision.ForegroundRefreshType
import com.garroto.hippo.hema_location_kmp.service.decision.ShopDecisionService

/**
 * Builds the location services once and hands the same ones to every user: the locator (AMap behind
 * RetryLocationFetcher), the address and geo caches, the request helper and the shop decision hub.
 */
class LocationServiceLocator private constructor() {

    class ServiceContainer(
        val locationService: RetryLocationFetcher,
        val addressCache: AddressCache,
        val geoCache: GeoCache,
        val requestHelper: LocationRequestHelper,
        val shopDecisionService: ShopDecisionService,
        val foregroundRefreshController: ForegroundRefreshController
    )

    private var container: ServiceContainer? = null

    fun createServiceContainer(): ServiceContainer {
        container?.let { return it }
        val addressCache = AddressCache.getInstance()
        val geoCache = GeoCache.instance
        val requestHelper = LocationRequestHelper()
        val decisionService = ShopDecisionService(requestHelper, addressCache, geoCache)
        ReminderState.instance.setDecisionService(decisionService)
        return ServiceContainer(RetryLocationFetcher(LocationReporter()), addressCache, geoCache, requestHelper, decisionService,
            ForegroundRefreshController(addressCache, geoCache)).also {
            container = it
            watchForeground(it.foregroundRefreshController)
        }
    }

    /** On each return to the foreground the controller decides what to refresh; the geo manager does it. */
    private fun watchForeground(controller: ForegroundRefreshController) {
        controller.setRefreshListener { type ->
            // The address relay (location-finish broadcast) and the platform bridge exist before the decision.
            com.garroto.hippo.location.LocationManager2.getInstance()
            val geo = GeoLocationManager.getInstance()
            when (type) {
                ForegroundRefreshType.GPS_ONLY -> geo.refreshGeoCodeOnly()
                ForegroundRefreshType.DECISION_ONLY -> geo.startShopSearch(GeoLocationManager.FROM_SWITCH_TO_FRONT)
                ForegroundRefreshType.GPS_AND_DECISION -> geo.startLocation(GeoLocationManager.FROM_SWITCH_TO_FRONT)
            }
        }
        ActivityStack.addAppStateListener(object : ActivityStack.AppStateListener {
            override fun onForeground() {
                controller.execute()
            }

            override fun onBackground() {
            }
        })
    }

    companion object {
        val instance: LocationServiceLocator by lazy { LocationServiceLocator() }
    }
}
