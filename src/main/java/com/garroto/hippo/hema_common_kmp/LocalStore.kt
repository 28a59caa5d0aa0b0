/*
 * Keeps strings in PreferenceStore's store, and reads booleans back from that text.
 */
package com.garroto.hippo.hema_common_kmp

/** 跨端本地存储：键值存在 PreferenceStore 的偏好文件里（布尔值存为文本）。 */
object LocalStore {

    @JvmStatic
    fun getString(key: String, defaultVal: String?): String? = PreferenceStore.getStore().getString(key, defaultVal)

    @JvmStatic
    fun putString(key: String, value: String) {
        PreferenceStore.getStore().putString(key, value)
    }

    /**
     * Only the exact text "true" or "false" parses, so a missing key or text such as "TRUE" or "1"
     * gives defaultVal.
     */
    @JvmStatic
    fun getBoolean(key: String, defaultVal: Boolean): Boolean =
        getString(key, null)?.toBooleanStrictOrNull() ?: defaultVal
}
