/*
 * Sends a follow or unfollow action for one user as a POST MTOP call that needs login. The result
 * goes to the callback through UserProfileService.send, and the companion holds one shared
 * instance.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.MtopRequest2
import hema.location.FourArgCallback

/** Follows or unfollows a user; the callback gets success, body, code and message. */
class FollowRepository {

    fun setFollow(encryptUid: String, bizType: String, follow: Boolean,
                  callback: FourArgCallback<in Boolean, in String?, in String?, in String?, *>?) {
        val request = MtopRequest2().apply {
            api = "mtop.iseeku.follow.action"
            setVersion("1.0")
            setNeedSession(true)
            needLogin = true
            setMethod("post")
            addParam("targetEncryptUid", encryptUid)
            addParam("bizType", bizType)
            addParam("follow", follow)
        }
        UserProfileService.send(request, callback)
    }

    companion object {
        /**
         * Exposes api as a static field, so Java callers write FollowRepository.api.
         */
        @JvmField
        val api = FollowRepository()
    }
}
