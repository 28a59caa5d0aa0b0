/*
 * Handles a guarantee-service action on an order page. handle collects link and id fields from the
 * action parameters, may first apply for the guarantee, and then calls routeGuaranteeAction. That
 * method either opens a native alert or forwards the link. A native alert needs queryLayerInfo to
 * fetch the layer content over MTOP before the alert message goes to the page's handler. Loading
 * show and hide signals go through the context's named handlers around each network call, and each
 * network failure ends in a toast with no further routing.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ActionContext
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.ErrorHandler
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.JsonBridge
import com.garroto.hippo.hema_common_kmp.MapEncoder
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.OrderPresenter
import com.garroto.hippo.hema_common_kmp.ui.Toaster

class GuaranteeService : OrderPresenter {
    override fun handle(context: ActionContext) {
        var params: Map<String, Any?>? = context.params
        val args = context.args
        // The name defaults to HMPlatformGuaranteeService, and only that name turns on the
        // clickEvent override and the native-alert branch.
        val name = if (args.size > 0) args[0].toString() else "HMPlatformGuaranteeService"
        // A map in args[1] replaces context.params as a whole, not key by key.
        if (args.size > 1 && args[1] is Map<*, *>) params = args[1] as Map<String, Any?>
        println("服务保障：" + params)
        var linkUrl = ""
        var storeId = ""
        var linkType = ""
        var outOrderId = ""
        var guaranteeServiceId = ""
        // A missing or null key leaves the field as an empty string, because a null value prints
        // as "null".
        if ((params?.get("linkUrl")).toString() != "null") linkUrl = (params?.get("linkUrl")).toString()
        if ((params?.get("storeId")).toString() != "null") storeId = (params?.get("storeId")).toString()
        if ((params?.get("linkType")).toString() != "null") linkType = (params?.get("linkType")).toString()
        if ((params?.get("guaranteeServiceId")).toString() != "null") guaranteeServiceId = (params?.get("guaranteeServiceId")).toString()
        if ((params?.get("outOrderId")).toString() != "null") outOrderId = (params?.get("outOrderId")).toString()
        val isAlipayH5 = name == "HMPlatformGuaranteeService"
        // Under the default name, clickEvent fields replace the top-level ones, and the service id
        // comes from its "serviceId" key rather than "guaranteeServiceId".
        if (isAlipayH5 && params?.get("clickEvent") is Map<*, *>) {
            val clickEvent = params?.get("clickEvent") as Map<String, Any?>
            linkUrl = (clickEvent["linkUrl"]).toString()
            storeId = (clickEvent["storeId"]).toString()
            linkType = (clickEvent["linkType"]).toString()
            outOrderId = (clickEvent["outOrderId"]).toString()
            guaranteeServiceId = (clickEvent["serviceId"]).toString()
        }
        // statusCode must print as an integer: a value such as "1.0" or "x" makes toInt() throw
        // out of handle, while an absent value means 0.
        val statusCode = if ((params?.get("statusCode")).toString() != "null") run { val code = params?.get("statusCode"); code.toString() }.toInt() else 0
        // Status 1 applies first and routes only on success; any other non-zero status returns
        // without action, and 0 routes at once.
        if (statusCode != 0) {
            // Status 1 requires applying for the guarantee before continuing
            if (statusCode == 1) {
                context.handlers?.get("hm_loading_show")?.setData(JsonBridge.instance.encode(mutableListOf()))
                // Loading is hidden in the callback whatever the outcome, since every result path
                // in GuaranteeApplier ends by calling it.
                GuaranteeApplier.applyGuarantee(outOrderId, guaranteeServiceId, storeId) { success, resultMap ->
                    context.handlers?.get("hm_loading_hidden")?.setData(JsonBridge.instance.encode(mutableListOf()))
                    if (success) {
                        routeGuaranteeAction(context, isAlipayH5, linkType, linkUrl, outOrderId, guaranteeServiceId)
                    }
                }
            }
            return
        }
        routeGuaranteeAction(context, isAlipayH5, linkType, linkUrl, outOrderId, guaranteeServiceId)
    }

    fun routeGuaranteeAction(context: ActionContext, isAlipayH5Native: Boolean, linkType: String, linkUrl: String, outOrderId: String, guaranteeServiceId: String) {
        // The native path needs both the default handler name and a linkType of "native"; every
        // other case forwards linkUrl.
        if (isAlipayH5Native && linkType == "native") {
            queryLayerInfo(context, outOrderId, guaranteeServiceId) { data ->
                val msg = mutableMapOf<String, Any?>(
                    "type" to "alert",
                    "data" to MapEncoder.encode(data.toMutableMap())
                )
                if (context.handlers != null) {
                    context.handlers!!["HMPlatformGuaranteeService"]!!.setData(MapEncoder.encode(listOf(msg)))
                }
            }
        } else {
            if (context.handlers != null) {
                // The page is told to refresh its popup before linkUrl is passed to
                // ErrorHandler.handle with the code 1006.
                context.handlers?.get("orderPopRefresh")?.setData(JsonBridge.instance.encode(mutableListOf()))
            }
            ErrorHandler.handle(linkUrl, null, 1006)
        }
    }

    /**
     * callback runs only when the response carries a "data" object; every other outcome shows a
     * toast and never calls it, so no alert is sent.
     */
    fun queryLayerInfo(context: ActionContext, orderId: String, serviceId: String, callback: (Map<String, Any?>) -> Unit) {
        context.handlers?.get("hm_loading_show")?.setData(JsonBridge.instance.encode(mutableListOf()))
        val data = mapOf("orderId" to orderId, "serviceId" to serviceId)
        val request = MtopRequest2().apply {
            api = "mtop.hema.gs.toc.api.trade.layer.query"
            version = "1.0"
            this.data = data
            needLogin = true
        }
        EventDispatcher.instance.dispatch(request, object : ApiCallback {
            override fun onSuccess(result: ApiResult) {
                // Loading is hidden first on both the success and error paths, before any parsing,
                // so a parse failure does not leave it showing.
                context.handlers?.get("hm_loading_hidden")?.setData(JsonBridge.instance.encode(mutableListOf()))
                if (result.status == "SUCCESS") {
                    try {
                        val json = result.data
                        val response = if (json == null) null else JSON.parseObject(json, Map::class.java) as Map<String, Any?>?
                        if (response != null && response["data"] is Map<*, *>) {
                            val resultData = response["data"] as Map<String, Any?>
                            callback(resultData)
                        } else {
                            Toaster.show("获取数据失败")
                        }
                    } catch (e: Exception) {
                        Toaster.show("获取数据失败")
                        val trackArgs = mutableMapOf(
                            "class" to "HMPlatformGuaranteeSubscriber",
                            "api" to "mtop.hema.gs.toc.api.trade.layer.query"
                        )
                        // The exception is also recorded as a request-error tracking event tagged
                        // with this API name.
                        KmpTracker.trackEvent("Page_OrderDetail", "kmp_request_error", "error", "1", trackArgs)
                    }
                } else {
                    Toaster.show(result.message ?: "获取数据失败")
                }
            }
            override fun onError(result: ApiResult?, e: Throwable?) {
                context.handlers?.get("hm_loading_hidden")?.setData(JsonBridge.instance.encode(mutableListOf()))
                Toaster.show(result?.message ?: "获取数据失败")
            }
        })
    }
}
