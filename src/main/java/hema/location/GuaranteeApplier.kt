/*
 * Submits a guarantee-service application for an order through a logged-in MTOP call and reports
 * the outcome to a callback supplied by the caller. The request carries the order, service and
 * store ids plus a fixed source of "1". The response JSON is read as a map whose "data" object may
 * hold a nested "model" with its own status fields. On success the "data" map goes to the
 * callback. A refused application shows a dialog built from the status title and description, or a
 * toast when both are blank. Transport errors, non-SUCCESS statuses, bodies without a "data"
 * object and parse exceptions all end in a toast and a false callback.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.ui.AlertDialogBuilder

object GuaranteeApplier {
    /**
     * The callback receives true with a mutable copy of the response's "data" object on success,
     * and false with an empty map on the failure paths.
     */
    fun applyGuarantee(outOrderId: String, guaranteeServiceId: String, storeId: String, callback: (Boolean, Map<String, Any?>) -> Unit) {
        val data = mapOf(
            "outOrderId" to outOrderId,
            "guaranteeServiceId" to guaranteeServiceId,
            "storeId" to storeId,
            "source" to "1"
        )
        val request = MtopRequest2().apply {
            api = "mtop.wdk.guarantee.service.order.apply"
            version = "1.0"
            this.data = data
            needLogin = true
        }
        EventDispatcher.instance.dispatch(request, object : ApiCallback {
            override fun onSuccess(result: ApiResult) {
                if (result.status == "SUCCESS") {
                    try {
                        val json = result.data
                        // A null body gives a null response and takes the failure branch further
                        // down; an exception from parsing is handled by the catch.
                        val response = if (json == null) null else JSON.parseObject(json, Map::class.java) as Map<String, Any?>?
                        if (response != null && response["data"] is Map<*, *>) {
                            val apiData = response["data"] as Map<String, Any?>
                            // model stays an empty map unless data.model is itself a map, so the
                            // model-based status, title and description are used only when that
                            // map exists.
                            var model: MutableMap<String, Any?> = mutableMapOf()
                            var modelApplied = false
                            if (apiData["model"] is Map<*, *>) {
                                model = (apiData["model"] as Map<String, Any?>).toMutableMap()
                                // A missing or null value prints as the text "null", so this test
                                // means the key holds a value; toBoolean() is then true only for
                                // "true" in any letter case, so a value of 1 or "yes" counts as
                                // not applied.
                                if (model["applyStatus"].toString() != "null") {
                                    modelApplied = model["applyStatus"].toString().toBoolean()
                                }
                            }
                            // A top-level applyStatus takes precedence over the one inside "model"
                            val applySuccess = if (response["applyStatus"].toString() != "null") response["applyStatus"].toString().toBoolean() else modelApplied
                            if (applySuccess) {
                                // On success the callback gets the whole "data" object, not just
                                // its model.
                                callback(true, apiData.toMutableMap())
                            } else {
                                callback(false, mutableMapOf())
                                // Texts come from the top level first and are replaced by the
                                // model's when present; for example, a top title "A" with a model
                                // title "B" shows "B", and a title missing from both gives "".
                                var title = if (response["applyStatusTitle"].toString() == "null") "" else response["applyStatusTitle"].toString()
                                if (model.size > 0 && model["applyStatusTitle"].toString() != "null") {
                                    title = model["applyStatusTitle"].toString()
                                }
                                var desc = if (response["applyStatusDesc"].toString() == "null") "" else response["applyStatusDesc"].toString()
                                if (model.size > 0 && model["applyStatusDesc"].toString() != "null") {
                                    desc = model["applyStatusDesc"].toString()
                                }
                                // When there is no text to show, the user gets a generic toast;
                                // otherwise the dialog's only button has an empty action.
                                if (title.length <= 0 && desc.length <= 0) {
                                    ToastUtils.showToast("请求失败")
                                    callback(false, mutableMapOf())
                                } else {
                                    AlertDialogBuilder().withTitle(title).withMessage(desc).withNegativeButton("知道了") {
                                    }.show()
                                }
                            }
                        } else {
                            ToastUtils.showToast("请求失败")
                            callback(false, mutableMapOf())
                        }
                    } catch (e: Exception) {
                        ToastUtils.showToast("请求失败")
                        callback(false, mutableMapOf())
                        // The exception is also recorded as a request-error tracking event tagged
                        // with this API name.
                        val trackArgs = mutableMapOf(
                            "class" to "HMPlatformGuaranteeSubscriber",
                            "api" to "mtop.wdk.guarantee.service.order.apply"
                        )
                        TrackingClient.trackEvent("Page_OrderDetail", "kmp_request_error", "error", "1", trackArgs)
                    }
                } else {
                    // A non-SUCCESS result shows the server message, or a generic text when that
                    // message is null.
                    ToastUtils.showToast(result.message ?: "请求失败")
                    callback(false, mutableMapOf())
                }
            }

            override fun onError(result: ApiResult?, e: Throwable?) {
                ToastUtils.showToast(result?.message ?: "请求失败")
                callback(false, mutableMapOf())
            }
        })
    }
}
