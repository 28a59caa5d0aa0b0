/*
 * Keeps fields marked with FieldMarker, in a class or its superclasses, out of fastjson output.
 * register finds the marked names and, if there are any, replaces the class's entry in the global
 * SerializeConfig with a FilteringSerializer. That wrapper attaches the shared propertyFilter to
 * the JSONSerializer before delegating, and the filter drops properties by name using a per-class
 * cache. Any registration failure sets disabled, which ends all later registrations.
 */
package com.garroto.hippo.hema_common_kmp.json

import com.alibaba.fastjson.serializer.JSONSerializer
import com.alibaba.fastjson.serializer.JavaBeanSerializer
import com.alibaba.fastjson.serializer.ObjectSerializer
import com.alibaba.fastjson.serializer.PropertyFilter
import com.alibaba.fastjson.serializer.SerializeConfig
import com.garroto.hippo.hema_common_kmp.annotation.FieldMarker
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * 注解工作机制：只加载你注册的类，不干扰其他部分
 *
 * 功能：拦截 JSON 序列化，自动忽略@FieldMarker 标记的字段。
 *
 * 延迟加载机制: 注册类时，如果集合为空，则过滤掉序列化器，避免在filter中判断
 */
object KJsonFilter {

    @Volatile
    private var disabled = false

    private val registeredClasses = ConcurrentHashMap.newKeySet<Class<*>>()

    // 缓存：每个类需要忽略的字段名集合（线程安全）
    private val ignoredFieldsCache = ConcurrentHashMap<Class<*>, Set<String>>()

    /**
     * Returning false drops a property; the check uses the object's runtime class and compares the
     * property name with the marked field names.
     */
    val propertyFilter = PropertyFilter { obj, name, _ ->
        val ignoredFields = getIgnoredFields(obj.javaClass) // 从缓存获取
        !ignoredFields.contains(name)
    }

    @JvmStatic
    fun register(clazz: Class<*>) {
        if (disabled) return
        if (!registeredClasses.add(clazz)) return // 已注册

        // 计算该类需要忽略的字段集合
        val ignoredFields = collectIgnoredFields(clazz)

        // A class with no marked fields stays in registeredClasses but gets no wrapper, so its
        // output is untouched.
        if (ignoredFields.isEmpty()) {
            return // 不加载任何 JSON 过滤机制
        }

        try {
            val config = SerializeConfig.getGlobalInstance()
            // If fastjson has no serializer for the class yet, a plain bean serializer is built.
            val serializer = config[clazz] ?: JavaBeanSerializer(clazz)

            if (serializer is FilteringSerializer) return

            val wrapped = FilteringSerializer(serializer)
            config.put(clazz, wrapped)
        } catch (e: Throwable) {
            // Classes wrapped before the failure keep their wrappers; the failing class stays in
            // registeredClasses and is not retried.
            disabled = true
        }
    }

    // 获取字段忽略集合（优先从缓存）
    private fun getIgnoredFields(clazz: Class<*>): Set<String> {
        // Two threads may compute the same set at once; both results are equal, and putIfAbsent
        // keeps the first.
        return ignoredFieldsCache[clazz] ?: collectIgnoredFields(clazz).also {
            ignoredFieldsCache.putIfAbsent(clazz, it)
        }
    }

    // 遍历收集该类及其父类中所有带@FieldMarker 的字段名
    private fun collectIgnoredFields(clazz: Class<*>): Set<String> {
        val ignored = mutableSetOf<String>()
        var currentClass: Class<*>? = clazz

        // 向上遍历父类（直到 Object 类）
        while (currentClass != null && currentClass != Any::class.java) {
            // Declared fields include private ones, and interfaces are not walked; a marked field
            // anywhere up the chain is ignored by name.
            currentClass.declaredFields.forEach { field ->
                if (field.isAnnotationPresent(FieldMarker::class.java)) {
                    ignored.add(field.name)
                }
            }
            currentClass = currentClass.superclass // 向上移动到父类
        }

        return ignored
    }

    class FilteringSerializer(
        private val delegate: ObjectSerializer
    ) : ObjectSerializer {
        @Throws(IOException::class)
        override fun write(
            serializer: JSONSerializer,
            obj: Any?,
            fieldName: Any?,
            fieldType: Type?,
            features: Int
        ) {
            try {
                val propertyFilters = serializer.propertyFilters
                // write runs for every instance of the class, so this check keeps one
                // JSONSerializer from gaining a copy of the filter per object.
                val hasFilter = propertyFilters != null  && propertyFilters.contains(propertyFilter)

                if (!hasFilter) {
                    serializer.addFilter(propertyFilter)
                }
            } catch (e: Throwable) {
                // 忽略
            }
            // Reached even if adding the filter failed, in which case the object is written
            // unfiltered.
            delegate.write(serializer, obj, fieldName, fieldType, features)
        }
    }
}
