/*
 * Wraps a DecideResultCallback so that each main-decision outcome passes through reporting and
 * flag handling before the wrapped callback sees it. Success and error each report to HemaReporter
 * and send a tracking event keyed by geoCode, then clear the service's in-progress flag, then
 * forward. A guide-switch request only clears the flag and forwards. A confirmation request
 * forwards untouched, leaving the flag as it was.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy
import com.garroto.hippo.hema_location_kmp.platform.DismissListener
import hema.location.HemaReporter
import hema.location.TrackingClient

/**
 * 主判店结果回调适配类
 *
 * 包装外部传入的 [DecideResultCallback]，在成功、失败、策略三个环节
 * 分别插入额外逻辑：
 * - 上报主判店结果/错误到 [MainDecideReporter]
 * - 更新埋点追踪事件（TrackingClient）
 * - 通过 [ShopDecisionService.setDecideInProgress] 重置判店进行中标志位
 *
 * @param geoCode      请求发起时的地址 geoCode，用于上报上下文
 * @param service      [ShopDecisionService] 实例，用于访问 inProgress 标志
 * @param callback     外部传入的原始回调，最终结果委托给它
 */
internal class ShopDecideMainCallback(
    private val geoCode: String,
    private val service: ShopDecisionService,
    private val callback: DecideResultCallback
) : DecideResultCallback {

    override fun onDecideSuccess(entity: KShopDecideEntity) {
        val info = entity.addressShopInfo
        // A null anywhere along addressShopInfo, shopGroupEntity or shopIds gives the same
        // fallback. The report and the tracking event therefore always receive identical shopIds.
        val shopIds = info?.shopGroupEntity?.shopIds ?: ""
        HemaReporter.INSTANCE.reportMainDecide(geoCode, shopIds)
        TrackingClient.customEvent(
            "location_service", "shop_decide_main", "a211289.28272093", "main.success",
            mapOf("geoCode" to geoCode, "shopIds" to shopIds)
        )
        // The flag is cleared before the wrapped callback runs. Code inside that callback
        // therefore already sees no decision in progress.
        service.setDecideInProgress(false)
        callback.onDecideSuccess(entity)
    }

    /**
     * Mirrors onDecideSuccess, with errorCode and errorMsg taking the place of shopIds in both the
     * report and the event.
     */
    override fun onDecideError(errorCode: String, errorMsg: String) {
        HemaReporter.INSTANCE.reportMainDecideError(geoCode, errorCode, errorMsg)
        TrackingClient.customEvent(
            "location_service", "shop_decide_main", "a211289.28272093", "main.fail",
            mapOf("geoCode" to geoCode, "errorCode" to errorCode, "errorMsg" to errorMsg)
        )
        service.setDecideInProgress(false)
        callback.onDecideError(errorCode, errorMsg)
    }

    /**
     * This ends the decision as far as the flag is concerned, but nothing is reported or tracked
     * on this path.
     */
    override fun onNeedGuideSwitch(
        result: KShopDecideEntity,
        strategy: MainDecideShopPopSwitchStrategy,
        defaultShopInfo: KAddressShopInfo,
        dismissListener: DismissListener
    ) {
        service.setDecideInProgress(false)
        callback.onNeedGuideSwitch(result, strategy, defaultShopInfo, dismissListener)
    }

    /**
     * The in-progress flag is not touched here. The wrapped callback's Boolean is returned
     * unchanged, and the action is passed along without being invoked.
     */
    override fun onConfirmRequired(
        result: KShopDecideEntity,
        defaultBizGroupType: String,
        action: () -> Unit,
    ): Boolean {
        return callback.onConfirmRequired(result, defaultBizGroupType, action)
    }
}
