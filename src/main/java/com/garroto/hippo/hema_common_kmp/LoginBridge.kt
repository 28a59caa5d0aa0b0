package com.garroto.hippo.hema_common_kmp

import com.ali.adapt.api.a_2
import com.garroto.hippo.base.login.HMLogin
import com.garroto.hippo.base.login.LoginListener
import com.garroto.hippo.mine.IMineProvider

/** Login listeners already registered, keyed by their callback. */
private val pendingCallbacks = mutableMapOf<LoginCallback, LoginListener>()

/**
 * Every getter reads HMLogin or the provider on each access, so values are never cached.
 */
private val sessionHolder = object : Session {
    override val isEnabled: Boolean get() = HMLogin.isSessionValid()
    override val userId: String
        get() = a_2.a().a(IMineProvider::class.java)?.getNickName() ?: ""
    override val token: String
        get() = HMLogin.getHeadPicLink()
    override val sessionId: String
        get() = HMLogin.getUserNick()
    override val timestamp: Long
        get() = HMLogin.getUserId()

    override fun register(callback: LoginCallback) {
        HMLogin.loginAuto(LoginAutoListener(callback))
    }

    override fun unregister(callback: LoginCallback) {
        // A callback already in the map is not added again.
        if (callback in pendingCallbacks) return
        val listener = PendingLoginListener(callback)
        pendingCallbacks[callback] = listener
        HMLogin.addLoginCallback(listener)
    }
}

/**
 * All callers share this one object.
 */
val Session: Session get() = sessionHolder
