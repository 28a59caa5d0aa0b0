package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import hema.location.FourArgCallback

/**
 * The user profile's writes: one field (nick, sign, avatar, bgImg) with its new value and an
 * optional extra value (the original image of a cropped cover). The callback gets success, the
 * answer's body, its code and its message.
 */
object UserProfileService {

    fun updateProfile(field: String, value: String?, extra: String?, callback: FourArgCallback<in Boolean, in String?, in String?, in String?, *>?) {
        val request = MtopRequest2().apply {
            api = "mtop.iseeku.user.profile.update"
            setVersion("1.0")
            setNeedSession(true)
            needLogin = true
            setMethod("post")
            addParam("field", field)
            value?.let { addParam("value", it) }
            extra?.let { addParam("extra", it) }
        }
        send(request, callback)
    }

    internal fun send(request: MtopRequest2, callback: FourArgCallback<in Boolean, in String?, in String?, in String?, *>?) {
        EventDispatcher.instance.dispatch(request, object : ApiCallback {
            override fun onSuccess(result: ApiResult) {
                callback?.invoke(result.code() == "SUCCESS", result.data(), result.code(), result.message())
            }

            override fun onFailure(result: ApiResult?, error: Throwable?) {
                callback?.invoke(false, result?.data(), result?.code(), result?.message())
            }
        })
    }
}
