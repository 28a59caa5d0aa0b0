/*
 * Serializes objects to JSON with fastjson, dropping every property whose field carries
 * @TrackField in the object's class or any superclass below Object. The filter looks up the owning
 * object's runtime class in a concurrent cache, so each class's hierarchy is scanned once and its
 * name set is reused afterwards.
 */
package com.garroto.hippo.hema_category_kmp.category.json

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.PropertyFilter
import com.garroto.hippo.hema_category_kmp.category.model.TrackField
import java.util.concurrent.ConcurrentHashMap

/**
 * JSON 序列化字段排除过滤器。
 *
 * 序列化时排除标注 @TrackField 的字段，按类缓存扫描结果。
 */
object ExcludedFieldFilter {

    private val excludedFieldsCache = ConcurrentHashMap<Class<*>, Set<String>>()

    private val excludeFilter = PropertyFilter { source, name, _ ->
        val excluded = excludedFieldsCache.computeIfAbsent(source.javaClass, ExcludedFieldFilter::scanExcludedFields)
        // Returning false makes fastjson skip the property; a name from any level of the hierarchy
        // excludes all fields with that name.
        !excluded.contains(name)
    }

    /**
     * 序列化为 JSON 字符串，自动排除标注 @TrackField 的字段。
     *
     * @param obj 待序列化对象
     * @return JSON 字符串；obj 为 null 时为 null（请求不带该参数）
     */
    @JvmStatic
    fun toJsonString(obj: Any?): String? {
        return obj?.let { JSON.toJSONString(it, excludeFilter) }
    }

    /** 沿继承链（不含 Object）收集标注 @TrackField 的字段名。 */
    private fun scanExcludedFields(c: Class<*>): Set<String> {
        val fields = mutableSetOf<String>()
        var current: Class<*>? = c
        while (current != null && current != Any::class.java) {
            current.declaredFields.forEach { field ->
                if (field.isAnnotationPresent(TrackField::class.java)) {
                    fields.add(field.getName())
                }
            }
            // Interfaces are not visited, only the superclass chain.
            current = current.getSuperclass()
        }
        return fields
    }
}
