/*
 * Starts a repeat payment for an existing order, either by passing the order data straight to the
 * page's "hm_continue_pay" handler or by calling the mtop.hema.order.secondPay API. startSecondPay
 * chooses the path. requestSecondPay wraps the request in the page's loading show and hide
 * handlers, and SecondPayCallback forwards the returned pay info to "hm_continue_pay".
 * requestSecondPayWithExtras sends the same API with fields from the caller and reports through a
 * DataCallback. Two Alipay error codes bring up a dialog asking the user to bind an account; other
 * failures show a toast.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.ActionHandler
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.AppConfig
import com.garroto.hippo.hema_common_kmp.DeviceInfo
import com.garroto.hippo.hema_common_kmp.EventDispatcher
import com.garroto.hippo.hema_common_kmp.MtopRequest2
import com.garroto.hippo.hema_common_kmp.ParamsConverter
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.handlerArgsConverter
import com.garroto.hippo.hema_common_kmp.json.JsonUtils
import com.garroto.hippo.hema_common_kmp.ui.AlertDialogBuilder
import com.garroto.hippo.hema_common_kmp.ui.ToastUtils

object SecondPay {

    /**
     * Keeps the order id and business type so that a successful reply can be passed on to
     * "hm_continue_pay" for the same order.
     */
    private class SecondPayCallback(
        private val handlers: Map<String, ActionHandler>?,
        private val orderId: String,
        private val businessType: String
    ) : ApiCallback {
        override fun onFailure(result: ApiResult?, error: Throwable?) {
            // Loading is hidden before anything else, so the spinner shown in requestSecondPay
            // clears on every outcome.
            handlers?.get("hm_loading_hidden")?.handle(handlerArgsConverter().convert(ArrayList<Any>()))

            // These two codes get a dialog that shows the server message, or the fixed binding
            // hint when that message is empty.
            if (result?.code == "B_PP_ALIPAY_ID_NOT_FOUND" ||
                result?.code == "B_PP_CHANNEL_BUYER_ID_MUST_BE_SET") {
                val msg = result?.message ?: ""
                val displayMsg = msg.ifEmpty {
                    "须绑定支付宝账户才能支付，请打开手机淘宝“我的淘宝-设置-账户与安全-支付宝绑定设置”进行操作，或者直接使用支付宝登录APP"
                }
                AlertDialogBuilder().apply {
                    setTitle("未绑定支付宝账号")
                    setMessage(displayMsg)
                    withNegativeButton("确认") { }
                }.show()
            } else {
                // The message falls back in order: the result message, then the throwable's
                // message, then the fixed text.
                ToastUtils.show(result?.message ?: error?.message ?: "支付请求失败")
            }
        }

        override fun onSuccess(result: ApiResult) {
            handlers?.get("hm_loading_hidden")?.handle(handlerArgsConverter().convert(ArrayList<Any>()))

            if (result.code == "SUCCESS") {
                try {
                    // result.data is parsed as a JSON object, and the pay info is its nested
                    // "data" entry; anything other than a map there counts as a failure.
                    val responseData = result.data?.let { AppConfig.parseObject(it) }
                    val payInfo = responseData?.toMutableMap()?.get("data") as? Map<String, Any?>
                    if (payInfo != null) {
                        // When handlers is null, valid pay info is dropped and no toast is shown.
                        if (handlers != null) {
                            val converted = com.garroto.hippo.hema_common_kmp.ParamsConverter.convert(
                                listOf(
                                    mapOf(
                                        "hasPromRO" to false,
                                        "orderId" to orderId,
                                        "payInfo" to payInfo,
                                        "businessType" to businessType
                                    )
                                )
                            )
                            // 缺少 hm_continue_pay 时抛出异常，由下方统一提示支付失败
                            handlers["hm_continue_pay"]!!.handle(converted)
                        }
                    } else {
                        ToastUtils.show("您的订单支付失败,请重试")
                    }
                } catch (e: Exception) {
                    // Parse errors from AppConfig.parseObject also end here.
                    ToastUtils.show("您的订单支付失败,请重试")
                }
            } else if (result.code == "B_PP_ALIPAY_ID_NOT_FOUND" ||
                       result.code == "B_PP_CHANNEL_BUYER_ID_MUST_BE_SET") {
                // Treated the same way as in onFailure: the server message, or the fixed hint if
                // it is empty.
                val msg = result.message ?: ""
                val displayMsg = msg.ifEmpty {
                    "须绑定支付宝账户才能支付，请打开手机淘宝“我的淘宝-设置-账户与安全-支付宝绑定设置”进行操作，或者直接使用支付宝登录APP"
                }
                AlertDialogBuilder().apply {
                    setTitle("未绑定支付宝账号")
                    setMessage(displayMsg)
                    withNegativeButton("确认") { }
                }.show()
            } else {
                ToastUtils.show(result.message ?: "您的订单支付失败,请重试")
            }
        }
    }

    /**
     * Hands the reply's "data" map to the caller; every other outcome goes through showPayFailure,
     * which also notifies the callback.
     */
    private class SecondPayQueryCallback(
        private val callback: DataCallback<Map<*, *>>
    ) : ApiCallback {
        override fun onFailure(result: ApiResult?, error: Throwable?) {
            showPayFailure(result, callback)
        }

        override fun onSuccess(result: ApiResult) {
            if (result.code == "SUCCESS") {
                try {
                    val responseData = result.data?.let { AppConfig.parseObject(it) }
                    val data = responseData?.toMutableMap()?.get("data")
                    // A SUCCESS reply without a map under "data" still fails: showPayFailure then
                    // calls callback.onFailure("SUCCESS", message) and shows a toast.
                    if (data is Map<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        callback.onSuccess(data as Map<String, Any>)
                    } else {
                        showPayFailure(result, callback)
                    }
                } catch (e: Exception) {
                    showPayFailure(result, callback)
                }
            } else {
                showPayFailure(result, callback)
            }
        }
    }

    fun startSecondPay(
        handlers: Map<String, ActionHandler>?,
        params: Map<String, Any?>,
        orderId: String
    ) {
        // A missing key turns into the string "null" in the template, so hasPromRO defaults to
        // false and the request path runs; a literal "null" value has the same effect.
        val hasPromRO = if ("${params["hasPromRO"]}" == "null") false else JsonUtils.toBooleanOrDefault(params["hasPromRO"])

        // For example, a missing businessType becomes "0", and a numeric 2 becomes "2".
        val businessType = if ("${params["businessType"]}" == "null") "0" else "${params["businessType"]}"

        if (hasPromRO) {
            val unionOrderIds = params["unionOrderIds"]
            // unionOrderIds may arrive as a JSON string; it is parsed into a list when possible,
            // and otherwise the raw value is kept.
            val convertedUnionOrderIds = when (unionOrderIds) {
                is String -> try {
                    AppConfig.parseArray(unionOrderIds)?:unionOrderIds
                } catch (e: Exception) {
                    unionOrderIds
                }
                else -> unionOrderIds
            }

            val param = mutableMapOf<String, Any?>().apply {
                // Only a non-empty list is sent, so "[]" or a string that cannot be parsed leaves
                // the key out.
                if (convertedUnionOrderIds is List<*> && convertedUnionOrderIds.isNotEmpty())
                    put("unionOrderIds", convertedUnionOrderIds)
                put("businessType", businessType)
                put("hasPromRO", hasPromRO)
                put("orderId", orderId)
            }
            // With null handlers, the promotion path does nothing at all.
            if (handlers != null){
                val convertedParam = ParamsConverter.convert(listOf(param))
                val continuePayHandler = handlers["hm_continue_pay"]
                continuePayHandler!!.handle(convertedParam)
            }
        } else {
            requestSecondPay(handlers, orderId, businessType)
        }
    }

    fun requestSecondPay(
        handlers: Map<String, ActionHandler>?,
        orderId: String,
        businessType: String
    ) {
        // Loading is shown here and hidden in SecondPayCallback once the reply arrives.
        handlers?.get("hm_loading_show")?.handle(handlerArgsConverter().convert(ArrayList<Any>()))

        val hasCup = DeviceInfo.isUnionPayInstalled()
        val param = mutableMapOf<String, Any?>().apply {
            // The buyer id comes from the current session, and sid is always sent empty.
            put("buyerId", SessionManager.instance.getUserId())
            put("sid", "")
            put("bizOrderId", orderId)
            put("terminal", "HMTXD_APP")
            put("from", "SECOND_PAY")
            // When UnionPay is not installed, the key is left out rather than set to false.
            if (hasCup) {
                put("installCup", true)
            }
        }

        // 页面可通过 hm_secondPay_extra 提供额外参数
        val extra = handlers?.get("hm_secondPay_extra")?.handle(ParamsConverter.convert(ArrayList<Any>()))
        // Results that are not strings, or are empty strings, are ignored.
        if (extra is String && extra.isNotEmpty()) {
            param["extra"] = extra
        }

        val request = MtopRequest2().apply {
            api = "mtop.hema.order.secondPay"
            version = "1.0"
            data = param
            needLogin = true
        }
        // The request runs through the dispatcher, and SecondPayCallback handles the reply and the
        // failure cases.
        EventDispatcher.instance.dispatch(request, SecondPayCallback(handlers, orderId, businessType))
    }

    /**
     * Unlike requestSecondPay, this sends no buyerId or sid and calls no loading handlers; the
     * outcome goes only to the given callback and to a toast or dialog.
     */
    fun requestSecondPayWithExtras(
        orderId: String,
        params: Map<String, Any?>?,
        callback: DataCallback<Map<*, *>>
    ) {
        val hasCup = DeviceInfo.isUnionPayInstalled()
        val param = mutableMapOf<String, Any?>().apply {
            put("bizOrderId", orderId)
            put("terminal", "HMTXD_APP")
            put("from", "SECOND_PAY")
            if (hasCup) {
                put("installCup", true)
            }
            // Caller entries are applied last, so they override the defaults; for example, passing
            // "terminal" replaces "HMTXD_APP".
            params?.forEach { (k, v) -> put(k, v) }
        }

        val request = MtopRequest2().apply {
            api = "mtop.hema.order.secondPay"
            version = "1.0"
            data = param
            needLogin = true
        }
        EventDispatcher.instance.dispatch(request, SecondPayQueryCallback(callback))
    }

    /**
     * Notifies the callback first, then shows the dialog or toast to the user.
     */
    fun showPayFailure(
        result: ApiResult?,
        callback: DataCallback<Map<*, *>>
    ) {
        result?.let {
            // A null result reports an empty code with a fixed message.
            callback.onFailure(it.code, it.message)
        } ?: callback.onFailure("", "数据获取失败")

        if (result?.code == "B_PP_ALIPAY_ID_NOT_FOUND" ||
            result?.code == "B_PP_CHANNEL_BUYER_ID_MUST_BE_SET") {
            // result cannot be null at this point, because its code matched one of the two
            // strings.
            val msg = result!!.message ?: ""
            val displayMsg = msg.ifEmpty {
                "须绑定支付宝账户才能支付，请打开手机淘宝“我的淘宝-设置-账户与安全-支付宝绑定设置”进行操作，或者直接使用支付宝登录APP"
            }
            AlertDialogBuilder().apply {
                setTitle("未绑定支付宝账号")
                setMessage(displayMsg)
                withNegativeButton("确认") { }
            }.show()
        } else {
            // For a null result, this toast shows the fixed text, which is separate from the
            // message passed to the callback above.
            val message = result?.message ?: "您的订单支付失败，请重试"
            ToastUtils.show(message)
        }
    }
}
