package com.garroto.hippo.hema_common_kmp

/** Key-value strings of the KMP code, kept in the app's KMP preferences (PreferenceStore). */
class SpHelper private constructor() {
    fun get(key: String, defaultValue: String?): String? = PreferenceStore.getStore().getString(key, defaultValue)

    fun put(key: String, value: Any?) = PreferenceStore.getStore().putString(key, value?.toString())

    fun remove(key: String) = PreferenceStore.getStore().remove(key)

    companion object {
        val instance = SpHelper()
    }
}
