package com.garroto.hippo.hema_common_kmp

import com.garroto.hippo.mtop.utils.Env

/** Whether this is a debuggable build (the debug-only logs and the test location switch). */
object DebugConfig {
    val instance: DebugConfig
        get() = this

    val isDebug: Boolean
        get() = Env.isDebuggable()

    fun isEnabled(): Boolean = isDebug
}
