package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_common_kmp.KLog
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity
import hema.location.ShopDecideSource
import kotlin.jvm.internal.Ref

/**
 * 并行：判店回调适配器。
 *
 * 成功时将 [KShopDecideEntity] 写入 [resultRef]，
 * 失败时向 [errorRef] 写入错误码和消息。
 * 无论成败，都调用 [ShopDecisionService.CompletionCounter.arrive] 向计数器报到。
 *
 * @param resultRef 判店结果输出容器
 * @param counter 完成计数器，判店完成后调用 [ShopDecisionService.CompletionCounter.arrive]
 * @param errorRef 判店错误信息输出容器
 */
internal class ParallelShopDecideCallback(
    private val resultRef: Ref.ObjectRef<KShopDecideEntity?>,
    private val counter: ShopDecisionService.CompletionCounter,
    private val errorRef: Ref.ObjectRef<Pair<String, String>?>
) : ShopDecideSource {
    override val onDecide: (KShopDecideEntity) -> Unit = { entity -> storeDecideResult(counter, resultRef, entity) }
    override val onError: (String, String) -> Unit = { errorCode: String, errorMsg: String -> storeDecideError(counter, errorRef, errorCode, errorMsg) }

    /** 成功回调：将判店结果写入引用容器并通知计数器。 */
    private fun storeDecideResult(
        counter: ShopDecisionService.CompletionCounter,
        decideRef: Ref.ObjectRef<KShopDecideEntity?>,
        result: KShopDecideEntity
    ) {
        // The result is stored before arrive(), so whatever runs once the counter completes can
        // already read it.
        decideRef.element = result
        counter.arrive()
    }

    /** 失败回调：将错误信息写入引用容器并通知计数器。 */
    private fun storeDecideError(
        counter: ShopDecisionService.CompletionCounter,
        decideErrorRef: Ref.ObjectRef<Pair<String, String>?>,
        errorCode: String,
        errorMsg: String
    ) {
        KLog.e("KLocation.ShopDecisionService", "【并行】主判店请求失败: $errorCode - $errorMsg")
        // The error pair is likewise written before arrive(). A success leaves errorRef untouched and
        // an error leaves resultRef untouched, so a reader can tell the outcomes apart by which one is
        // set.
        decideErrorRef.element = Pair(errorCode, errorMsg)
        counter.arrive()
    }
}
