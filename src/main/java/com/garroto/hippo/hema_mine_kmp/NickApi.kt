package com.garroto.hippo.hema_mine_kmp

import hema.location.FourArgCallback
import hema.location.StringPairConsumer

/** Changes the user's nick; the callback gets success and the answer's message. */
object NickApi {

    fun updateNick(nick: String, callback: StringPairConsumer<in Boolean, in String?, *>?) {
        UserProfileService.updateProfile("nick", nick, null, FourArgCallback<Boolean, String?, String?, String?, Unit> { ok, _, _, message ->
            callback?.invoke(ok, message)
            Unit
        })
    }
}
