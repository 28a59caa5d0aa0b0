/*
 * Exposes a Session backed by HMLogin. Each login callback is wrapped in a listener and stored in
 * the map, so unregister can later find and remove that same listener; register and unregister
 * must both go through the map.
 */
@file:JvmName("LoginBridge")

package com.garroto.hippo.hema_common_kmp

import com.garroto.hippo.base.login.HMLogin
import com.garroto.hippo.base.login.LoginListener

/** Login listeners already registered, keyed by their callback. */
private val pendingCallbacks = mutableMapOf<LoginCallback, LoginListener>()

/**
 * Every getter reads HMLogin on each access, so values are never cached.
 */
private val sessionHolder = object : Session {
    override val isEnabled: Boolean get() = HMLogin.isSessionValid()
    override val userId: String
        get() = HMLogin.getUserId().toString()
    override val token: String
        get() = HMLogin.getEcode()
    override val sessionId: String
        get() = HMLogin.getSid()
    override val numericUserId: Long
        get() = HMLogin.getUserId()

    override fun register(callback: LoginCallback) {
        // Registering the same callback twice does nothing, so HMLogin never receives two
        // listeners for one callback.
        if (callback in pendingCallbacks) return
        val listener = PendingLoginListener(callback)
        pendingCallbacks[callback] = listener
        HMLogin.addLoginCallback(listener)
    }

    override fun unregister(callback: LoginCallback) {
        // Unknown callbacks are ignored; only the listener stored at register time is removed from
        // HMLogin.
        pendingCallbacks.remove(callback)?.let { HMLogin.removeLoginCallback(it) }
    }
}

val instance: Session get() = sessionHolder
