/*
 * Coerces loosely typed values of server maps into Kotlin types, returning null when the key is
 * absent or its value is null.
 */
package com.garroto.hippo.hema_location_kmp.model.common

/** Reads the plain values of a server map the way the models' fromMap functions need them. */
internal object MapReading {
    /**
     * Any non-null value becomes its toString, so 12 gives "12".
     */
    fun str(map: Map<String, Any?>, key: String): String? = map[key]?.toString()

    /**
     * Text is compared ignoring case: "TRUE" or "1" gives true, while "0", "yes" or the number 1.0
     * ("1.0") gives false, not null.
     */
    fun bool(map: Map<String, Any?>, key: String): Boolean? = when (val v = map[key]) {
        null -> null
        is Boolean -> v
        else -> v.toString().equals("true", true) || v.toString() == "1"
    }

    /**
     * Numbers are truncated, so 3.9 gives 3, while the text "3.9" gives null.
     */
    fun long(map: Map<String, Any?>, key: String): Long? = when (val v = map[key]) {
        is Number -> v.toLong()
        null -> null
        else -> v.toString().toLongOrNull()
    }

    fun double(map: Map<String, Any?>, key: String): Double? = when (val v = map[key]) {
        is Number -> v.toDouble()
        null -> null
        else -> v.toString().toDoubleOrNull()
    }

    /**
     * Only checks that the value is a map; its key and value types are not checked.
     */
    @Suppress("UNCHECKED_CAST")
    fun map(value: Any?): Map<String, Any?>? = value as? Map<String, Any?>

    /**
     * A value that is not a list gives null, and items in it that are not maps are dropped.
     */
    fun maps(value: Any?): List<Map<String, Any?>>? = (value as? List<*>)?.mapNotNull { map(it) }
}
