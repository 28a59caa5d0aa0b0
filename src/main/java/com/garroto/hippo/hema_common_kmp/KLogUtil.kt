/*
 * Four log levels for shared code; t defaults to null, so callers may pass only tag and message.
 */
package com.garroto.hippo.hema_common_kmp

/** 跨端日志接口：调试、普通、错误、上报。 */
interface KLogUtil {
    fun d(tag: String, msg: String, t: Throwable? = null)
    fun log(tag: String, msg: String, t: Throwable? = null)
    fun e(tag: String, msg: String, t: Throwable? = null)
    fun report(tag: String, msg: String, t: Throwable? = null)
}
