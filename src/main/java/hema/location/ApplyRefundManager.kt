/*
 * Runs a refund application for an order: it reads tip fields from the order data, shows a
 * confirmation dialog or skips it, and then calls the canReverse API. handleRefundTips builds one
 * shared tracking-parameter map. Every dialog button handler mutates that map's "spm-url" and then
 * reports a click with it. requestCanReverse shows loading through the caller's callback map, and
 * RefundCallback hides it again when the response arrives. RefundCallback then picks one outcome:
 * a retain dialog, opening extraUrl, a toast message, or a generic failure toast.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.ChatHelper
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.FeatureFlags
import com.garroto.hippo.hema_common_kmp.JsonBridge
import com.garroto.hippo.hema_common_kmp.LoadingCallback
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.ui.AlertDialogBuilder
import com.garroto.hippo.hema_common_kmp.ui.ToastHelper

// 订单申请退款流程：根据订单数据中的提示信息弹出对应的确认弹窗，请求 canReverse 接口判断能否退款，
// 并按接口结果弹出挽留弹窗、打开 extraUrl 或提示失败原因。
object ApplyRefundManager {

    /**
     * 处理订单数据中的提示信息，决定弹哪个窗口给用户。
     * 共三类情况（按优先级）：
     * 1. cannotOperateTips（不可操作弹窗）：有 ccoUrl 时可联系客服
     * 2. operatorConfirmTips（二次确认弹窗）：提示用户操作后果，用户可选"再想想 / 继续退款"
     * 3. 都没有时：直接请求 canReverse 接口
     */
    fun handleRefundTips(
        data: Map<String, Any?>,
        subOrderId: String,
        callback: Map<String, LoadingCallback>?,
    ) {

        // Stays empty unless expTrackParams carries a real "track_exp". For example, a params map
        // without that key gives "" + null, which is "null", and the next check resets it to "".
        var expTrack = ""
        val expTrackParams: Map<String, String>? = data["expTrackParams"] as? Map<String, String>
        if (expTrackParams != null) {
            DefaultMapReporter.instance.report("Page_OrderDetail", expTrackParams)
            expTrack = "" + expTrackParams["track_exp"]
            if (expTrack == "null") {
                expTrack = ""
            }
        }

        var extraUrl = ""
        // Kotlin's Any?.toString() turns a missing key into "null", so this kind of check treats
        // absent keys, null values and the literal string "null" all as absent.
        if (data["extraUrl"].toString() != "null") {
            extraUrl = "" + data["extraUrl"]
        }

        // A subOrderId in the order data overrides the argument, and that value is what goes into
        // both tracking and the canReverse request.
        var subOrderId = subOrderId
        if (data["subOrderId"].toString() != "null") {
            subOrderId = "" + data["subOrderId"]
        }

        // Falls back to an empty store id when no shop is resolved for the user's address, so the
        // request still goes out with storeId "".
        val storeId = DefaultLocationInfo.INSTANCE.getShopIdsByUserAddr() ?: ""

        // This one map instance is captured by every button lambda below, so each handler
        // overwrites "spm-url" in place before it reports.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["orderid"] = subOrderId // orderid
        params["shopid"] = storeId // shopid
        params["userid"] = "" + SessionManager.instance.getNumericUserId() // userid
        if (expTrack!!.isNotEmpty()) params["track_exp"] = expTrack // track_exp
        // cannotOperateTips takes priority over operatorConfirmTips. This branch never calls
        // canReverse, so the refund stops here.
        if (data["cannotOperateTips"].toString() != "null") {
            val cannotOperateTips: String = "" + data["cannotOperateTips"]
            if (data["ccoUrl"].toString() != "null") {
                val ccoUrl: String = "" + data["ccoUrl"]
                params["spm-url"] = "a211289.9739000.Dialog_Apply_refund_exp.1"
                DefaultAnalyticsTracker.instance.exposure("Page_OrderDetail", "Dialog_Apply_refund_exp", "a211289.9739000.", "Dialog_Apply_refund_exp.1", params as Map<String, String>)
                AlertDialogBuilder()
                    .withTitle("温馨提示")
                    .withMessage(cannotOperateTips)
                    .withPositiveButton("联系客服") { b ->
                        contactService(ccoUrl, params, b)
                    }
                    .withNegativeButton("知道了") { b ->
                        onKnowClicked(params, b)
                    }
                    .show()
            } else {
                // Without ccoUrl there is no contact button, and dismissing reports nothing.
                AlertDialogBuilder()
                    .withTitle("温馨提示")
                    .withMessage(cannotOperateTips)
                    .withNegativeButton("知道了") { b ->
                        onDismissed(b)
                    }
                    .show()
            }
        } else {
            // The event-name prefix is fixed. data["tipsEventType"] only goes into params["type"]
            // and never changes the event names.
            val tipsEventType = "Dialog_Retain_refund"
            if (data["operatorConfirmTips"].toString() != "null") {
                val operatorConfirmTips = "" + data["operatorConfirmTips"]
                if (data["tipsEventType"].toString() != "null") params["type"] = "" + data["tipsEventType"]
                params["source"] = "single"
                params["spm-url"] = "a211289.9739000.${tipsEventType}_exp.1"
                DefaultAnalyticsTracker.instance.exposure(
                    "Page_OrderDetail",
                    "${tipsEventType}_exp",
                    "a211289.9739000.",
                    "${tipsEventType}_exp.1",
                    params as Map<String, String>
                )
                AlertDialogBuilder()
                    .withTitle("温馨提示")
                    .withMessage(operatorConfirmTips)
                    .withPositiveButton("再想想") { b ->
                        onCancelClicked(params, tipsEventType, b)
                    }
                    .withNegativeButton("继续退款") { b ->
                        onContinueRefund(callback, subOrderId, storeId, extraUrl, params, tipsEventType, b)
                    }
                    .show()
            } else {
                // With neither tip present, the request goes straight out with no dialog.
                requestCanReverse(callback, subOrderId, storeId, extraUrl)
            }
        }
    }

    private fun onDismissed(b: AlertDialogBuilder) {}

    /**
     * Handles the canReverse response, where loading is the same key-to-LoadingCallback map that
     * the caller gave to requestCanReverse.
     */
    class RefundCallback(
        private val loading: Map<String, LoadingCallback>?,
        private val orderId: String,
        private val extraUrl: String,
    ) : ApiCallback {

        override fun onSuccess(result: ApiResult) {
            // Hides the loading shown by requestCanReverse before any branching, so every success
            // path clears it. onFailure does the same.
            loading?.get("hm_loading_hidden")?.onResult(JsonBridge.instance.encode(mutableListOf<Any>()))
            if (result.getCode() == "SUCCESS") {
                try {
                    // A parse error or an unexpected shape here lands in the catch below, which
                    // shows the failure toast and reports an error event.
                    val data = JSON.parseObject(result.getData(), Map::class.java) as Map<*, *>?
                    println("申请退款结果：" + data)
                    val bean = data?.get("data")
                    if (bean is Map<*, *>) {
                        // Reads fields from data.model when "model" is a map, and otherwise from
                        // data itself.
                        var model: Map<*, *> = bean as Map<*, *>
                        if (model["model"] is Map<*, *>) {
                            model = model["model"] as Map<*, *>
                        }
                        // parseBoolean gives true only for the text "true" in any letter case. A
                        // missing value or something like "1" counts as not refundable.
                        val canRefund = if (model["canRefund"].toString() != "null") java.lang.Boolean.parseBoolean("" + model["canRefund"]) else false
                        var toastMsg = ""
                        if (model["toastMsg"].toString() != "null") toastMsg = "" + model["toastMsg"]
                        // The outcome is chosen in order. canRefund=true with toastMsg shows a
                        // retain dialog. canRefund=true with only extraUrl opens the URL.
                        // canRefund=false with toastMsg "X" toasts "X". Anything else, such as
                        // canRefund=true with both empty, toasts the generic failure.
                        if (canRefund && toastMsg.isNotEmpty()) {
                            val params: MutableMap<String, Any?> = LinkedHashMap()
                            params["orderid"] = orderId // orderid
                            params["spm-url"] = "a211289.9739000.c1713260303573.d1713260303573"
                            params["userid"] = "" + SessionManager.instance.getNumericUserId() // userid
                            DefaultAnalyticsTracker.instance.exposure(
                                "Page_OrderDetail",
                                "retain_popups_1",
                                "a211289.9739000",
                                "c1713260303573.d1713260303573",
                                params as Map<String, String>
                            )
                            // Here "继续退款" is the positive button. It opens extraUrl through
                            // showRetainHint, while "我再想想" only records the dismissal.
                            AlertDialogBuilder()
                                .withTitle("温馨提示")
                                .withMessage(toastMsg)
                                .withPositiveButton("继续退款") { b ->
                                    showRetainHint(extraUrl, loading, params, b)
                                }
                                .withNegativeButton("我再想想") { b ->
                                    trackRetainDismiss(params, b)
                                }
                                .show()
                        } else if (canRefund && extraUrl.isNotEmpty()) {
                            // The orderPopRefresh callback fires only while the feature flag is
                            // disabled, and it fires before the URL is opened.
                            if (loading != null && !FeatureFlags.instance.isEnabled())
                                loading["orderPopRefresh"]?.onResult(JsonBridge.instance.encode(mutableListOf<Any>()))
                            ChatHelper.open(extraUrl, null, 1002)
                        } else if (toastMsg.isNotEmpty()) {
                            ToastHelper.show(toastMsg)
                        } else {
                            ToastHelper.show("申请退款失败")
                        }
                    } else {
                        ToastHelper.show("申请退款失败")
                    }
                } catch (e: Exception) {
                    // Only failures from parsing or handling a SUCCESS response reach this point.
                    // Error responses are handled in the else branch below.
                    ToastHelper.show("申请退款失败")
                    val errorParams: MutableMap<String, String> = LinkedHashMap()
                    errorParams["class"] = "HMApplyRefundManager"
                    errorParams["api"] = "mtop.hema.reverse.canReverse"
                    DefaultAnalyticsTracker.instance.customEvent("Page_OrderDetail", "kmp_request_error", "error", "1", errorParams)
                }
            } else {
                // A non-SUCCESS code shows the server's message, or the generic failure text when
                // the message is null.
                val msg = result.getMessage() ?: "申请退款失败"
                ToastHelper.show(msg)
            }
        }

        /**
         * Network or API failures also hide loading first. The Throwable is not shown or reported.
         */
        override fun onFailure(result: ApiResult?, rt: Throwable?) {
            loading?.get("hm_loading_hidden")?.onResult(JsonBridge.instance.encode(mutableListOf<Any>()))
            val msg = result?.getMessage() ?: "申请退款失败"
            ToastHelper.show(msg)
        }

        private fun showRetainHint(extraUrl: String, callback: Map<String, LoadingCallback>?, params: MutableMap<String, Any?>, b: AlertDialogBuilder) {
            // With an empty extraUrl the button only records the click and no page opens.
            if (extraUrl.isNotEmpty()) {
                if (callback != null && !FeatureFlags.instance.isEnabled())
                    callback["orderPopRefresh"]?.onResult(JsonBridge.instance.encode(mutableListOf<Any>()))
                ChatHelper.open(extraUrl, null, 1002)
            }
            // Reuses the params map from the retain dialog's exposure, replacing its "spm-url"
            // with the click-specific value.
            params["spm-url"] = "a211289.9739000.c1713260384818.d1713260384818"
            DefaultAnalyticsTracker.instance.click(true, "Page_OrderDetail", "retain_popups_2", "a211289.9739000", "c1713260384818.d1713260384818", params as Map<String, String>)
        }

        /**
         * Records that the user stayed on the retain dialog. No request or navigation follows.
         */
        private fun trackRetainDismiss(params: MutableMap<String, Any?>, b: AlertDialogBuilder) {
            params["spm-url"] = "a211289.9739000.c1713260403503.d1713260403503"
            DefaultAnalyticsTracker.instance.click(true, "Page_OrderDetail", "retain_popups_3", "a211289.9739000", "c1713260403503.d1713260403503", params as Map<String, String>)
        }
    }

    /**
     * Opens the ccoUrl taken from the order data, then reports the click using the shared params.
     */
    private fun contactService(ccoUrl: String, params: MutableMap<String, Any?>, b: AlertDialogBuilder) {
        ChatHelper.open(ccoUrl)
        params["spm-url"] = "a211289.9739000.Dialog_Apply_refund_service.1"
        DefaultAnalyticsTracker.instance.click(true, "Page_OrderDetail", "Dialog_Apply_refund_service", "a211289.9739000", "Dialog_Apply_refund_service.1", params as Map<String, String>)
    }

    /**
     * Records the "知道了" click on the cannot-operate dialog that has a contact option.
     */
    private fun onKnowClicked(params: MutableMap<String, Any?>, b: AlertDialogBuilder) {
        params["spm-url"] = "a211289.9739000.Dialog_Apply_refund_know.1"
        DefaultAnalyticsTracker.instance.click(true, "Page_OrderDetail", "Dialog_Apply_refund_know", "a211289.9739000", "Dialog_Apply_refund_know.1", params as Map<String, String>)
    }

    /**
     * Reports the "再想想" choice on the confirm dialog, and no request is made.
     */
    private fun onCancelClicked(params: MutableMap<String, Any?>, tipsEventType: String, b: AlertDialogBuilder) {
        params["spm-url"] = "a211289.9739000.${tipsEventType}_cancel.1"
        DefaultAnalyticsTracker.instance.click(true, "Page_OrderDetail", "${tipsEventType}d_cancel", "a211289.9739000", "${tipsEventType}_cancel.1", params as Map<String, String>)
    }

    /**
     * Starts the canReverse request first and reports the click afterward. The request's outcome
     * is handled asynchronously by RefundCallback.
     */
    private fun onContinueRefund(
        callback: Map<String, LoadingCallback>?,
        orderId: String,
        storeId: String,
        extraUrl: String,
        params: MutableMap<String, Any?>,
        tipsEventType: String,
        b: AlertDialogBuilder,
    ) {
        requestCanReverse(callback, orderId, storeId, extraUrl)
        params["spm-url"] = "a211289.9739000.${tipsEventType}_continue.1"
        DefaultAnalyticsTracker.instance.click(true, "Page_OrderDetail", "${tipsEventType}_continue", "a211289.9739000", "${tipsEventType}_continue.1", params as Map<String, String>)
    }

    /**
     * Can also be called directly, and it takes the same callback-map keys: "hm_loading_show"
     * here, and "hm_loading_hidden" and "orderPopRefresh" in RefundCallback.
     */
    fun requestCanReverse(callback: Map<String, LoadingCallback>?, orderId: String, storeId: String, extraUrl: String) {
        callback?.get("hm_loading_show")?.let { loading ->
            loading.onResult(JsonBridge.instance.encode(mutableListOf<Any>()))
        }

        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["storeId"] = storeId
        // The order id is sent as a JSON array string holding one element. For example, orderId
        // "123" becomes ["123"].
        params["bizOutOrderIds"] = JSON.toJSONString(listOf<String>(orderId))

        val request = MtopRequest2()
        request.setApiName("mtop.hema.reverse.canReverse")
        request.setVersion("1.0")
        request.setData(params)
        // Marks the API as requiring a logged-in session.
        request.setNeedLogin(true)

        // RefundCallback receives the same callback map, so the loading shown above is hidden when
        // the response arrives.
        EventDispatcher.instance.dispatch(request, RefundCallback(callback, orderId, extraUrl))
    }
}
