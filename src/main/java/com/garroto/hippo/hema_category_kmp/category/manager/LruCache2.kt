/*
 * A bounded cache that evicts the least recently used entry. The map holds the values and keyOrder
 * lists keys from oldest to newest use. Every operation holds the lock so the two stay consistent.
 * get and put move a key to the tail, and put then trims from the head.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import hema.location.LockHolder

/**
 * 轻量级 LRU 缓存：HashMap 存值，双端队列记录访问顺序，读写均加锁。
 */
class LruCache2<K, V>(
    private val capacity: Int
) {
    private val map = hashMapOf<K, V>()
    private val keyOrder = ArrayDeque<K>()
    private val lock = LockHolder()

    /** 获取缓存项，访问时移动到顺序尾部 */
    fun get(key: K): V? {
        lock.acquire()
        try {
            val value = map[key]
            // A stored null value counts as a miss and its position is not refreshed.
            if (value != null) {
                // ArrayDeque.remove scans linearly, so every hit costs time proportional to the
                // size.
                keyOrder.remove(key)
                keyOrder.addLast(key)
            }
            return value
        } finally {
            lock.release()
        }
    }

    /** 写入缓存项，超出容量时移除最久未使用项 */
    fun put(key: K, value: V) {
        lock.acquire()
        try {
            if (map.containsKey(key)) {
                keyOrder.remove(key)
            }
            map[key] = value
            keyOrder.addLast(key)
            // With capacity 2 holding a and b, put(c) gives order a,b,c and size 3, so a is
            // evicted. A capacity of 0 or less empties the cache after each insert.
            while (map.size > capacity && !keyOrder.isEmpty()) {
                val removeKey = keyOrder.removeFirst()
                map.remove(removeKey)
            }
        } finally {
            lock.release()
        }
    }

    /** 移除指定项 */
    fun remove(key: K): V? {
        lock.acquire()
        try {
            keyOrder.remove(key)
            return map.remove(key)
        } finally {
            lock.release()
        }
    }

    /** 清空缓存 */
    fun clear() {
        lock.acquire()
        try {
            map.clear()
            keyOrder.clear()
        } finally {
            lock.release()
        }
    }
}
