package com.garroto.hippo.hema_common_kmp

/** The signed-in user's session as the KMP code reads it (LoginBridge). */
interface Session {
    val isEnabled: Boolean
    val userId: String
    val token: String
    val sessionId: String
    val numericUserId: Long

    fun register(callback: LoginCallback)

    fun unregister(callback: LoginCallback)
}
