@file:JvmName("BooleanParsing")

package hema.location

/**
 * "true" or "false" in any letter case as a Boolean; anything else, or null, gives null.
 */
fun parseBooleanOrNull(value: String?): Boolean? = when {
    value.equals("true", ignoreCase = true) -> true
    value.equals("false", ignoreCase = true) -> false
    else -> null
}
