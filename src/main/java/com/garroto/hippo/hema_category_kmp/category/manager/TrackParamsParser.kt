/*
 * Helpers for reading tracking parameters: splitting a comma-separated value, and extracting the
 * context entry as a map, parsing it from JSON text when it is a string.
 */
@file:JvmName("TrackParamsParser")

package com.garroto.hippo.hema_category_kmp.category.manager

import com.alibaba.fastjson.JSON

/*
 * 埋点参数解析工具。
 */

/** 按逗号分割并去除尾部空项；不含逗号时返回只含原串的列表。 */
fun splitTrimmed(s: String): List<String> =
    if (s.contains(',')) {
        // For "a,,b,," the split gives a, "", b, "", "". Only trailing empties are dropped,
        // leaving a, "", b. A string of only commas becomes an empty list.
        s.split(',').dropLastWhile { it.isEmpty() }
    } else {
        listOf(s)
    }

/**
 * 从埋点参数提取 context Map：缺失或为 null 返回 null；Map 原样返回；
 * 字符串去除首尾空白后按 JSON 解析，为空则返回 null；其他类型抛出 ClassCastException。
 */
fun parseContext(trackParams: Map<String, Any?>?): Map<*, *>? {
    if (trackParams == null) return null
    return when (val r = trackParams["context"]) {
        is Map<*, *> -> r
        is String -> {
            val s = r.trim().takeIf { it.isNotEmpty() } ?: return null
            JSON.parseObject(s, Map::class.java)
        }
        null -> null
        else -> throw ClassCastException(
            "trackParams.context is not a JSON object: ${r::class.qualifiedName}"
        )
    }
}
