/*
 * Runs an order-addition session from start to finish. It checks whether an order may take
 * additions, extends the session's expiry, counts down to timeout, and handles quitting and
 * restoring after a restart. Session data lives in two places: the in-memory AdditionOrderState,
 * and a JSON blob in KStorage under a key ending in the numeric user id. saveLocalData and
 * restoreFromLocal both push tips parsed from that blob back into the state. Server replies arrive
 * through the two nested ApiCallback classes, which hand them to the handlers here. Most outcomes
 * reach the caller as a (success, payload) callback. scheduleTimeout must run after a context is
 * present, because it refuses to start otherwise.
 */
package com.garroto.hippo.hema_order_kmp.additionorder

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ApiCallback
import com.garroto.hippo.hema_common_kmp.ApiResult
import com.garroto.hippo.hema_common_kmp.KStorage
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.TimeoutGuard
import com.garroto.hippo.hema_common_kmp.json.JsonUtils
import com.garroto.hippo.hema_common_kmp.ui.AlertDialogBuilder
import hema.location.CountdownTimerHelper
import hema.location.DefaultAnalyticsTracker
import hema.location.SpmHelper
import hema.location.ToastUtils

/**
 * 追单管理器
 *
 * 统一管理追单生命周期：检查追单 → 延长 → 倒计时 → 退出 → 恢复。
 */
object AdditionOrderManager {

    /**
     * 一阶段：检查追单是否可创建
     *
     * 调用 checkAdd API 验证订单是否符合追加条件。
     * 通过时回调成功及订单数据；否则提示失败原因。
     *
     * @param pageName      页面名称（用于埋点）
     * @param spm           SPM 参数（可选）
     * @param orderId       订单 ID
     * @param callback      结果回调 (success, message)
     */
    fun startAddOrder(
        pageName: String,
        spm: String?,
        orderId: Long,
        callback: (Boolean, String) -> Unit
    ) {
        val orderIdStr = orderId.toString()
        if (orderIdStr.isEmpty()) {
            callback(false, "无效的订单ID")
            return
        }

        // Only one session may exist at a time, so a second start is refused before any request is
        // sent.
        if (AdditionOrderState.isActive()) {
            ToastUtils.showToast("您已在追单中，无法再次开启追单")
            callback(false, "已在追单中")
            return
        }

        // The callback object sends server success to handleCheckAddResponse and transport errors
        // to a toast plus a failed callback.
        AdditionOrderApi().checkAddition(orderIdStr, createCheckAddCallback(pageName, spm, callback))
    }

    /** 创建 checkAdd API 回调 */
    private fun createCheckAddCallback(
        pageName: String,
        spm: String?,
        callback: (Boolean, String) -> Unit
    ): ApiCallback {
        return CheckAddCallback(pageName, spm, callback)
    }

    /**
     * 处理 checkAdd API 响应
     *
     * 解析响应 JSON，判断 checkResult == 1 时调用 showCheckAddSuccess，
     * 否则调用 showCheckAddFailure。
     *
     * @param pageName 页面名称（用于埋点）
     * @param spm      SPM 参数（可选）
     * @param result  API 返回的 ApiResult
     * @param callback 结果回调 (success, message)
     */
    private fun handleCheckAddResponse(
        pageName: String,
        spm: String?,
        result: ApiResult,
        callback: (Boolean, String) -> Unit
    ) {
        try {
            // The order fields sit two levels deep in the reply, at body.data.data, so each level
            // is checked separately.
            val body = result.data?.let {
                JSON.parseObject(it, Map::class.java) as Map<String, Any?>?
            }
            val data = JsonUtils.getMap(body?.toMutableMap(), "data")
            // These empty-data toasts go through showToast, so they are suppressed while
            // hasAdditionalOrder is true.
            if (data == null) {
                showToast("")
                callback(false, "响应数据为空")
                return
            }

            val orderData = JsonUtils.getMap(data, "data") as Map<String, Any?>?
            if (orderData == null) {
                showToast("")
                callback(false, "订单数据为空")
                return
            }

            // 解析 checkResult 字段：1 = 可追加，其他 = 不可追加
            val checkResult = if (orderData.containsKey("checkResult")) {
                // checkResult may arrive as a number or a numeric string. For example, 1 or "1"
                // gives 1, 1.9 truncates to 1, "abc" gives 0, and a missing key gives 0.
                val value = orderData["checkResult"]
                when (value) {
                    is Number -> value.toInt()
                    is String -> value.toIntOrNull() ?: 0
                    else -> 0
                }
            } else {
                0
            }

            // Only exactly 1 counts as a pass; every other code takes the failure path, which
            // shows a toast and logs an exposure.
            if (checkResult == 1) {
                showCheckAddSuccess(orderData, callback)
            } else {
                showCheckAddFailure(pageName, spm, orderData, callback)
            }
        } catch (e: Exception) {
            // Any parse or cast error ends in a failed callback and an analytics event, with no
            // toast.
            val errMsg = e.message ?: "未知错误"
            callback(false, "响应数据解析失败: $errMsg")
            DefaultAnalyticsTracker.instance.customEvent(
                "Page_OrderDetail", "kmp_request_succ_error", "error", "1",
                mapOf("class" to "KOrderProgressMtop", "api" to "mtop.hema.trade.order.buyer.order.additional.checkadd")
            )
        }
    }

    /**
     * 显示 checkAdd 成功
     *
     * 当 checkResult == 1 时调用，返回成功标识及序列化后的 orderData。
     *
     * @param orderData 订单数据 Map
     * @param callback  结果回调 (success, orderDataJson)
     */
    private fun showCheckAddSuccess(
        orderData: Map<String, Any?>?,
        callback: (Boolean, String) -> Unit
    ) {
        // On success the second callback argument is the order data as JSON, whereas on failure it
        // is a readable message. Callers must read it according to the flag.
        val json = if (orderData == null) "" else JSON.toJSONString(orderData)
        callback(true, json)
    }

    /**
     * 显示 checkAdd 失败
     *
     * 当 checkResult != 1 时调用，提取 notPassMsg 字段展示错误信息。
     * 同时上报 SPM 曝光日志。
     *
     * @param pageName 页面名称（用于埋点）
     * @param spm      SPM 参数（可选）
     * @param orderData 订单数据 Map
     * @param callback  结果回调 (success, errorMsg)
     */
    private fun showCheckAddFailure(
        pageName: String,
        spm: String?,
        orderData: Map<String, Any?>?,
        callback: (Boolean, String) -> Unit
    ) {
        // The default text is used when the server sends no notPassMsg. The same text then feeds
        // the toast, the callback and the analytics event.
        val notPassMsg = JsonUtils.getString(orderData, "notPassMsg") ?: "追单失败，请稍后再试"
        showToast(notPassMsg)
        callback(false, notPassMsg)

        // The code property repeats the number-or-string coercion from handleCheckAddResponse, so
        // the logged code matches the one that was tested.
        val properties = mutableMapOf<String, Any?>(
            "errorMsg" to notPassMsg,
            "code" to when (val v = orderData?.get("checkResult")) {
                is Number -> v.toInt()
                is String -> v.toIntOrNull() ?: 0
                else -> 0
            },
            "spm-url" to "${spm}.rateapp_alert.1"
        )
        // When spm is null the tracker receives the value from SpmHelper for this page. All
        // property values are turned into strings first.
        DefaultAnalyticsTracker.instance.exposure(
            pageName,
            "Addorder2_fail",
            spm ?: SpmHelper.getSpm(pageName),
            "rateapp_alert.1",
            properties.mapValues { it.value.toString() }
        )
    }

    /**
     * 展示 Toast，避免重复展示
     *
     * 如果当前已有追加订单（hasAdditionalOrder），不重复展示错误 Toast。
     *
     * @param msg Toast 消息；为 null 时使用默认文案
     */
    fun showToast(msg: String?) {
        // Toasts are suppressed whenever a check result is already held, so messages are not shown
        // again during a live session.
        if (!hasAdditionalOrder()) {
            ToastUtils.showToast(msg ?: "追单失败，请稍后再试")
        }
    }

    /**
     * 是否有追加订单
     *
     * 判断追单状态：checkResult 存在且非空、非 "[]"、非 "{}" 则为有追单。
     *
     * @return true 表示当前有追单
     */
    fun hasAdditionalOrder(): Boolean {
        val checkResult = AdditionOrderState.getCheckResult()
        if (checkResult == null) return false

        // The stored check result is judged by its JSON form. For example, an empty list becomes
        // "[]" and returns false, while a map with one entry returns true.
        val jsonStr = JSON.toJSONString(checkResult)
        if (jsonStr.isEmpty()) return false
        if (jsonStr == "[]") return false
        if (jsonStr == "{}") return false

        return true
    }

    /**
     * 二阶段：退出追单
     *
     * 有进行中的追单时弹出确认弹窗，否则直接回调空结果。
     *
     * @param callback 结果回调
     */
    fun quitAddition(callback: ResultCallback<String>) {
        val ctx = AdditionOrderState.getContext()
        val bizOrderId = ctx?.bizOrderId
        // Without a context or bizOrderId there is nothing to quit, so the callback gets an empty
        // string and no dialog appears.
        if (ctx == null || bizOrderId == null) {
            callback.onResult("")
            return
        }

        showQuitConfirm(bizOrderId, callback)
    }

    /**
     * 显示退出确认弹窗
     *
     * 点击"确定结束"后解锁履约并调用 endAddOrder 清除状态。
     *
     * @param bizOrderId 业务订单 ID
     * @param callback   退出结果回调
     */
    private fun showQuitConfirm(bizOrderId: String, callback: ResultCallback<String>) {
        val dialog = AlertDialogBuilder()
        dialog.setTitle("确认退出追加吗？")
        dialog.setMessage("因追加时长合并计入配送时间，送达时间可能有延长")
        // The negative button ends the session. The positive button, "暂不结束", closes the dialog and
        // changes nothing.
        dialog.withNegativeButton("确定结束") {
            confirmQuit(bizOrderId, callback, it)
        }
        dialog.withPositiveButton("暂不结束") { keepAddition(it) }
        dialog.show()
    }

    /** 确认退出追加 — 调用 unlockFulfillment 后清除状态 */
    private fun confirmQuit(bizOrderId: String, callback: ResultCallback<String>, dialog: AlertDialogBuilder) {
        // 调用 unLockFulfillment
        AdditionOrderApi().unlockFulfillment(bizOrderId)
        // unlockFulfillment is given no callback, so local teardown runs at once without waiting
        // for its result.
        endAddOrder(bizOrderId, callback)
    }

    /** 暂不退出 — 无操作 */
    private fun keepAddition(dialog: AlertDialogBuilder) {
    }

    /** 空操作回调 — 用于超时弹窗的"我知道了"按钮 */
    private fun noOpDialogAction(dialog: AlertDialogBuilder) {
    }

    /** 是否正在延长中 — 防止并发重复调 extend API */
    private var extendInFlight = false

    /**
     * 二阶段：延长追单时间
     *
     * 请求延长接口，成功后刷新本地过期时间。
     *
     * 同时上报 SPM 埋点：a211289.30089079.endaddorder2_flash.extend_time
     *
     * @param pageName 页面名称（埋点用）
     * @param spm SPM 值
     * @param callback 结果回调 (success, newExpireTime)
     */
    fun extendAddOrderTime(pageName: String, spm: String?, callback: (Boolean, Long) -> Unit) {
        val ctx = AdditionOrderState.getContext()
        val bizOrderId = ctx?.bizOrderId
        // bizOrderId must be non-empty here, whereas quitAddition only requires it to be non-null.
        if (ctx == null || bizOrderId.isNullOrEmpty()) {
            callback(false, 0L)
            return
        }

        // 先判断是否可延长
        if (!AdditionOrderState.canExtend()) {
            // A refusal from canExtend shows a toast and fails the callback without sending a
            // request.
            ToastUtils.showToast("当前无法延长追加时间")
            callback(false, 0L)
            return
        }

        // 防重复请求
        if (extendInFlight) return
        // This flag is cleared only inside ExtendTimeCallback. A tap while a request is pending
        // returns early, and its callback is never invoked.
        extendInFlight = true

        // 埋点：按钮点击
        val spmUrl = "a211289.30089079.endaddorder2_flash.extend_time"
        DefaultAnalyticsTracker.instance.click(false, pageName, "endaddorder2_flash_extend_time", spmUrl, "0",
            mapOf("orderId" to bizOrderId, "userId" to SessionManager.instance.getNumericUserId().toString(), "spm-url" to spmUrl))

        // The extension amount stored on the context is sent with the request. On success it is
        // reset to 0.
        AdditionOrderApi().extendAddTime(
            bizOrderId,
            ctx.extendAddOrderTime,
            ExtendTimeCallback(callback))
    }

    /**
     * 处理延长响应：刷新本地 expireTime
     */
    private fun handleExtendResponse(result: ApiResult, callback: (Boolean, Long) -> Unit) {
        try {
            // Success is read from body.data.data and converted to a boolean. "true" in any letter
            // case counts as success; any other value, or a missing one, counts as failure.
            val body = result.data?.let { JSON.parseObject(it, Map::class.java) as Map<String, Any?>? }
            val data = JsonUtils.getMap(body?.toMutableMap(), "data")
            val success = data?.get("data")?.toString()?.toBoolean() ?: false

            if (!success) {
                ToastUtils.showToast("延长失败，请稍后再试")
                callback(false, 0L)
                return
            }

            val ctx = AdditionOrderState.getContext()
            if (ctx == null) {
                callback(false, 0L)
                return
            }

            // 刷新本地 expireTime 并持久化
            val duration = AdditionOrderState.getExtendDuration()
            val newExpireTime = ctx.additionExpireTime + duration
            ctx.additionExpireTime = newExpireTime
            ctx.extendAddOrderTime = 0
            // Memory is updated first. If nothing is stored locally, the persist step does
            // nothing, and the change is lost on restart.
            updateExpireTime(newExpireTime)
            ToastUtils.showToast("追加时间已延长")
            callback(true, newExpireTime)
        } catch (e: Exception) {
            callback(false, 0L)
            DefaultAnalyticsTracker.instance.customEvent(
                "Page_OrderDetail", "kmp_request_succ_error", "error", "1",
                mapOf("class" to "KAdditionOrderCommon", "api" to "mtop.hema.trade.order.buyer.order.additional.extend")
            )
        }
    }

    /**
     * 更新本地 additionExpireTime 并持久化到 LocalStorage
     */
    private fun updateExpireTime(newExpireTime: Long) {
        val raw = getLocalData()
        if (raw.isNullOrEmpty()) return
        try {
            val parsed = JSON.parseObject(raw, Map::class.java) as Map<String, Any?>?
            val data = parsed?.toMutableMap() ?: return
            // Only the two fields inside the stored additionalOrderContext change; all other
            // top-level keys of the blob are written back unchanged.
            val ctx = JsonUtils.getMap(data, "additionalOrderContext")?.toMutableMap()
            if (ctx == null) return
            ctx["additionExpireTime"] = newExpireTime
            ctx["extendAddOrderTime"] = 0
            data["additionalOrderContext"] = ctx
            // saving also re-parses the blob, so the tips in state are refreshed from what was
            // just written.
            saveLocalData(JSON.toJSONString(data))
        } catch (e: Exception) { println(e.message) }
    }

    /**
     * 三阶段：结束追单
     *
     * 清除所有追单状态、倒计时和本地缓存。
     *
     * @param orderId  订单ID
     * @param callback 结果回调
     */
    fun endAddOrder(orderId: String, callback: ResultCallback<String>?) {
        // 清除状态、清除倒计时
        clearAddOrderState()
        // Memory is cleared before storage, and the caller is notified with an empty string only
        // after both are done.
        clearLocalData()
        callback?.onResult("")
    }

    /**
     * 清除追单内存状态与倒计时
     */
    private fun clearAddOrderState() {
        AdditionOrderState.setContext(null)
        AdditionOrderState.setTipsHead(null)
        AdditionOrderState.setTipsContent(null)
        AdditionOrderState.setRuleIcon(null)
        // The timer is cancelled before its handle is dropped, so no further ticks fire after
        // teardown.
        AdditionOrderState.getTimer()?.let { CountdownTimerHelper.instance.cancelTimer(it) }
        AdditionOrderState.setTimer(null)
        AdditionOrderState.setInFlight(false)
        AdditionOrderState.setCheckResult(null)
        // Removing this tracker property stops later analytics events from being tagged with the
        // session.
        DefaultAnalyticsTracker.instance.removeProperty("add_order")
    }

    /** 清除本地追单缓存 */
    fun clearLocalData() {
        // Keys carry the SessionManager.getNumericUserId() suffix, so data saved under one value is
        // not found once it changes.
        KStorage.remove("order_addition_local_data" + SessionManager.instance.getNumericUserId())
    }

    /** 保存本地追单数据并重新解析提示信息 */
    fun saveLocalData(data: Any) {
        // A String argument is stored as it is, and anything else is serialized to JSON first. The
        // value is then read back from storage and parsed, so state reflects what was persisted.
        KStorage.put("order_addition_local_data" + SessionManager.instance.getNumericUserId(),
            data as? String ?: JSON.toJSONString(data))
        parseContextJson(getLocalData())
    }

    /**
     * A missing entry reads as empty, which restoreFromLocal treats as having nothing to restore.
     */
    fun getLocalData(): String? = KStorage.getString("order_addition_local_data" + SessionManager.instance.getNumericUserId(), "")
    /**
     * The count is stored as text; a missing or non-numeric value reads as 0.
     */
    fun getLocalCount(): Int = KStorage.getString("order_addition_local_count" + SessionManager.instance.getNumericUserId(), "0")?.toIntOrNull() ?: 0
    fun incrementLocalCount() {
        // This is a plain read-increment-write using the same user-suffixed key, with no locking
        // around it.
        KStorage.put("order_addition_local_count" + SessionManager.instance.getNumericUserId(), (getLocalCount() + 1).toString())
    }

    /**
     * 从本地存储恢复追单上下文
     *
     * 检查本地缓存的追单上下文是否过期：
     * - 当前时间 < additionExpireTime：直接恢复
     * - additionExpireTime ≤ 当前时间 < additionDeadlineTime：提示超时并清除缓存
     * - 其他：清除缓存
     *
     * @return true 表示成功恢复了追单上下文
     */
    fun restoreFromLocal(): Boolean {
        // When the session manager is not enabled, stored data is left untouched and nothing is
        // restored.
        if (!SessionManager.instance.isEnabled()) return false
        val rawData = getLocalData()
        if (rawData.isNullOrEmpty()) return false
        // Any exception while restoring, including one raised during parsing, deletes the stored
        // blob and reports false.
        return try {
            restoreContext(rawData)
        } catch (e: Exception) {
            println(e.message)
            clearLocalData()
            false
        }
    }

    private fun restoreContext(raw: String): Boolean {
        val data = parseContextJson(raw) ?: return false
        val context = KAdditionalOrderContext()
        val contextMap = JsonUtils.getMap(data, "additionalOrderContext")
        context.initFromStrMap(if (contextMap == null) "" else JSON.toJSONString(contextMap))
        // Only contexts marked "V2" are restored. Any other version returns false and leaves the
        // stored data in place.
        if ("V2" != context.additionVersion) return false

        val now = TimeSource.now()
        // With expire = 10,000 and deadline = 20,000: at now = 5,000 the context is restored; at
        // 15,000 the timeout toast is shown and storage cleared; at 25,000 storage is cleared
        // silently.
        when {
            now < context.additionExpireTime -> AdditionOrderState.setContext(context)
            now >= context.additionExpireTime && now < context.additionDeadlineTime -> {
                ToastUtils.showToast(AdditionOrderState.getTimeoutMessage())
                clearLocalData()
            }
            else -> clearLocalData()
        }
        // The result comes from the shared state, not the branch taken, so a context already
        // active in memory before this call also yields true.
        return AdditionOrderState.isActive()
    }

    private fun parseContextJson(raw: String?): Map<String, Any?>? {
        if (raw.isNullOrEmpty()) return null
        val data = JSON.parseObject(raw, Map::class.java) as Map<String, Any?>? ?: return null
        // Each parse overwrites these tips, so they follow the most recently parsed blob.
        AdditionOrderState.setTipsHead(JsonUtils.getString(data, "tipsHead"))
        AdditionOrderState.setTipsContent(JsonUtils.getString(data, "tipsContent"))
        // The !! means a blob without quitTips throws here. During restore that exception is
        // caught and the stored data is cleared.
        AdditionOrderState.setQuitTips(JsonUtils.getString(data, "quitTips")!!)
        // The rule icon is replaced only when the key is present; otherwise the previous icon
        // stays in state.
        if (data.containsKey("ruleIntroductionIcon")) AdditionOrderState.setRuleIcon(JsonUtils.getMap(data, "ruleIntroductionIcon")?.toMutableMap() as MutableMap<String, String>)
        return data
    }

    // --------- 超时处理 ---------

    /**
     * 调度超时倒计时
     *
     * 定时检查追单是否过期，已过期则结束追单。
     *
     * @param pageName 页面名称
     * @param spm SPM 值
     * @param listener 超时/倒计时监听
     */
    fun scheduleTimeout(pageName: String, spm: String?, listener: TimeoutListener?) {
        // A running timer, a missing context, or an expiry already in the past each prevent a new
        // countdown from starting.
        if (AdditionOrderState.getTimer() != null) return
        if (AdditionOrderState.getContext() == null) return
        if ((AdditionOrderState.getContext()?.additionExpireTime ?: 0L) <= TimeSource.now()) return

        // Ticks arrive every 1000 ms. The handle is stored so that teardown and timeout handling
        // can cancel it.
        AdditionOrderState.setTimer(CountdownTimerHelper.instance.startTimer({
            onTimeoutCheck(listener, pageName, spm)
        }, 1000L))
    }

    /** 定时检查：过期→超时弹窗，未过期→回调倒计时 tick */
    private fun onTimeoutCheck(listener: TimeoutListener?, pageName: String, spm: String?) {
        // A missing context reads as expiry 0, so it is treated as already expired.
        if ((AdditionOrderState.getContext()?.additionExpireTime ?: 0L) <= TimeSource.now()) {
            // If the guard is not dismissed, teardown happens right away. Otherwise it waits until
            // the dialog closes, in onTimeoutConfirm.
            if (!TimeoutGuard.isDismissed()) {
                listener?.onTimeout(true)
                clearAddOrderState()
                clearLocalData()
            }
            val dialog = AlertDialogBuilder()
            dialog.setTitle("追加商品超时")
            dialog.setMessage(AdditionOrderState.getTimeoutMessage())
            dialog.withNegativeButton("我知道了") { noOpDialogAction(it) }
            dialog.withDismissListener { onTimeoutConfirm(listener, pageName, spm, it) }
            dialog.show()
            // In the dismissed case the timer is cancelled but its handle stays set, so
            // scheduleTimeout keeps refusing until onTimeoutConfirm clears state.
            AdditionOrderState.getTimer()?.let { CountdownTimerHelper.instance.cancelTimer(it) }
        } else {
            val expireTime = AdditionOrderState.getContext()?.additionExpireTime ?: 0L
            if (expireTime > 0) {
                // The remaining time is converted to whole seconds by integer division. For
                // example, 65,500 ms gives 65, which formats as "01:05".
                val remain = (expireTime - TimeSource.now()) / 1000
                listener?.onTick(formatCountdown(remain))
            }
        }
    }

    private fun onTimeoutConfirm(listener: TimeoutListener?, pageName: String, spm: String?, dialog: AlertDialogBuilder) {
        if (TimeoutGuard.isDismissed()) {
            clearAddOrderState(); clearLocalData(); listener?.onTimeout(true)
        }
        // The timeout exposure is logged on every dismissal, whatever the guard state.
        DefaultAnalyticsTracker.instance.exposure(pageName, "addordertimeout", spm ?: SpmHelper.getSpm(pageName), "rateapp_alert.1", mapOf("spm-url" to "a211289.30089079.fail.timeout"))
    }

    /** 格式化倒计时：≥1小时 HH:MM:SS，<1小时 MM:SS */
    fun formatCountdown(seconds: Long): String {
        // Zero or negative input gives "00:00". For example, 59 gives "00:59" and 3,725 gives
        // "01:02:05". Hours are not capped, so 360,000 gives "100:00:00".
        if (seconds <= 0) return "00:00"
        return if (seconds >= 3600) {
            val h = seconds / 3600; val m = (seconds % 3600) / 60; val s = seconds % 60
            "${h.toString().padStart(2, '0')}:${m.toString().padStart(2, '0')}:${s.toString().padStart(2, '0')}"
        } else {
            val m = seconds / 60; val s = seconds % 60
            "${m.toString().padStart(2, '0')}:${s.toString().padStart(2, '0')}"
        }
    }

    /**
     * checkAdd API 回调
     */
    private class CheckAddCallback(
        private val pageName: String,
        private val spm: String?,
        private val callback: (Boolean, String) -> Unit
    ) : ApiCallback {
        override fun onSuccess(result: ApiResult) {
            handleCheckAddResponse(pageName, spm, result, callback)
        }

        override fun onError(result: ApiResult?, error: Throwable?) {
            // The message comes from the server first, then the exception, then the default text.
            // The toast is still suppressed while a check result is held.
            val msg = result?.message ?: error?.message ?: "追单失败，请稍后再试"
            showToast(msg)
            callback(false, msg)
        }
    }

    /**
     * extend API 回调
     */
    private class ExtendTimeCallback(
        private val callback: (Boolean, Long) -> Unit
    ) : ApiCallback {
        override fun onSuccess(result: ApiResult) {
            // The flag is cleared before the reply is handled, so a new extend request can start
            // once any reply has arrived.
            extendInFlight = false
            handleExtendResponse(result, callback)
        }

        override fun onError(result: ApiResult?, error: Throwable?) {
            // Errors clear the flag too; otherwise a single failure would block every later
            // extension until the process restarts.
            extendInFlight = false
            ToastUtils.showToast(result?.message ?: error?.message ?: "延长失败，请稍后再试")
            callback(false, 0L)
        }
    }

}
