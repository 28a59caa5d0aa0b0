package com.garroto.hippo.hema_common_kmp

/** Key-value strings of the KMP code, kept in the app's KMP preferences (PreferenceStore). */
object KStorage {
    fun getString(key: String, defaultValue: String?): String? = PreferenceStore.getStore().getString(key, defaultValue)

    fun put(key: String, value: String?) = PreferenceStore.getStore().putString(key, value)

    fun remove(key: String) = PreferenceStore.getStore().remove(key)
}
