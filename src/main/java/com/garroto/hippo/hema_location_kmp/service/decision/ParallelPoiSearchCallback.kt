package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo
import com.garroto.hippo.hema_location_kmp.model.poi.PoiConverter
import hema.location.PoiListCallback
import kotlin.jvm.internal.Ref

/**
 * 并行：POI 搜索结果回调适配器。
 *
 * 成功时取第一条 POI 写入 [poiRef]，并在允许时写入 geo 缓存，
 * 失败时仅记录日志。无论成败，都调用 [counter] 的 arrive 向计数器报到。
 *
 * @param poiRef POI 搜索结果输出容器
 * @param geoCode 关联的地址 geoCode，用于判断能否写入 POI 缓存
 * @param counter 完成计数器，POI 搜索完成后调用 [ShopDecisionService.CompletionCounter.arrive]
 */
internal class ParallelPoiSearchCallback(
    private val poiRef: Ref.ObjectRef<KPOIInfo?>,
    private val service: ShopDecisionService,
    private val geoCode: String,
    private val counter: ShopDecisionService.CompletionCounter
) : PoiListCallback {

    override fun onPoiList(list: List<KPOIInfo>) {
        if (list.isNotEmpty()) {
            // Only the first entry is kept. An empty list leaves poiRef at whatever value it held
            // before.
            poiRef.element = list[0]
            // 仅在该 geoCode 允许写入时缓存第一条 POI
            if (service.canWritePoiToGeoCache(geoCode, "并行POI搜索")) {
                service.getGeoCache().put(PoiConverter.toPoi(list[0]))
            }
        }
        // arrive() runs on every success path, including an empty list, so this search always
        // reports to the counter.
        counter.arrive()
    }

    override fun onPoiError(errorCode: String, errorMsg: String) {
        KLog.e("KLocation.ShopDecisionService", "【并行】POI 搜索失败: $errorCode - $errorMsg")
        // On error poiRef is not written, and the search still counts as finished.
        counter.arrive()
    }
}
