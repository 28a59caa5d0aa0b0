/*
 * Wraps the arguments of a parallel shop decision in a no-argument function object, so a caller
 * can run the completion step later just by invoking it; every invocation hands the same captured
 * values to ShopDecisionService.
 */
package com.garroto.hippo.hema_location_kmp.service.decision

import com.garroto.hippo.hema_location_kmp.model.KLocationSource
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo
import com.garroto.hippo.hema_location_kmp.service.cache.AddressChangeOrigin
import kotlin.jvm.internal.Ref

/**
 * 并行主判店回调
 *
 * 持有执行所需的全部参数，调用时转交给 ShopDecisionService 处理
 */
class ParallelDecideCallback(
    private val decideRef: Ref.ObjectRef<*>,
    private val service: ShopDecisionService,
    private val source: KLocationSource,
    private val origin: AddressChangeOrigin,
    private val callback: DecideResultCallback,
    private val poiRef: Ref.ObjectRef<*>,
    private val shopRef: Ref.ObjectRef<*>,
    private val addressId: String,
    private val info: KAddressShopInfo,
    private val forceRefresh: Boolean
) : () -> Any? {
    /**
     * Returns whatever the completion step returns. The Ref holders are passed as objects, so any
     * value written into them before the call is what the step reads.
     */
    override fun invoke(): Any? {
        // Named arguments bind each field to the parameter of the same name, so reordering the
        // constructor does not change what is passed.
        return ShopDecisionService.onParallelDecideComplete(
            decideRef = decideRef,
            service = service,
            source = source,
            origin = origin,
            callback = callback,
            poiRef = poiRef,
            shopRef = shopRef,
            addressId = addressId,
            info = info,
            forceRefresh = forceRefresh
        )
    }

}
