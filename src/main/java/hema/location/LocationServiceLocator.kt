package hema.location

import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache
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
        val shopDecisionService: ShopDecisionService
    )

    private var container: ServiceContainer? = null

    fun createServiceContainer(): ServiceContainer {
        container?.let { return it }
        val addressCache = AddressCache.getInstance()
        val geoCache = GeoCache.instance
        val requestHelper = LocationRequestHelper()
        val decisionService = ShopDecisionService(requestHelper, addressCache, geoCache)
        ReminderState.instance.setDecisionService(decisionService)
        return ServiceContainer(RetryLocationFetcher(LocationReporter()), addressCache, geoCache, requestHelper, decisionService)
            .also { container = it }
    }

    companion object {
        val instance: LocationServiceLocator by lazy { LocationServiceLocator() }
    }
}
