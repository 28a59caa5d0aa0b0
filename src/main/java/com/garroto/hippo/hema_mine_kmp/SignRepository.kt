package com.garroto.hippo.hema_mine_kmp

import hema.location.FourArgCallback
import hema.location.StringPairConsumer

/** Saves the user's signature; the callback gets success and the answer's message. */
class SignRepository {

    fun saveSign(sign: String, callback: StringPairConsumer<in Boolean, in String?, *>?) {
        UserProfileService.updateProfile("sign", sign, null, FourArgCallback<Boolean, String?, String?, String?, Unit> { ok, _, _, message ->
            callback?.invoke(ok, message)
            Unit
        })
    }

    companion object {
        @JvmField
        val api = SignRepository()
    }
}
