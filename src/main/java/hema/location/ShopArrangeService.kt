/*
 * Queries the shop delivery range list through the request service from LocationManager2. The list
 * and its modification timestamp (GMT) are persisted in CacheStoreProxy under
 * hema_location_arrange, so later queries can send the stored GMT for incremental results.
 * queryArrange picks the geoCode, decides whether to send the stored GMT or 0, and on success
 * stores both and notifies the listener. getArrangeModels only reads the persisted list. The
 * in-memory isArrangeQueried and lastGeoCode block repeat queries until a failure or reset.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_common_kmp.filesystem.CacheStoreProxy
import com.garroto.hippo.hema_location_kmp.model.data.KArrangeModel
import com.garroto.hippo.hema_location_kmp.service.cache.GeoCache

/**
 * 门店配货范围服务
 *
 * 封装门店配送范围的查询、缓存和与 MTOP 的交互，
 * 以及 geoCode 的校验、GMT（门店配送范围列表修改时间戳）的管理。
 *
 * GMT：
 * - 表示门店配送范围列表上次被修改时的时间戳
 * - 传入 GMT = 0：首次查询，获取完整数据
 *
 * 调用 [queryArrange] 完成门店配送范围的查询与缓存，
 * 在需要获取门店配送范围数据时调用 [getArrangeModels]。
 */
class ShopArrangeService private constructor() {

    companion object {

        /**
         * Created on the first read of instance and reused afterwards.
         */
        private var INSTANCE: ShopArrangeService? = null

        val instance: ShopArrangeService
            get() {
                return INSTANCE ?: ShopArrangeService().also { INSTANCE = it }
            }
    }

    /**
     * Used here only to supply a fallback geoCode.
     */
    private val cache: GeoCache = GeoCache.instance

    /** 上次查询门店范围时使用的 geoCode */
    private var lastGeoCode: String = ""

    /** 是否已完成首次门店范围查询（防重复调用） */
    private var isArrangeQueried: Boolean = false

    /**
     * 门店配送范围查询监听器
     * 
     * 当门店配送范围查询成功并缓存后，回调通知上层组件刷新数据
     */
    interface ArrangeQueryListener {
        /**
         * 门店配送范围查询成功时的回调
         * @param arrangeList 查询到的门店配送范围列表
         */
        fun onArrangeLoaded(arrangeList: List<KArrangeModel>)
    }

    private var arrangeQueryListener: ArrangeQueryListener? = null

    /**
     * 查询并缓存门店配送范围列表
     *
     * 内部自动从缓存读取上次的 GMT，传入 MTOP 做增量比较，
     * 返回数据后自动完成持久化缓存和 GMT 更新。
     *
     * @param geoCode 地理编码；传空时自动从缓存获取
     */
    fun queryArrange(geoCode: String) {
        // 防重复调用：已查询过则跳过
        if (isArrangeQueried) {
            return
        }
        // The flag is set before the asynchronous request, so calls made while it is in flight
        // also return early. It is cleared only when the service is missing, when the request
        // fails, or on reset.
        isArrangeQueried = true

        // 传入的 geoCode 不应为空，降级从缓存获取
        var effectiveGeoCode = geoCode
        if (effectiveGeoCode.isEmpty()) {
            effectiveGeoCode = cache.getCachedGeoCode()
        }

        // 从当前缓存读取 GMT 用于 MTOP 增量查询
        var arrangeModelGmt = loadGmt()

        // 读取当前缓存列表
        val cachedList = loadCachedArrangeList()

        // GMT 存储在缓存中，检测缓存是否有效
        // 如果缓存被清除（列表为空），需要将 GMT 重置为 0，强制网络请求
        if (cachedList.isEmpty()) {
            // An empty cache (no entry, a parse error or an empty list) forces a full query even
            // if a GMT is stored.
            arrangeModelGmt = 0L
        }

        // geoCode 变化时重置 GMT，强制重新查询所有门店配送范围列表
        if (lastGeoCode.isEmpty() || lastGeoCode != effectiveGeoCode) {
            // Example: on the first call after the service is created, lastGeoCode is empty, so
            // GMT 0 is sent even when a list is cached. After a failure, a retry with the same
            // geoCode sends the stored GMT.
            arrangeModelGmt = 0L
        }

        // 更新当前 geoCode
        lastGeoCode = effectiveGeoCode

        // 通过 locationRequestHelper 获取门店配送范围列表，并接收 GMT 做增量标识
        val service = LocationManager2.getRequestService()
        // lastGeoCode has already been updated at this point, so a later call with the same
        // geoCode will keep the stored GMT.
        if (service == null) {
            KLog.e("KLocation.ShopAndArrangeService", "locationRequestHelper 未初始化，无法查询")
            isArrangeQueried = false
            return
        }

        service.requestShopListAndScope(
            geocode = effectiveGeoCode,
            gmtModified = arrangeModelGmt,
            callback = object : ArrangeCallback {
                // On success isArrangeQueried stays true, so further queryArrange calls return
                // early until reset is called.
                override fun onArrange(arrangeList: List<KArrangeModel>, gmtModified: Long, ) {
                    // 查询成功后自动缓存列表并保存 GMT（供下次增量查询使用）
                    saveArrangeList(arrangeList)
                    // The saved GMT is what the next query sends, unless the cached list is empty
                    // or the geoCode has changed.
                    saveGmt(gmtModified)

                    // 重新读取缓存
                    val savedList = loadCachedArrangeList()

                    // 通知上层组件门店配送范围已加载完成，需要刷新数据
                    if (arrangeQueryListener != null) {
                        // The listener receives the list exactly as the service delivered it.
                        arrangeQueryListener?.onArrangeLoaded(arrangeList)
                    }
                }

                // The cached list and GMT are left untouched, so the retry starts from the
                // previous incremental state.
                override fun onFailure(errorCode: String, errorMsg: String) {
                    KLog.e(
                        "KLocation.ShopAndArrangeService",
                        "MTOP 回调 onError: errorCode=$errorCode, errorMsg=$errorMsg"
                    )
                    // 查询失败时不缓存列表，GMT 保持不变，下次仍会重试
                    // 重置标志位，允许重试
                    isArrangeQueried = false
                }
            }
        )
    }

    /**
     * Reads persistent storage on every call and never starts a query; it returns an empty list
     * when nothing is stored or parsing fails.
     */
    fun getArrangeModels(): List<KArrangeModel> {
        val cached = loadCachedArrangeList()
        return cached
    }

    /**
     * 重置门店配送范围管理状态
     *
     * 确保能够重新触发门店配送范围查询
     */
    fun reset() {
        // Only the GMT is cleared; the cached list stays, but the emptied lastGeoCode forces GMT 0
        // on the next query anyway.
        saveGmt(0L)
        lastGeoCode = ""
        isArrangeQueried = false
    }

    /**
     * 设置门店配送范围查询监听器
     *
     * @param listener 监听器实例，传 null 可清除
     */
    fun setArrangeQueryListener(listener: ArrangeQueryListener?) {
        // Only one listener is held; setting a new one replaces the previous one.
        arrangeQueryListener = listener
    }

    // ================================================================
    //  私有方法 - 门店配送范围列表缓存管理
    // ================================================================

    /**
     * 从缓存读取上次返回的配送范围列表，没有则返回空列表
     */
    private fun loadCachedArrangeList(): List<KArrangeModel> {
        try {
            // A stored value that is not a String becomes null through the safe cast and yields an
            // empty list.
            val jsonStr = CacheStoreProxy.instance.getValue(
                "hema_location_arrange",
                "arrange_model_list"
            ) as? String
            if (jsonStr.isNullOrEmpty()) {
                return emptyList()
            }
            return JSON.parseArray(jsonStr, KArrangeModel::class.java) ?: emptyList()
        } catch (_: Exception) {
            return emptyList()
        }
    }

    /**
     * 缓存配送范围列表到持久化存储
     */
    private fun saveArrangeList(list: List<KArrangeModel>) {
        try {
            val jsonStr = if (list != null) {
                JSON.toJSONString(list)
            } else {
                ""
            }
            // The list and the GMT are written with the same 604800000L argument.
            CacheStoreProxy.instance.putValue(
                "hema_location_arrange",
                "arrange_model_list",
                jsonStr,
                604800000L
            )
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 从缓存读取上次的 GMT，没有则返回 0
     */
    private fun loadGmt(): Long {
        try {
            val value = CacheStoreProxy.instance.getValue(
                "hema_location_arrange",
                "arrange_model_gmt"
            ) as? String
            // The GMT is stored as a decimal string; a missing or unparsable value reads as 0,
            // which requests full data.
            return value?.toLongOrNull() ?: 0L
        } catch (_: Exception) {
            return 0L
        }
    }

    /**
     * 缓存 GMT 到持久化存储
     */
    private fun saveGmt(gmt: Long) {
        try {
            CacheStoreProxy.instance.putValue(
                "hema_location_arrange",
                "arrange_model_gmt",
                gmt.toString(),
                604800000L
            )
        } catch (e: Exception) {
            // ignore
        }
    }
}
