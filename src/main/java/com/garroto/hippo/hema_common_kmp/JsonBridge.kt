/*
 * Provides a JsonConverter whose toMap round-trips any object through fastjson text into a map,
 * giving an empty mutable map when parsing yields null; the other methods return their input
 * unchanged.
 */
package com.garroto.hippo.hema_common_kmp

import com.alibaba.fastjson.JSON

private val converter = object : JsonConverter {
    override fun <T, V> toMap(`object`: Any?): Map<T, V> {
        return JSON.parseObject(JSON.toJSONString(`object`), Map::class.java) as Map<T, V>? ?: mutableMapOf()
    }

    override fun <T> asList(list: List<T>): List<T> {
        return list
    }

    override fun <T, V> asMap(map: Map<T, V>): Map<T, V> {
        return map
    }

    override fun <T, V> castMap(map: Map<T, out V>): Map<T, V> {
        return map as Map<T, V>
    }
}

val jsonConverter: JsonConverter get() = converter
