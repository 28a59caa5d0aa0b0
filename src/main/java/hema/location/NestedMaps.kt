@file:JvmName("NestedMaps")

package hema.location

/**
 * The map held under [key], with its String keys and non-null values; an empty map when the key is
 * absent or holds no map, so calls can be chained: `params.getNestedMap("click").getNestedMap("args")`.
 */
@Suppress("UNCHECKED_CAST")
fun Map<*, *>.getNestedMap(key: String): Map<String, Any> {
    val nested = this[key] as? Map<*, *> ?: return emptyMap()
    return nested.filter { it.key is String && it.value != null } as Map<String, Any>
}
