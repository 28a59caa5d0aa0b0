/*
 * Implements NavigationService over NavBuilder. URIs are opened from the top activity when there
 * is one and otherwise from the application, and parameters become string extras through extrasOf.
 */
package com.garroto.hippo.hema_common_kmp

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.garroto.hippo.nav.NavBuilder
import hema.location.ActivityStack
import hema.location.AppContextHolder

private val navigationImpl = object : NavigationService {
    private fun currentContext(): Context {
        if (ActivityStack.getTopActivity() is Context) {
            return ActivityStack.getTopActivity() as Context
        }
        // Throws if there is neither a top activity nor an application.
        return AppContextHolder.getApplication()!!
    }

    override fun open(uri: String) {
        NavBuilder.from(currentContext()).openString(uri)
    }

    override fun openWithParams(uri: String, params: Map<String, Any?>?, requestCode: Int?) {
        val bundle = extrasOf(params)

        val builder = NavBuilder.from(currentContext())
        // A null, zero or negative code opens the URI normally without asking for a result.
        if (requestCode != null && requestCode > 0) {
            builder.startForResult(requestCode)
        }
        builder.withExtras(bundle).openString(uri)
    }

    override fun openWithParamsAndCode(uri: String, params: Map<String, Any?>?, requestCode: Int?) {
        // Behaves exactly like openWithParams.
        openWithParams(uri, params, requestCode)
    }
}

val navigationService: NavigationService get() = navigationImpl

/** A navigation's extras from its parameters: String values are passed as-is, everything else as JSON. */
fun extrasOf(params: Map<String, Any?>?): Bundle = Bundle().apply {
    params?.entries?.forEach { (key, value) ->
        if (value is String) {
            putString(key, value)
        } else {
            try {
                // A value whose serialization throws is dropped, so its key is simply absent from
                // the bundle.
                putString(key, JSON.toJSONString(value))
            } catch (_: Exception) {
            }
        }
    }
}
