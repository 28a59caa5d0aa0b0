package com.garroto.hippo.hema_location_kmp.service.notification

import java.util.concurrent.CopyOnWriteArrayList

/** Hands each location change to the registered listeners (the app relays them as broadcasts). */
object AddressChangeNotifier {
    fun interface Listener {
        fun onAddressChange(event: AddressChangeEvent)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    val instance: AddressChangeNotifier
        get() = this

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun publish(event: AddressChangeEvent) {
        for (listener in listeners) {
            listener.onAddressChange(event)
        }
    }
}
