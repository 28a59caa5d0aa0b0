package hema.location

/** Custom tracking events of the location code (page, event, spm, name, parameters), sent as UT custom events. */
object TrackingClient {
    val instance: TrackingClient
        get() = this

    fun customEvent(page: String, event: String, spm: String, name: String, params: Map<String, String>?) {
        UtTracker.send(UtTracker.EVENT_CUSTOM, page, event, spm, name, params)
    }

    fun trackEvent(page: String, event: String, spm: String, name: String, params: Map<String, String>?) {
        UtTracker.send(UtTracker.EVENT_CUSTOM, page, event, spm, name, params)
    }
}
