/*
 * Gives shared code the gateway-corrected clock in milliseconds under several names, all of which
 * return now(). It also turns millis into a Date and formats dates in the device's default locale.
 */
package com.garroto.hippo.hema_common_kmp

import mtopsdk.mtop.global.SDKUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 时间来源：以网关校正过的服务端时间为准（毫秒），另有日期格式化。 */
object TimeSource {
    /**
     * Returns the object itself, for callers that expect an instance property.
     */
    val instance: TimeSource
        get() = this


    /** 服务端时间（网关按请求往返校正本机时钟） */
    @JvmStatic
    fun now(): Long = SDKUtils.getCorrectionTimeMillis()

    @JvmStatic
    fun currentTimeMillis(): Long = now()

    @JvmStatic
    fun currentMillis(): Long = now()

    @JvmStatic
    fun nowMillis(): Long = now()

    @JvmStatic
    fun currentTime(): Long = now()

    @JvmStatic
    fun toDate(millis: Long): Date = Date(millis)

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads.
     */
    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    @JvmStatic
    fun formatter(millis: Long): Formatter = Formatter(millis)

    /** 某一时刻按给定格式输出 */
    class Formatter(private val millis: Long) {
        // Keeps the instant and formats it on each call, so one Formatter can print several
        // patterns.
        fun format(pattern: String): String = formatDate(Date(millis), pattern)
    }
}
