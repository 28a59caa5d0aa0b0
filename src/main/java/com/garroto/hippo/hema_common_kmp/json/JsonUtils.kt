/*
 * Reads values out of parsed JSON held as plain maps, lists and scalars. Getters look a key up and
 * pass the raw value to a converter. Converters return null, or the caller's default, when the
 * value has the wrong shape. Conversions that aren't direct type matches go through the value's
 * string form.
 */
package com.garroto.hippo.hema_common_kmp.json

/**
 * JSON 数据的取值与类型转换工具。
 */

public fun getMap(map: Map<*, *>?, key: String?): Map<*, *>? {
    // A null map or key yields null, as do a missing key and a non-map value.
    if (map != null && key != null) {
        val value = map[key]
        return toMap(value)
    }
    return null
}

public fun getList(map: Map<*, *>?, key: String?): List<*>? {
    if (map != null && key != null) {
        val value = map[key]
        return toList(value)
    }
    return null
}

public fun getString(map: Map<*, *>?, key: String?): String? {
    if (map != null && key != null) {
        val value = map[key]
        if (value is String) {
            return value
        }
        // Non-strings become text, so a stored 42 comes back as "42".
        return value?.toString()
    }
    return null
}

/**
 * Non-Int values are parsed from their string form: Long 5 gives 5, while Double 1.5, a Long past
 * Int range, or null (read as "null") give null.
 */
public fun toInt(value: Any?): Int? {
    return when (value) {
        is Int -> value
        else -> "$value".toIntOrNull()
    }
}

public fun toIntOrDefault(value: Any?, default: Int): Int {
    return toInt(value) ?: default
}

public fun toLong(value: Any?): Long? {
    return when (value) {
        is Long -> value
        else -> "$value".toLongOrNull()
    }
}

public fun toLongOrDefault(value: Any?, default: Long = 0L): Long {
    return toLong(value) ?: default
}

/**
 * Parsing is strict: only exactly "true" or "false" convert, so "TRUE" or the number 1 give null.
 */
public fun toBoolean(value: Any?): Boolean? {
    return when (value) {
        is Boolean -> value
        else -> "$value".toBooleanStrictOrNull()
    }
}

public fun toBooleanOrDefault(value: Any?, default: Boolean = false): Boolean {
    return toBoolean(value) ?: default
}

public fun toStringOrNull(value: Any?): String? {
    return when (value) {
        is String -> value
        else -> value?.toString()
    }
}

public fun toStringOrDefault(value: Any?, default: String = ""): String {
    return toStringOrNull(value) ?: default
}


public fun toList(value: Any?): List<*>? {
    return when (value) {
        is List<*> -> value
        is Iterable<*> -> value.toList()
        is Array<*> -> value.toList()
        else -> null
    }
}

/**
 * Unlike toList, a value that passes the MutableList check is returned itself, so edits reach the
 * caller's list; other iterables and arrays are copied into a new one.
 */
@Suppress("UNCHECKED_CAST")
public fun toListOrNull(value: Any?): MutableList<Any?>? {
    return when (value) {
        is MutableList<*> -> value as? MutableList<Any?>
        is Iterable<*> -> value.toMutableList() as? MutableList<Any?>
        is Array<*> -> value.toMutableList() as? MutableList<Any?>
        else -> null
    }
}

public fun toListOrEmpty(value: Any?): MutableList<Any?> {
    return toListOrNull(value) ?: mutableListOf()
}

public fun toMap(value: Any?): Map<*, *>? {
    return when (value) {
        is Map<*, *> -> value
        else -> null
    }
}

/**
 * A map that passes the MutableMap check is returned itself; any other map is copied.
 */
@Suppress("UNCHECKED_CAST")
public fun toMapOrNull(value: Any?): MutableMap<Any?, Any?>? {
    return when (value) {
        is MutableMap<*, *> -> value as? MutableMap<Any?, Any?>
        is Map<*, *> -> value.toMutableMap() as? MutableMap<Any?, Any?>
        else -> null
    }
}

public fun toMapOrEmpty(value: Any?): MutableMap<Any?, Any?> {
    return toMapOrNull(value) ?: mutableMapOf()
}

/** The helpers above for callers that name their holder (JsonUtils.getString(...), also from Java). */
object JsonUtils {
    /**
     * Calls use the full package name because an unqualified name here would resolve to the member
     * itself and recurse.
     */
    @JvmStatic fun getMap(map: Map<*, *>?, key: String?) = com.garroto.hippo.hema_common_kmp.json.getMap(map, key)
    @JvmStatic fun getList(map: Map<*, *>?, key: String?) = com.garroto.hippo.hema_common_kmp.json.getList(map, key)
    @JvmStatic fun getString(map: Map<*, *>?, key: String?) = com.garroto.hippo.hema_common_kmp.json.getString(map, key)
    @JvmStatic fun toLongOrDefault(value: Any?, default: Long = 0L) = com.garroto.hippo.hema_common_kmp.json.toLongOrDefault(value, default)
    @JvmStatic fun toBooleanOrDefault(value: Any?, default: Boolean = false) = com.garroto.hippo.hema_common_kmp.json.toBooleanOrDefault(value, default)
    @JvmStatic fun toStringOrNull(value: Any?) = com.garroto.hippo.hema_common_kmp.json.toStringOrNull(value)
    @JvmStatic fun toStringOrDefault(value: Any?, default: String = "") = com.garroto.hippo.hema_common_kmp.json.toStringOrDefault(value, default)
    @JvmStatic fun toList(value: Any?) = com.garroto.hippo.hema_common_kmp.json.toList(value)
    @JvmStatic fun toMap(value: Any?) = com.garroto.hippo.hema_common_kmp.json.toMap(value)
    /**
     * Never returns null: non-map input gives a new empty map.
     */
    @JvmStatic fun toMutableMap(value: Any?) = toMapOrEmpty(value)
}
