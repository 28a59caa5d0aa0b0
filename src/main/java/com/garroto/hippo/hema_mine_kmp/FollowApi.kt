/*
 * Sends one page request for the follow list, or the fans list when queryFans is true, as a
 * session-bound MTOP call. The answer goes to the callback through UserProfileService.send.
 */
package com.garroto.hippo.hema_mine_kmp

import com.garroto.hippo.hema_common_kmp.MtopRequest2
import hema.location.FourArgCallback

/** Pages the users someone follows, or their fans; the callback gets the answer's body. */
object FollowApi {

    fun queryList(pageNum: Int, pageSize: Int, encryptUid: String?, queryFans: Boolean,
                  callback: FourArgCallback<in Boolean, in String?, in String?, in String?, *>?) {
        val request = MtopRequest2().apply {
            api = "mtop.iseeku.follow.query"
            setVersion("1.0")
            setNeedSession(true)
            addParam("pageNum", pageNum)
            addParam("pageSize", pageSize)
            // Without encryptUid, the parameter is left out of the request.
            encryptUid?.let { addParam("encryptUid", it) }
            addParam("queryFans", queryFans)
        }
        UserProfileService.send(request, callback)
    }
}
