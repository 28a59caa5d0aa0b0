/*
 * A Kotlin singleton that wraps fastjson's JSON class for Java callers.
 */
package com.garroto.hippo.hema_common_kmp

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/** 跨端 JSON 工具：对象与 JSON 文本互转。 */
object AppConfig {

    @JvmField
    val instance: AppConfig = this

    @JvmStatic
    fun toJsonString(value: Any?): String = JSON.toJSONString(value)

    @JvmStatic
    fun parseObject(text: String?): JSONObject? = JSON.parseObject(text)

    @JvmStatic
    fun parseArray(text: String?): JSONArray? = JSON.parseArray(text)
}
