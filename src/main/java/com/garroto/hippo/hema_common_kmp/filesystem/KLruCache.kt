package com.garroto.hippo.hema_common_kmp.filesystem

import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import java.util.concurrent.locks.ReentrantLock

/**
 * File-based LRU string cache.
 *
 * Each value element is stored as a UTF-8 chunk in its own file, named
 * group#key#index ('#' is never in an escaped name), while a
 * per-group index file holds the entry index:
 * `<expiresAt>\t<sizeBytes>\t<valueCount>\t<keyEscaped>` fields joined by ';'.
 * An expiry of Long.MAX_VALUE means the entry never expires; size eviction is
 * per-group and LRU-ordered by access. Keys and values may hold arbitrary
 * unicode (the filesystem stores UTF-8).
 *
 * Invariants:
 *  - `keyOrder` tracks LRU order (oldest first)
 *  - `maxSizes[group]` absent means unlimited
 *
 * Concurrency: every public entry point holds [lock] while touching the index.
 */
@Keep
object KLruCache {

    /** Overrides the root cache directory. */
    internal var baseDirOverride: String? = null

    private const val VALUE_PREFIX = "#"
    private const val FILE_PREFIX = ""
    private const val FILE_INDEX = ""

    /**
     * Per-entry record.
     * @param expiresAt Epoch millis at which this entry expires; Long.MAX_VALUE when permanent.
     * @param sizeBytes Total UTF-8 bytes of all values.
     * @param valueCount Number of value chunks.
     */
    class CacheEntry(
        val expiresAt: Long,
        val sizeBytes: Long,
        val valueCount: Int,
    )

    /** Per-group in-memory index. */
    class EntryGroup {
        val entries = HashMap<String, CacheEntry>()
        /** LRU order: oldest first. */
        val keyOrder = ArrayDeque<String>()

        fun touch(key: String) {
            keyOrder.remove(key)
            keyOrder.addLast(key)
        }

        fun remove(key: String): CacheEntry? {
            keyOrder.remove(key)
            return entries.remove(key)
        }
    }

    private val groups = HashMap<String, EntryGroup>()
    private val maxSizes = HashMap<String, Long>()
    private val lock = ReentrantLock()

    /** Clear the fully loaded in-memory index; it reloads from file on next access. TEST ONLY. */
    internal fun resetForTest() {
        lock.lock()
        try {
            groups.clear()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Set the maximum byte size for a logical cache group.
     * When the total size exceeds the limit, the least recently used entries
     * in that group are evicted.
     */
    fun setMaxSize(group: String, maxBytes: Long) {
        lock.lock()
        try {
            // Limits below one byte are raised to one.
            maxSizes[group] = maxBytes.coerceAtLeast(1L)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Store UTF-8 string entries. Empty list = delete entry.
     * Each element is kept in its own chunk file.
     * An [entryTtl] of Long.MAX_VALUE means the entry never expires.
     * Returns true if fully persisted.
     */
    fun put(
        group: String,
        key: String,
        valueList: List<String>,
        entryTtl: Long,
    ): Boolean {
        lock.lock()
        try {
            if (valueList.isEmpty()) {
                delete(group, key)
                return true
            }
            val base = baseDir() ?: return false
            val safeKey = escape(key)
            var sizeBytes = 0L
            for ((i, value) in valueList.withIndex()) {
                sizeBytes += value.encodeToByteArray().size.toLong()
                val file = base + FILE_PREFIX + escape(group) + "#" + safeKey + VALUE_PREFIX + i
                if (!FileCacheHolder.getFileAccessor().writeFile(file, escapeValue(value).encodeToByteArray())) {
                    delete(group, key)
                    return false
                }
            }
            val gp = loadGroup(group)
            gp.remove(key)
            val expiresAt =
                if (entryTtl != Long.MAX_VALUE) TimeSource.nowMillis() + entryTtl else Long.MAX_VALUE
            gp.entries[key] = CacheEntry(expiresAt, sizeBytes, valueList.size)
            gp.keyOrder.addLast(key)
            evictOverLimit(group, key)
            persistIndex(group)
            return true
        } finally {
            lock.unlock()
        }
    }

    /** Get string values. Returns null on miss, expiry, or any IO error. */
    fun get(group: String, key: String): List<String>? {
        lock.lock()
        try {
            val gp = loadGroup(group)
            val entry = gp.entries[key] ?: return null
            if (entry.expiresAt != Long.MAX_VALUE && TimeSource.nowMillis() >= entry.expiresAt) {
                removeEntryFiles(gp, group, key)
                persistIndex(group)
                return null
            }
            val base = baseDir() ?: return null
            val safeKey = escape(key)
            val out = ArrayList<String>(entry.valueCount)
            for (i in 0 until entry.valueCount) {
                // Missing or malformed chunk -> treat as miss and evict.
                val value = FileCacheHolder.getFileAccessor().readFile(base + FILE_PREFIX + escape(group) + "#" + safeKey + VALUE_PREFIX + i)
                    ?.let { unescapeValue(it) }
                if (value == null) {
                    removeEntryFiles(gp, group, key)
                    persistIndex(group)
                    return null
                }
                out.add(value)
            }
            gp.touch(key)
            return out
        } finally {
            lock.unlock()
        }
    }

    /** Delete a single entry (no-op when absent). */
    fun delete(group: String, key: String) {
        lock.lock()
        try {
            val gp = loadGroup(group)
            if (gp.entries.containsKey(key)) {
                removeEntryFiles(gp, group, key)
                persistIndex(group)
            }
        } finally {
            lock.unlock()
        }
    }

    /** Delete all entries in a group. */
    fun clear(group: String) {
        lock.lock()
        try {
            val gp = loadGroup(group)
            for (key in gp.keyOrder.toList()) {
                removeEntryFiles(gp, group, key)
            }
            persistIndex(group)
        } finally {
            lock.unlock()
        }
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    /** Base directory without trailing '/', or null when unavailable. */
    private fun baseDir(): String? = (baseDirOverride ?: FileCacheHolder.getFileAccessor().cacheDir())?.trimEnd('/')

    private fun loadGroup(group: String): EntryGroup {
        groups[group]?.let { return it }
        val gp = EntryGroup()
        groups[group] = gp
        val base = baseDir() ?: return gp
        val content = FileCacheHolder.getFileAccessor().readFile(base + FILE_PREFIX + escape(group) + FILE_INDEX) ?: return gp
        val nowMs = TimeSource.nowMillis()
        try {
            for (line in content.split(';')) {
                if (line.isEmpty()) continue
                val sep = line.split('\t')
                // Malformed records are skipped.
                if (sep.size != 4) continue
                val expiresAt = sep[0].toLongOrNull() ?: continue
                val sizeBytes = sep[1].toLongOrNull() ?: continue
                val valueCount = sep[2].toIntOrNull() ?: continue
                val key = unescape(sep[3]) ?: continue
                if (expiresAt != Long.MAX_VALUE && nowMs >= expiresAt) {
                    deleteValueFilesOf(group, key)
                    continue
                }
                if (!gp.entries.containsKey(key)) {
                    gp.entries[key] = CacheEntry(expiresAt, sizeBytes, valueCount)
                    gp.keyOrder.addLast(key)
                }
            }
        } catch (e: Throwable) {
            gp.entries.clear()
            gp.keyOrder.clear()
        }
        return gp
    }

    private fun persistIndex(group: String) {
        val gp = groups[group] ?: return
        val base = baseDir() ?: return
        val builder = StringBuilder()
        for (key in gp.keyOrder) {
            val entry = gp.entries[key] ?: continue
            if (builder.isNotEmpty()) builder.append(';')
            builder.append(entry.expiresAt).append('\t').append(entry.sizeBytes).append('\t').append(entry.valueCount)
                .append('\t').append(escape(key))
        }
        FileCacheHolder.getFileAccessor().writeFile(base + FILE_PREFIX + escape(group) + FILE_INDEX, builder.toString().encodeToByteArray())
    }

    private fun evictOverLimit(group: String, protectedKey: String) {
        val maxBytes = maxSizes[group] ?: Long.MAX_VALUE
        if (maxBytes == Long.MAX_VALUE) return
        val gp = groups[group] ?: return
        var total = gp.entries.values.sumOf { it.sizeBytes }
        for (key in gp.keyOrder.toList()) {
            if (total <= maxBytes || gp.entries.size <= 1) break
            if (key == protectedKey) continue
            val entry = gp.entries[key] ?: continue
            removeEntryFiles(gp, group, key)
            total -= entry.sizeBytes
        }
    }

    private fun removeEntryFiles(gp: EntryGroup, group: String, key: String) {
        gp.remove(key)
        deleteValueFilesOf(group, key)
    }

    private fun deleteValueFilesOf(group: String, key: String) {
        val base = baseDir() ?: return
        val safeKey = base + FILE_PREFIX + escape(group) + "#" + escape(key) + VALUE_PREFIX
        var i = 0
        while (FileCacheHolder.getFileAccessor().deleteFile(safeKey + i)) {
            i++
        }
    }

    /** Escape a key for use inside a filesystem path. */
    private fun escape(s: String): String {
        val sb = StringBuilder(s.length)
        for (ch in s) {
            if (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9' || ch == '-' || ch == '_' || ch == '.') sb.append(ch) else sb.append('%').appendHex4(ch.code)
        }
        return sb.toString()
    }

    /** Reverse [escape]; null if malformed. */
    private fun unescape(s: String): String? {
        val sb = StringBuilder(s.length)
        var i = 0
        while (i < s.length) {
            val ch = s[i]
            if (ch != '%') {
                sb.append(ch)
                i++
                continue
            }
            if (i + 5 > s.length) return null
            sb.append(s.substring(i + 1, i + 5).toIntOrNull(16)?.toChar() ?: return null)
            i += 5
        }
        return sb.toString()
    }

    /** Exclude-list value escaping: only CR/LF/'%' are escaped, everything else passes through. */
    private fun escapeValue(s: String): String {
        val sb = StringBuilder(s.length)
        for (ch in s) {
            if (ch == '\n') sb.append("%000a") else if (ch == '\r') sb.append("%000d") else if (ch == '%') sb.append("%0025") else sb.append(ch)
        }
        return sb.toString()
    }

    /** Reverse [escapeValue]; null if a bad escape sequence is found. */
    private fun unescapeValue(s: String): String? {
        val sb = StringBuilder(s.length)
        var i = 0
        while (i < s.length) {
            val ch = s[i]
            if (ch != '%') {
                sb.append(ch)
                i++
                continue
            }
            if (i + 5 > s.length) return null
            when (s.substring(i + 1, i + 5).toIntOrNull(16) ?: return null) {
                '\n'.code -> sb.append('\n')
                '\r'.code -> sb.append('\r')
                '%'.code -> sb.append('%')
                else -> return null
            }
            i += 5
        }
        return sb.toString()
    }

    private fun StringBuilder.appendHex4(v: Int) {
        for (shift in 12 downTo 0 step 4) {
            append(((v ushr shift) and 0xf).toString(16))
        }
    }
}
