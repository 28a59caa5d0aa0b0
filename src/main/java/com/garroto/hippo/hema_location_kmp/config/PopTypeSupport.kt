package com.garroto.hippo.hema_location_kmp.config

/** The reminder pop types this app can show (the location status reminder and the fresh-goods tip). */
object PopTypeSupport {
    private val supported = setOf("LOCATE_PERMISSION", "NO_SHOP_COVERAGE", "FRESH_GOODS")

    fun isSupported(popType: String): Boolean = popType in supported
}
