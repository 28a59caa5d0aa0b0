/*
 * Sends shared code's log calls to Logcat at debug, info or error level; report logs a warning and
 * also tracks tag and message as a Page_Log event, while the throwable reaches only Logcat.
 */
package com.garroto.hippo.hema_common_kmp

import android.util.Log
import hema.location.UtTracker

/** 跨端日志：写到 Logcat；report 另作为自定义事件发给埋点。 */
object KLog : KLogUtil {

    override fun d(tag: String, msg: String, t: Throwable?) {
        Log.d(tag, msg, t)
    }

    override fun log(tag: String, msg: String, t: Throwable?) {
        Log.i(tag, msg, t)
    }

    override fun e(tag: String, msg: String, t: Throwable?) {
        Log.e(tag, msg, t)
    }

    override fun report(tag: String, msg: String, t: Throwable?) {
        Log.w(tag, msg, t)
        UtTracker.trackCustom("Page_Log", tag, msg, null)
    }
}
