/*
 * Keeps second-level category responses and goods-list responses in two in-memory LRU caches,
 * backed by the disk key-value group `category`, and tags every entry with a timestamp and preload
 * flags. Reads check memory first and fall back to disk only when the disk switch is on. A disk
 * hit is parsed, copied into memory and then checked for age against the corrected clock. Writes
 * run through asyncPoster: they stamp fresh params, fill memory, store [responseText, paramsJson]
 * on disk and send preload events. Config, clock, events, disk and dispatch all go through
 * replaceable vars, and resetForTest restores every one of them.
 */
package com.garroto.hippo.hema_category_kmp.category.manager

import com.alibaba.fastjson.JSON
import com.android.alibaba.ip.runtime.IpChange
import com.garroto.hippo.hema_category_kmp.category.api.KCategoryCacheNativeOps
import com.garroto.hippo.hema_category_kmp.category.model.KCacheParams
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResultResp
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult
import com.garroto.hippo.hema_common_kmp.ConfigReader
import com.garroto.hippo.hema_common_kmp.annotation.Keep
import hema.location.DefaultTaskDispatcher
import hema.location.DiskCache
import hema.location.TxdCategory
import hema.location.parseBooleanOrNull

/**
 * 二级分类 + 商品列表的两级缓存管理（内存 LRU + 磁盘 `category` 组）。
 *
 * 所有外部副作用（KV / 客户端埋点）经可覆盖的 `var`：
 * - 配置：[config] → [ConfigReader]（`configOverride` 优先）
 * - 磁盘：[diskStore]（KV `category` 组）
 * - 异步：[asyncPoster] → [DefaultTaskDispatcher]
 * - 原生副作用：[nativeOps]（纠偏时间 / 预拉埋点，取自 `KCategoryCacheNativeOps`）
 */
@Keep
object KCategoryCacheManager {

    /**
     * Group name handed to DiskCache.setExpiry by ensureDisk.
     */
    const val DISK_GROUP = "category"
    /**
     * 50 * 1024 * 1024 = 52,428,800. getDiskCacheSize falls back to this when the config value is
     * null or does not parse as a Long.
     */
    private const val MAX_DISK_CACHE_SIZE = 50L * 1024L * 1024L
    /**
     * Both expiry windows are compared against differences of correctionTimeMillis values, so they
     * are in milliseconds. 360000 ms is 6 minutes for categories.
     */
    private const val DEFAULT_CATEGORY_EXPIRES = "360000"
    /**
     * 180000 ms is 3 minutes for goods lists.
     */
    private const val DEFAULT_GOODS_EXPIRES = "180000"

    /** 内存缓存条目：响应文本 + 缓存参数 */
    class CacheEntry(val responseText: String?, val cacheParams: KCacheParams?)

    /**
     * Keyed by the caller's category key and constructed with capacity 15; the goods cache below
     * is keyed by request URL and built with 20.
     */
    private val secondCatItemsMemoryCache = LruCache2<String, CacheEntry>(15)
    private val goodsItemsMemoryCache = LruCache2<String, CacheEntry>(20)

    /**
     * Makes ensureDisk apply the disk size limit only once. clearCache and resetForTest set it
     * back to false so the limit is applied again.
     */
    private var diskSizeInited = false

    /** 可覆盖的配置读取（优先于 [ConfigReader]）；测试注入。 */
    internal var configOverride: ((String, String) -> String?)? = null

    /** 可覆盖的异步投递（默认交给 [DefaultTaskDispatcher]）；测试注入。 */
    internal var asyncPoster: ((() -> Unit) -> Unit) = { task -> DefaultTaskDispatcher.instance.post(task) }

    /** 可覆盖的磁盘 KV；测试注入。 */
    internal var diskStore: CategoryDataSource = CategoryDataSourceHolder.getDefaultSource()

    /** 可覆盖的原生副作用桥。 */
    var nativeOps: KCategoryCacheNativeOps = KCategoryCacheNativeOps()

    /** 恢复所有缓存与可覆盖项的初始状态。 */
    internal fun resetForTest() {
        secondCatItemsMemoryCache.clear()
        goodsItemsMemoryCache.clear()
        diskSizeInited = false
        configOverride = null
        asyncPoster = { task -> DefaultTaskDispatcher.instance.post(task) }
        diskStore = CategoryDataSourceHolder.getDefaultSource()
        nativeOps = KCategoryCacheNativeOps()
    }

    // ── 配置开关 ──────────────────────────────────────────────────────────────

    fun isCacheEnable(): Boolean = configBool("category_cache_enable", true)

    fun isDiskCacheEnable(): Boolean = configBool("category_disk_cache_enable", true)

    /**
     * A non-numeric config value such as "abc" yields null from toLongOrNull and falls back to
     * 52,428,800.
     */
    fun getDiskCacheSize(): Long =
        config("category_disk_max_cache_size", MAX_DISK_CACHE_SIZE.toString())?.toLongOrNull() ?: MAX_DISK_CACHE_SIZE

    fun getCategoryCacheExpiresTime(): Long =
        config("category_cache_expire_time", DEFAULT_CATEGORY_EXPIRES)?.toLongOrNull()
            ?: DEFAULT_CATEGORY_EXPIRES.toLong()

    fun getGoodsListCacheExpiresTime(): Long =
        config("category_goods_cache_expire_time", DEFAULT_GOODS_EXPIRES)?.toLongOrNull()
            ?: DEFAULT_GOODS_EXPIRES.toLong()

    /**
     * Null params always count as expired. The comparison is strict, so an entry cached at
     * 1,000,000 is still fresh at 1,360,000 and expired at 1,360,001.
     */
    fun isCategoryExpire(params: KCacheParams?): Boolean {
        if (params == null) return true
        val now = nativeOps.correctionTimeMillis()
        return now - params.cacheTimeMillis > getCategoryCacheExpiresTime()
    }

    /**
     * Same rule as isCategoryExpire, but it uses the goods window (180000 by default).
     */
    fun isGoodsListExpire(params: KCacheParams?): Boolean {
        if (params == null) return true
        val now = nativeOps.correctionTimeMillis()
        return now - params.cacheTimeMillis > getGoodsListCacheExpiresTime()
    }

    // ── 二级分类缓存 ──────────────────────────────────────────────────────────

    @JvmOverloads
    fun getSecondCatItems(key: String, isMaskData: Boolean = true): KSecondCategoryResult? {
        // Any exception thrown while reading or parsing sets the result to null.
        var result: KSecondCategoryResult? = null
        var params: KCacheParams? = null
        try {
            val entry = secondCatItemsMemoryCache.get(key)
            if (entry != null) {
                params = entry.cacheParams
                // A stale memory entry is evicted and the method returns null at once, without
                // trying disk and without sending a hit event.
                if (isCategoryExpire(params)) {
                    secondCatItemsMemoryCache.remove(key)
                    return null
                }
                // With isMaskData false, an empty result carrying only cacheParams is returned, so
                // callers can test whether a fresh entry exists without parsing the JSON.
                if (isMaskData) {
                    result = KCategoryDataManager.wrapJson(entry.responseText)
                    result?.responseText = entry.responseText
                } else {
                    result = KSecondCategoryResult()
                }
                result?.cacheParams = params
            } else if (isDiskCacheEnable()) {
                ensureDisk()
                // The disk value list holds the response text at index 0 and the params JSON at
                // index 1, as written by putSecondCatItems.
                val cacheValue = diskStore.fetchList(key) ?: return null
                val paramsText = cacheValue.getOrNull(1)
                // Missing params leave params null, and the final expiry check then rejects this
                // disk hit.
                params = if (paramsText.isNullOrEmpty()) null else JSON.parseObject(paramsText, KCacheParams::class.java)
                if (isMaskData) {
                    val responseText = cacheValue.getOrNull(0)
                    if (!responseText.isNullOrEmpty()) {
                        result = KCategoryDataManager.wrapJson(responseText)
                        if (result != null) {
                            result.responseText = responseText
                            // Only a disk entry that parsed successfully is copied into memory,
                            // together with its original params, so it keeps its original age.
                            secondCatItemsMemoryCache.put(key, CacheEntry(responseText, params))
                        }
                    }
                } else {
                    result = KSecondCategoryResult()
                }
                result?.cacheParams = params
            }
        } catch (_: Exception) {
            result = null
        }

        // This hit event is sent before the final freshness check below, so a stale preloaded
        // entry loaded from disk still reports a hit.
        result?.let {
            val cp = it.cacheParams
            if (cp != null && cp.isPreLoad) {
                nativeOps.customEvent(
                    "Page_SubNavigation", "preloadCategoryHit", 0,
                    mapOf("isBehavior" to (if (it.cacheParams?.isBehavior == true) "1" else "0"))
                )
            }
        }

        // This is the final freshness gate for both the memory and the disk paths. For example, a
        // disk entry cached 400000 ms ago is returned as null here.
        return if (result != null && !isCategoryExpire(result.cacheParams)) result else null
    }

    /**
     * The method does nothing when the cache switch is off. Everything else runs inside
     * asyncPoster, so a get called right after a put can still miss. The passed result object has
     * its cacheParams replaced.
     */
    fun putSecondCatItems(key: String, result: KSecondCategoryResult, isPreLoad: Boolean, isBehavior: Boolean) {
        if (!isCacheEnable()) return
        asyncPoster {
            val params = KCacheParams().apply {
                cacheTimeMillis = nativeOps.correctionTimeMillis()
                this.isPreLoad = isPreLoad
                this.isBehavior = isBehavior
            }
            result.cacheParams = params
            secondCatItemsMemoryCache.put(key, CacheEntry(result.responseText, params))

            val responseText = result.responseText
            // A null responseText still creates a memory entry but skips the disk write.
            if (isDiskCacheEnable() && responseText != null) {
                ensureDisk()
                // 磁盘缓存 value = [responseText, cacheParamsJson]
                diskStore.store(key, listOf(responseText, JSON.toJSONString(params)))
            }

            // The preload event is sent only for preloaded writes; its isBehavior value is "1" or
            // "0".
            if (isPreLoad) {
                nativeOps.customEvent(
                    "Page_SubNavigation", "preloadCategory", 0,
                    mapOf("isBehavior" to (if (isBehavior) "1" else "0"))
                )
            }
        }
    }

    // ── 商品列表缓存 ──────────────────────────────────────────────────────────

    @JvmOverloads
    fun getGoodsItems(requestUrl: String, isMaskData: Boolean = true): KCategoryItemResult? {
        var result: KCategoryItemResult? = null
        var params: KCacheParams? = null
        try {
            val entry = goodsItemsMemoryCache.get(requestUrl)
            if (entry != null) {
                params = entry.cacheParams
                // Memory hits are checked here against the category window and again at the end
                // against the goods window, so both limits apply; with the defaults, the shorter
                // 180000 ms is the one that matters.
                if (isCategoryExpire(params)) {
                    goodsItemsMemoryCache.remove(requestUrl)
                    return null
                }
                if (isMaskData) {
                    val respResult = entry.responseText?.let { JSON.parseObject(it, KCategoryItemResultResp::class.java) }
                    result = respResult?.data
                    result?.responseText = entry.responseText
                } else {
                    result = KCategoryItemResult()
                }
                result?.cacheParams = params
            } else if (isDiskCacheEnable()) {
                ensureDisk()
                val cacheValue = diskStore.fetchList(requestUrl) ?: return null
                val paramsText = cacheValue.getOrNull(1)
                // An empty params text skips this early return, but params then stays null and the
                // final check rejects the result.
                if (!paramsText.isNullOrEmpty()) {
                    params = JSON.parseObject(paramsText, KCacheParams::class.java)
                    // 磁盘命中时磁盘上的 expireTime 仍生效
                    if (isGoodsListExpire(params)) return null
                }
                if (isMaskData) {
                    val responseText = cacheValue.getOrNull(0)
                    if (!responseText.isNullOrEmpty()) {
                        val wrap = JSON.parseObject(responseText, KCategoryItemResultResp::class.java)
                        result = wrap?.data
                        if (result != null) {
                            result.responseText = responseText
                            // A successfully parsed disk hit is copied into memory with its disk
                            // params, so its age carries over.
                            goodsItemsMemoryCache.put(requestUrl, CacheEntry(responseText, params))
                        }
                    }
                } else {
                    result = KCategoryItemResult()
                }
                result?.cacheParams = params
            }
        } catch (_: Exception) {
            result = null
        }

        result?.let {
            val cp = it.cacheParams
            // Unlike the category path, the goods hit event is sent only when the result is still
            // fresh.
            if (cp != null && cp.isPreLoad && !isGoodsListExpire(it.cacheParams)) {
                nativeOps.customEvent(
                    "Page_SubNavigation", "preloadGoodsItemHit", 0,
                    mapOf("isPreLoadNear" to (if (it.cacheParams?.isPreLoadNear == true) "1" else "0"))
                )
            }
        }

        // The final gate uses the goods window; null params make the result null.
        return if (result != null && !isGoodsListExpire(result.cacheParams)) result else null
    }

    /**
     * Same flow as putSecondCatItems, but it records isPreLoadNear instead of isBehavior and
     * writes under the request URL.
     */
    fun putGoodsItems(requestUrl: String, result: KCategoryItemResult, isPreLoad: Boolean, isPreLoadNear: Boolean) {
        if (!isCacheEnable()) return
        asyncPoster {
            val params = KCacheParams().apply {
                cacheTimeMillis = nativeOps.correctionTimeMillis()
                this.isPreLoad = isPreLoad
                this.isPreLoadNear = isPreLoadNear
            }
            result.cacheParams = params
            goodsItemsMemoryCache.put(requestUrl, CacheEntry(result.responseText, params))

            val responseText = result.responseText
            if (isDiskCacheEnable() && responseText != null) {
                ensureDisk()
                diskStore.store(requestUrl, listOf(responseText, JSON.toJSONString(params)))
            }

            if (isPreLoad) {
                nativeOps.customEvent(
                    "Page_SubNavigation", "preloadGoodsItem", 0,
                    mapOf("isPreLoadNear" to (if (isPreLoadNear) "1" else "0"))
                )
            }
        }
    }

    /**
     * Only the memory entry is removed. A disk copy, if present, can still be loaded and copied
     * back into memory by the next getGoodsItems.
     */
    fun removeGoodsItems(requestUrl: String) {
        goodsItemsMemoryCache.remove(requestUrl)
    }

    /**
     * Memory is always cleared. A failure during ensureDisk or the disk clear is swallowed; if
     * ensureDisk throws, the disk is not cleared and diskSizeInited keeps its value.
     */
    fun clearCache() {
        secondCatItemsMemoryCache.clear()
        goodsItemsMemoryCache.clear()
        try {
            ensureDisk()
            diskStore.clear()
            diskSizeInited = false
        } catch (_: Exception) {
            // ignore
        }
    }

    // ── 内部工具 ──────────────────────────────────────────────────────────────

    private fun config(key: String, default: String): String? {
        // A non-null override value wins. If the override returns null, the lookup falls through
        // to ConfigReader under the TxdCategory category name.
        configOverride?.invoke(key, default)?.let { return it }
        return ConfigReader.instance.getString(TxdCategory.getCategoryName(), key, default)
    }

    /**
     * If parseBooleanOrNull returns null, or config returns null, the given default is used.
     */
    private fun configBool(key: String, default: Boolean): Boolean =
        config(key, if (default) "true" else "false")?.let { parseBooleanOrNull(it) } ?: default

    /**
     * Called before every disk read, write and clear, so the group's size limit is set before the
     * disk store is touched.
     */
    private fun ensureDisk() {
        if (diskSizeInited) return
        DiskCache.setExpiry(DISK_GROUP, getDiskCacheSize())
        diskSizeInited = true
    }
}
