/*
 * Stores lists of strings on disk, one file per item, and keeps each bucket's index in memory as a
 * least-recently-used map that is mirrored to an index file. Every public method holds the lock
 * for its whole run. getBucket reads a bucket's index from disk the first time the bucket is used.
 * save, remove and clearBucket finish by calling persistIndex, which rewrites the whole index
 * file. save then calls evict against the byte limit set by setExpiry, while load checks expiry
 * and reads and unescapes each item file, dropping the entry if any item is missing or bad.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.filesystem.FileCacheHolder

/**
 * Disk cache for lists of strings, grouped into named buckets. Every list item is
 * written to its own file, named bucket#key#index ('#' is never in an encoded name),
 * and each bucket keeps an index file that lists its entries (expiry, byte size,
 * item count, key) in least-recently-used order.
 */
object DiskCache {
    /**
     * In-memory index of one bucket: entries holds the metadata and order holds the keys oldest
     * first, and both must hold the same keys, which removeEntry and moveToEnd keep in step.
     */
    class Bucket {
        val entries = HashMap<String, Entry>()
        val order = ArrayDeque<String>()

        fun moveToEnd(key: String) {
            order.remove(key)
            order.addLast(key)
        }

        fun removeEntry(key: String): Entry? {
            order.remove(key)
            return entries.remove(key)
        }
    }

    private val buckets = HashMap<String, Bucket>()
    /**
     * Holds byte limits per bucket, not times; a bucket with no value here is never evicted.
     */
    private val expiries = HashMap<String, Long>()
    private val lock = LockHolder()

    /** Sets the byte limit of the bucket [name]; older entries are evicted beyond it. */
    fun setExpiry(name: String, maxByte: Long) {
        lock.acquire()
        try {
            // A limit of zero or less becomes 1, so at most the newest entry is kept, because
            // evict always spares the reserved key.
            expiries[name] = maxByte.coerceAtLeast(1L)
        } finally {
            lock.release()
        }
    }

    fun save(name: String, key: String, value: List<String>, ttl: Long): Boolean {
        lock.acquire()
        try {
            // An empty list is stored as a removal, so a later load returns null, not an empty
            // list.
            if (value.isEmpty()) {
                remove(name, key)
                return true
            }
            val root = getRootPath() ?: return false
            val encKey = encode(key)
            var totalSize = 0L
            var index = 0
            var writeOk = true
            for (str in value) {
                val arr = str.encodeToByteArray()
                // The recorded size is the UTF-8 length of the unsanitized string, e.g. "a%b" adds
                // 3 even though its file holds the 7-byte "a%0025b".
                totalSize += arr.size
                // For bucket "geo" and key "a b", item 0 goes to root + "geo#a%0020b#0".
                if (!FileWriter.writeBytes(root + encode(name) + "#" + encKey + "#" + index, sanitize(str).encodeToByteArray())) {
                    writeOk = false
                    break
                }
                index++
            }
            if (!writeOk) {
                // Drops any earlier entry for this key, so a failed save leaves nothing that load
                // would return.
                remove(name, key)
                return false
            }
            val bucket = getBucket(name)
            // Removing before addLast keeps the key in order only once, at the newest end.
            bucket.removeEntry(key)
            // With now 1000 and ttl 500, expireAt is 1500, and any load at 1500 or later drops the
            // entry.
            val expireAt = if (ttl == Long.MAX_VALUE) Long.MAX_VALUE
                           else TimeSource.now() + ttl
            bucket.entries[key] = Entry(expireAt, totalSize, value.size)
            bucket.order.addLast(key)
            // The new key is passed as reserved so it survives eviction even when it alone exceeds
            // the limit.
            evict(name, key)
            persistIndex(name)
            return true
        } finally {
            lock.release()
        }
    }

    fun load(name: String, key: String): List<String>? {
        lock.acquire()
        try {
            val bucket = getBucket(name)
            val entry = bucket.entries[key] ?: return null
            // Expiry is checked only when an entry is loaded or its bucket's index is read.
            if (entry.expireAt != Long.MAX_VALUE && TimeSource.now() >= entry.expireAt) {
                dropEntry(bucket, name, key)
                persistIndex(name)
                return null
            }
            val root = getRootPath() ?: return null
            val encKey = encode(key)
            val list = ArrayList<String>(entry.count)
            var i = 0
            while (i < entry.count) {
                // A missing file ends the loop early, leaving i below count, so the entry is
                // dropped below.
                val raw = FileCacheHolder.getFileAccessor().readFile(root + encode(name) + "#" + encKey + "#" + i) ?: break
                val value = unescape(raw)
                if (value == null) { // corrupt remove
                    dropEntry(bucket, name, key)
                    persistIndex(name)
                    return null
                }
                list.add(value)
                i++
            }
            if (i == entry.count) {
                // A hit moves the key in memory only; the index file gets the new order at the
                // next change that persists it.
                bucket.moveToEnd(key)
                return list
            }
            // Incomplete slot set: treat as corrupt.
            dropEntry(bucket, name, key)
            persistIndex(name)
            return null
        } finally {
            lock.release()
        }
    }

    fun remove(name: String, key: String) {
        lock.acquire()
        try {
            val bucket = getBucket(name)
            if (bucket.entries.containsKey(key)) {
                dropEntry(bucket, name, key)
                persistIndex(name)
            }
        } finally {
            lock.release()
        }
    }

    fun clearBucket(name: String) {
        lock.acquire()
        try {
            val bucket = getBucket(name)
            // Iterates a copy because dropEntry changes order.
            val keys = bucket.order.toList()
            for (k in keys) dropEntry(bucket, name, k)
            persistIndex(name)
        } finally {
            lock.release()
        }
    }

    private var rootPath: String? = null

    private fun getRootPath(): String? {
        // No separator is added later, so this string is used as the prefix exactly as returned.
        val r = rootPath ?: FileCacheHolder.getFileAccessor().cacheDir()
        return r?.trim()
    }

    private fun getBucket(name: String): Bucket {
        // The bucket is registered before parsing, so a missing or unreadable index file is not
        // read again.
        buckets[name]?.let { return it }
        val bucket = Bucket()
        buckets[name] = bucket
        val root = getRootPath() ?: return bucket
        val comment = FileCacheHolder.getFileAccessor().readFile(root + encode(name)) ?: return bucket
        val now = TimeSource.now()
        try {
            // Index lines are split by ';' and fields by tab, e.g. "1500\t12\t2\ta%0020b"; encode
            // escapes both characters, and lines with the wrong field count or bad numbers are
            // skipped.
            for (line in comment.split(';')) {
                if (line.isEmpty()) continue
                val parts = line.split('\t')
                if (parts.size != 4) continue
                val expireAt = parts[0].toLongOrNull() ?: continue
                val size = parts[1].toLongOrNull() ?: continue
                val count = parts[2].toIntOrNull() ?: continue
                val key = decode(parts[3]) ?: continue
                if (expireAt != Long.MAX_VALUE && now >= expireAt) {
                    // Expired lines have their files deleted and are left out; the index file is
                    // rewritten only at the next persist.
                    deleteFiles(name, key)
                    continue
                }
                // If a key appears twice, the first line wins.
                if (!bucket.entries.containsKey(key)) {
                    bucket.entries[key] = Entry(expireAt, size, count)
                    bucket.order.addLast(key)
                }
            }
        } catch (e: Throwable) {
            // Any exception discards the whole index, so the bucket starts empty while its item
            // files stay on disk.
            bucket.entries.clear()
            bucket.order.clear()
        }
        return bucket
    }

    private fun persistIndex(name: String) {
        val bucket = buckets[name] ?: return
        val root = getRootPath() ?: return
        val sb = StringBuilder()
        // Written oldest first, so getBucket rebuilds the same order; an empty bucket writes an
        // empty index.
        for (key in bucket.order) {
            val e = bucket.entries[key] ?: continue
            if (sb.isNotEmpty()) sb.append(';')
            sb.append(e.expireAt).append('\t').append(e.size).append('\t').append(e.count).append('\t')
                .append(encode(key))
        }
        FileWriter.writeBytes(root + encode(name), sb.toString().encodeToByteArray())
    }

    /** Drops the oldest entries other than [reserved] while the bucket exceeds its byte limit. */
    private fun evict(name: String, reserved: String) {
        val maxByte = expiries[name] ?: Long.MAX_VALUE
        if (maxByte == Long.MAX_VALUE) return
        val bucket = buckets[name] ?: return
        // With a limit of 10 and entries A(6), B(5) and a new C(4), the total of 15 drops A and
        // stops at 9.
        var capacity = bucket.entries.values.sumOf { it.size }
        val snapshot = bucket.order.toList()
        var idx = 0
        // The size check keeps at least one entry.
        while (capacity > maxByte && bucket.entries.size > 1) {
            val candidate = snapshot.getOrNull(idx++) ?: break
            if (candidate == reserved) continue
            val entry = bucket.entries[candidate] ?: continue
            dropEntry(bucket, name, candidate)
            capacity -= entry.size
        }
    }

    private fun dropEntry(bucket: Bucket, name: String, key: String) {
        bucket.removeEntry(key)
        deleteFiles(name, key)
    }

    /**
     * Deletes item files from index 0 upward until a delete fails, so the stored count is not
     * needed.
     */
    private fun deleteFiles(name: String, key: String) {
        val root = getRootPath() ?: return
        val encKey = encode(key)
        val prefix = root + encode(name) + "#" + encKey + "#"
        var i = 0
        while (FileCacheHolder.getFileAccessor().deleteFile("$prefix$i")) {
            i++
        }
    }

    /** Escapes every character outside [A-Za-z0-9._-] as '%' followed by four hex digits. */
    private fun encode(key: String): String {
        val sb = StringBuilder(key.length)
        for (ch in key) {
            val code = ch.code
            // Escaping '#', '%', ';' and tab keeps file names and index lines unambiguous, e.g. "a
            // b" becomes "a%0020b".
            if (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9' || ch == '.' || ch == '-' || ch == '_') {
                sb.append(ch)
            } else {
                sb.append('%')
                appendHex(sb, code)
            }
        }
        return sb.toString()
    }

    /**
     * Reverses encode and returns null on a truncated or non-hex escape, e.g. "%00z".
     */
    private fun decode(encoded: String): String? {
        val sb = StringBuilder(encoded.length)
        var i = 0
        while (i < encoded.length) {
            val ch = encoded[i]
            if (ch == '%') {
                if (i + 5 > encoded.length) return null
                val hex = encoded.substring(i + 1, i + 5)
                val value = hex.toIntOrNull(16) ?: return null
                sb.append(value.toChar())
                i += 5
            } else {
                sb.append(ch)
                i++
            }
        }
        return sb.toString()
    }

    /**
     * Escapes newline, carriage return and '%', so a literal '%' can't be read as the start of an
     * escape; "x\ny" becomes "x%000Ay".
     */
    private fun sanitize(value: String): String {
        val sb = StringBuilder(value.length)
        for (ch in value) {
            when (ch) {
                '\n' -> sb.append("%000A")
                '\r' -> sb.append("%000D")
                '%' -> sb.append("%0025")
                else -> sb.append(ch)
            }
        }
        return sb.toString()
    }

    /**
     * Accepts only the three codes that sanitize writes, so any other escape marks the item as
     * corrupt.
     */
    private fun unescape(value: String): String? {
        val sb = StringBuilder(value.length)
        var i = 0
        while (i < value.length) {
            val ch = value[i]
            if (ch == '%') {
                if (i + 5 > value.length) return null
                val hex = value.substring(i + 1, i + 5)
                val code = hex.toIntOrNull(16) ?: return null
                when (code) {
                    0x0A -> sb.append('\n')
                    0x0D -> sb.append('\r')
                    0x25 -> sb.append('%')
                    else -> return null // unknown escape -> corrupt entry
                }
                i += 5
            } else {
                sb.append(ch)
                i++
            }
        }
        return sb.toString()
    }

    private fun appendHex(sb: StringBuilder, code: Int) {
        // Shifts of 12, 8, 4 and 0 give four lowercase hex digits, e.g. a space (32) becomes
        // "0020"; a Char always fits in four.
        for (shift in (3 downTo 0).map { it * 4 }) {
            sb.append(((code ushr shift) and 0xF).toString(16))
        }
    }

    /**
     * size is the byte total counted by save, and count is the number of item files.
     */
    class Entry(val expireAt: Long, val size: Long, val count: Int)
}
