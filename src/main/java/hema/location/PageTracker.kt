/*
 * Turns app, login, page, SPM, exposure and custom callbacks into EventRecord objects and hands
 * them to RuleEngine for rule matching, exposure recording and feature events; finished request
 * reports are filtered and sent as log parameters to MtopUploader. Page state is shared across
 * calls: onPageAppear sets the current record, name and token, appendPageParams and type "2001"
 * SPM events enrich that same record, and onPageDisappear clears it only when its token matches
 * the latest appear. Every event starts from createBaseEvent. SPM input first passes through
 * resolveLkaParams and addGlobalParams, which caches the parsed remote config between calls.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ConfigReader
import com.garroto.hippo.hema_common_kmp.SessionManager
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.json.JsonUtils

/**
 * 页面与埋点追踪协调器
 *
 * 承接 Tracker 层所有事件类型的触发入口：
 * - App 生命周期（前后台切换、登录登出）
 * - 页面生命周期（页面出现/消失、参数追加）
 * - SPM 埋点（点击、曝光）
 * - 自定义事件
 * - Mtop 请求监控与上传
 *
 * 事件触发后统一交给 [RuleEngine] 处理规则匹配与数据输出。
 */
object PageTracker {

    /** 当前页面事件（追加参数时更新） */
    private var currentPage: EventRecord? = null

    /** 当前页面名称 */
    private var pageName: String = ""

    /** 当前页面 token，防止旧页面 disappear 误清 */
    private var pageToken: String = ""

    /** 缓存的 hm.adspm.global.params JSON 字符串，用于判断远程配置是否变化 */
    private var globalParamsJson: String = ""

    /** 解析后的 hm.adspm.global.params 映射 */
    private var globalParams: Map<String, Any?> = emptyMap()

    /** 内置忽略的 MTOP API 列表 */
    private val mtopIgnoreApis: List<String> = listOf(
        "mtop.wdk.crm.platform.bhv.loadAppRule",
        "mtop.wdk.crm.platform.bhv.uploadRuleTrigger",
        "mtop.wdk.crm.platform.bhv.uploadAdTrigger",
        "mtop.wdk.crm.platform.bhv.uploadMtopLog"
    )

    /**
     * 获取当前页面名称
     */
    fun getPageName(): String = pageName

    // ==================== App 生命周期 ====================

    /**
     * App 进入前台
     */
    fun onAppEnterForeground() {
        val event = createBaseEvent()
        event.setScene("App_Switch")
        event.setEventType("switch")
        event.setActionType("foreground")

        // pageName is whatever the last onPageAppear set, or empty if no page has appeared yet.
        BuzzLogger.info("applicationWillEnterForeground", "pageName = $pageName")

        // 通知规则存储进入前台
        RuleEngine.ruleStore.resumeTimer()

        RuleEngine.matchEvent(event)
        // The fetch check runs after matching, so the foreground event is matched against the
        // rules already held.
        RuleEngine.fetchIfStale()
    }

    /**
     * App 进入后台
     */
    fun onAppEnterBackground() {
        val event = createBaseEvent()
        event.setScene("App_Switch")
        event.setEventType("switch")
        event.setActionType("background")

        BuzzLogger.info("applicationDidEnterBackground", "pageName = $pageName")

        // 通知规则存储进入后台
        RuleEngine.ruleStore.pauseTimer()

        RuleEngine.matchEvent(event)
        // Pending exposures are flushed after the background event has been matched.
        RuleEngine.flushExposeOnLeave()
    }

    // ==================== User 回调 ====================

    /**
     * 用户登录
     */
    fun onUserLogin() {
        // The event type "login" tells this event apart from the others that share the scene-style
        // naming; the user id is read back from the event below.
        val event = createBaseEvent()
        event.setScene("App_Login")
        event.setEventType("login")
        event.setActionType("clickLogin")

        // userId comes from createBaseEvent and is an empty string when the session lookup threw.
        BuzzLogger.info("onUserLogin", "userId = ${event.userId}")

        // 先记录登录事件，再刷新规则
        RuleEngine.matchEvent(event)
        RuleEngine.refreshRules()
    }

    /**
     * 用户登出
     */
    fun onUserLogout() {
        // actionType "pageOut" is also used by page disappear events; eventType "logout" is what
        // separates them.
        val event = createBaseEvent()
        event.setScene("App_Logout")
        event.setEventType("logout")
        event.setActionType("pageOut")

        BuzzLogger.info("onUserLogout", "pageName = $pageName")

        // 先记录登出事件，再刷新规则
        RuleEngine.matchEvent(event)
        RuleEngine.refreshRules()
    }

    // ==================== 页面生命周期 ====================

    /**
     * 页面出现
     *
     * @param name 页面名称
     * @param token 页面唯一标识，防止快速切换时旧页面 disappear 误清
     * @param param 页面附加参数
     */
    fun onPageAppear(name: String, token: String, param: Map<String, Any?>?) {
        // The token is replaced first, so a later onPageDisappear carrying an earlier page's token
        // fails the check there and only runs applyHitKeys.
        pageToken = token
        // Captured before the overwrite: going from "Home" to "Detail" gives prePageName "Home";
        // on the first page it is empty.
        val prePageName = pageName
        pageName = name

        val event = createBaseEvent()
        val mergedParams = mutableMapOf<String, Any?>()
        if (param != null) {
            mergedParams.putAll(param)
        }
        // Written after the caller's params, so it overrides a caller "pageName" key; when name is
        // empty, the caller's value stays.
        if (pageName.isNotEmpty()) {
            mergedParams["pageName"] = pageName
        }
        event.setBizArgs(mergedParams)
        event.setActionArgs(mapOf("prePageName" to prePageName))
        event.setEventType("page")
        event.setActionType("pageIn")
        // The scene equals the page name; type "2001" SPM events compare their PAGE value against
        // this scene.
        event.setScene(pageName)

        // This same record is later mutated and matched again by appendPageParams and the "2001"
        // SPM branch.
        currentPage = event

        BuzzLogger.debugIfEnabled("pageAppear", "pageName = $pageName, prePageName = $prePageName, token = $token")

        // 通知规则存储进入新页面
        RuleEngine.ruleStore.flushPendingForPage(pageName)

        // 匹配页面规则
        RuleEngine.matchEvent(event, token)
    }

    /**
     * 页面消失
     *
     * @param token 页面唯一标识，需匹配当前页面 token
     * @param param 离场附加参数
     */
    fun onPageDisappear(token: String, param: Map<String, Any?>?) {
        // Stale or repeated disappears still run applyHitKeys. Example: A appears with t1, B with
        // t2, then A disappears with t1; only applyHitKeys(t1) runs and B stays current.
        if (pageToken != token || currentPage == null) {
            BuzzLogger.debugIfEnabled("pageDisAppear", "token not match or already out, current = $pageToken, token = $token")
            RuleEngine.applyHitKeys(token)
            return
        }

        BuzzLogger.debugIfEnabled("pageDisAppear", "pageName = $pageName, token = $token")

        val event = createBaseEvent()
        event.setEventType("page")
        event.setActionType("pageOut")
        event.setScene(pageName)

        // Only the caller's leave params are used; the stored page bizArgs are not merged in.
        val mergedParams = mutableMapOf<String, Any?>()
        if (param != null) {
            mergedParams.putAll(param)
        }
        event.setBizArgs(mergedParams)

        // Hit keys are applied before matching, then exposures are flushed, the feature event
        // fires and the record is cleared last.
        RuleEngine.applyHitKeys(token)
        RuleEngine.matchEvent(event, token)
        RuleEngine.flushExposeOnLeave()

        // 页面离开时触发一次 onFeatureEvent
        RuleEngine.onFeatureEvent(pageName, "pageOut", mergedParams, "page")

        // pageName and pageToken are kept, but appends and "2001" events are ignored until the
        // next appear, and a second disappear with the same token takes the early return.
        currentPage = null
    }

    /**
     * 追加页面参数
     *
     * @param token 当前页面 token
     * @param param 自定义参数
     */
    fun appendPageParams(token: String, param: Map<String, Any?>?) {
        // The token is not compared with pageToken; it is only passed on to matchEvent.
        val current = currentPage ?: return
        if (param == null || param.isEmpty()) return

        // A new map is built and later keys win: existing {a:1} plus param {a:2,b:3} gives
        // {a:2,b:3}.
        val mergedParams = mutableMapOf<String, Any?>()
        val existingParams = current.getBizArgs()
        if (existingParams != null) {
            mergedParams.putAll(existingParams)
        }
        mergedParams.putAll(param)
        current.setBizArgs(mergedParams)
        // Once set, realtime stays true on this record for every later match until the page
        // disappears.
        current.setRealtime(true)

        // 匹配规则
        RuleEngine.matchEvent(current, token)
    }

    // ==================== SPM 埋点 ====================

    /**
     * SPM 埋点事件
     *
     * @param type 事件类型：2001 页面埋点、2101 点击、2201 曝光
     * @param data 埋点数据
     */
    fun onSpmEvent(type: String, data: Map<String, Any?>) {
        // Unknown non-empty types still get lka and global-param processing but match no branch.
        if (type.isEmpty() || data.isEmpty()) return

        // 处理 _lka / gokey 参数合并
        val params = resolveLkaParams(data)
        // Missing or null keys become empty strings.
        val spm = JsonUtils.toStringOrDefault(params["spm-url"]) ?: ""
        val eventId = JsonUtils.toStringOrDefault(params["ARG1"]) ?: ""
        val scene = JsonUtils.toStringOrDefault(params["PAGE"]) ?: ""

        // Global params are injected before the type switch, so every branch sees them, including
        // the merged page args of "2001".
        addGlobalParams(params, eventId)

        when (type) {
            "2001" -> {
                // Needs a current page whose scene equals this event's PAGE value.
                val currentEvent = currentPage ?: return
                // 过滤非当前页面事件
                if (currentEvent.getScene() != scene) return

                val isH5 = JsonUtils.toStringOrDefault(params["_ish5"]) ?: ""
                val spmCnt = JsonUtils.toStringOrDefault(params["spm-cnt"]) ?: ""

                // Only H5 reports with a non-empty spm-cnt merge; an spm-cnt such as "0.0.x" is
                // dropped.
                if (isH5 != "true" || spmCnt.isEmpty() || spmCnt.startsWith("0.0.")) return

                val mergedParams = mutableMapOf<String, Any?>()
                currentEvent.getBizArgs()?.let { mergedParams.putAll(it) }
                // SPM params override page keys with the same name.
                mergedParams.putAll(params)
                currentEvent.setBizArgs(mergedParams)
                currentEvent.setRealtime(true)

                RuleEngine.matchEvent(currentEvent, pageToken)
            }
            "2101" -> {
                // Click events are matched without a page token, then reported as a feature event.
                val event = createBaseEvent()
                event.setEventType("click")
                event.setActionType(eventId)
                event.setSpmUrl(spm)
                event.setBizArgs(params)
                event.setScene(scene)

                RuleEngine.matchEvent(event)
                RuleEngine.onFeatureEvent(scene, eventId, params, "click")
            }
            "2201" -> {
                // Any autoexp other than empty, "false" or "0" (for example "1" or "true") returns
                // before exposure recording and the feature event.
                val autoexp = JsonUtils.toStringOrDefault(params["autoexp"]) ?: ""
                if (autoexp.isNotEmpty()
                    && autoexp != "false"
                    && autoexp != "0"
                ) {
                    return
                }

                // One exposure event is recorded per rule for this spm; with no rules none are,
                // but the feature event below still fires.
                val rules = RuleEngine.listExposeRules(spm)
                if (rules.isNotEmpty()) {
                    // Added once before the loop, so every event in the loop and the feature event
                    // receive main_shopid.
                    val mainShopId = DefaultAnalyticsTracker.instance.getProperty("main_shopid")
                    if (!mainShopId.isNullOrEmpty()) {
                        params["main_shopid"] = mainShopId
                    }

                    for (rule in rules) {
                        val event = createBaseEvent()
                        event.setEventType("expose")
                        event.setActionType(eventId)
                        event.setSpmUrl(spm)
                        event.setBizArgs(params)
                        event.setScene(scene)

                        RuleEngine.recordExposeEvent(event, rule)
                    }
                }

                RuleEngine.onFeatureEvent(scene, eventId, params, "expose")
            }
        }
    }

    /**
     * 追踪曝光事件
     *
     * @param name 曝光名称
     * @param data 曝光数据
     */
    fun trackExposure(name: String, data: Map<String, Any?>) {
        // Unlike the "2201" branch, there is no autoexp check, global-param injection or
        // main_shopid; the scene is the current pageName.
        val spm = JsonUtils.toStringOrDefault(data["spm-url"]) ?: ""
        val rules = RuleEngine.listExposeRules(spm)

        for (rule in rules) {
            val event = createBaseEvent()
            event.setEventType("expose")
            event.setActionType(name)
            event.setSpmUrl(spm)
            // Each event gets its own copy of data; the feature event gets the original map.
            event.setBizArgs(LinkedHashMap(data))
            event.setScene(pageName)

            RuleEngine.recordExposeEvent(event, rule)
        }

        RuleEngine.onFeatureEvent(pageName, name, data, "expose")
    }

    /**
     * 自定义事件
     *
     * @param name 页面名称
     * @param state 事件状态
     * @param param 业务参数
     * @param extraInfo 行为参数
     */
    fun trackCustomEvent(name: String, state: String, param: Map<String, Any?>?, extraInfo: Map<String, Any?>?) {
        // Events with an empty name or state are dropped.
        if (name.isEmpty() || state.isEmpty()) return

        val event = createBaseEvent()
        event.setScene(name)
        event.setEventType("custom")
        event.setActionType(state)
        // A null param leaves bizArgs unset on the event, while the feature event receives an
        // empty map.
        if (param != null) {
            event.setBizArgs(LinkedHashMap(param))
        }
        if (extraInfo != null) {
            event.setActionArgs(LinkedHashMap(extraInfo))
        }

        RuleEngine.matchEvent(event)
        RuleEngine.onFeatureEvent(name, state, param ?: emptyMap(), "custom")
    }

    // ==================== Mtop 请求监控与上传 ====================

    /**
     * Mtop 请求完成回调
     *
     * 判断是否需要上传日志，根据 success 状态和远程配置决定是否上传。
     *
     * @param apiName API 名称，过滤空串
     * @param apiVersion API 版本
     * @param method 请求方法
     * @param retCode 返回码
     * @param retMessage 返回信息
     * @param traceId 链路 ID，为空则跳过
     * @param requestTime 请求耗时，毫秒
     */
    fun onMtopFinished(
        apiName: String,
        apiVersion: String,
        method: String,
        retCode: String,
        retMessage: String,
        traceId: String,
        requestTime: Long
    ) {
        // 过滤空串
        if (apiName.isEmpty()) return

        // 过滤内置 API
        if (matchesAnyIgnoreCase(apiName, mtopIgnoreApis)) return

        // traceId 为空时跳过上传
        if (traceId.isEmpty()) {
            // An empty traceId stops both the general log and the error log, even for failed
            // requests.
            BuzzLogger.debugIfEnabled("onMtopFinished", "skip upload, traceId is empty, api = $apiName")
            return
        }

        // Only the exact, case-sensitive "SUCCESS" counts as success.
        val success = (retCode == "SUCCESS")
        // A missing config key defaults to allowing uploads.
        val enable = ConfigReader.instance.getBoolean(BuzzConstants.getName(), "isAllowUploadMtopLog", true)

        // 开关开启且该 API 不在列表中时上传
        if (RuleEngine.hasMtopLog && enable) {
            val logs = RuleEngine.mtopLogs
            // mtopLogs acts as a case-insensitive exclusion list: listed names are not uploaded
            // here.
            if (!matchesAnyIgnoreCase(apiName, logs)) {
                // 目标值为空或与 retCode 相同时上传
                val activeTraceId = RuleEngine.traceId
                // Upload only when RuleEngine.traceId is empty or equals retCode; the value
                // is compared with retCode, not with traceId.
                if (activeTraceId.isEmpty() || retCode == activeTraceId) {
                    val params = buildMtopLogParams(
                        apiName, apiVersion, method, retCode, retMessage, traceId, requestTime, success
                    )
                    BuzzLogger.debugIfEnabled("onMtopFinished", "upload mtop log, api = $apiName, retCode = $retCode, cost = $requestTime")
                    MtopUploader.uploadMtopLog(params)
                }
            }
        }

        // 失败时单独判定 errorLog
        if (success) return

        // The error-log path is independent of the one above; with both switches on, an empty
        // RuleEngine.traceId and the api in neither list, a "FAIL" result is uploaded twice.
        val isAllowErrorLog = ConfigReader.instance.getBoolean(BuzzConstants.getName(), "isAllowUploadMtopErrorLog", true)

        if (RuleEngine.hasMtopFailLog && isAllowErrorLog) {
            val failLogs = RuleEngine.mtopFailLogs
            // mtopFailLogs also excludes the names it lists.
            if (!matchesAnyIgnoreCase(apiName, failLogs)) {
                val params = buildMtopLogParams(
                    apiName, apiVersion, method, retCode, retMessage, traceId, requestTime, false
                )
                BuzzLogger.info("onMtopFinished", "upload mtop error log, api = $apiName, retCode = $retCode, retMessage = $retMessage")
                MtopUploader.uploadMtopLog(params)
            }
        }
    }

    // ==================== 私有辅助方法 ====================

    /**
     * 检查 API 名是否匹配列表中的任意一项（忽略大小写）
     */
    private fun matchesAnyIgnoreCase(apiName: String, list: List<String>): Boolean {
        for (item in list) {
            // Whole-name comparison ignoring case, not a prefix match; an empty list yields false.
            if (item.equals(apiName, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * 构建 Mtop 日志参数
     *
     * @param success 请求是否成功（retCode 为 "SUCCESS"）
     */
    private fun buildMtopLogParams(
        apiName: String,
        apiVersion: String,
        method: String,
        retCode: String,
        retMessage: String,
        traceId: String,
        requestTime: Long,
        success: Boolean
    ): Map<String, Any?> {
        val currentMillis = TimeSource.currentTimeMillis()
        // Estimates the request start: now 1,000,000 and requestTime 250 give 999,750; a negative
        // duration or one above now falls back to now.
        val requestTimestamp = if (requestTime in 0..currentMillis) currentMillis - requestTime else currentMillis

        // responseData is always this fixed JSON string.
        val bizResult = """{"isUpLoadMtopLog":true}"""

        // Every value is a string; the method becomes "GET" for any case of "get" and "POST" for
        // anything else, for example "PUT".
        return mapOf(
            "requestTimestamp" to requestTimestamp.toString(),
            "requestDatetime" to formatTimestamp(requestTimestamp),
            "apiName" to apiName,
            "apiVersion" to apiVersion,
            "eagleEyeTraceId" to traceId,
            "method" to (if (method.uppercase() != "GET") "POST" else "GET"),
            "apiSuccess" to (if (success) "Y" else "N"),
            "errorCode" to retCode,
            "errorMsg" to retMessage,
            "requestTime" to requestTime.toString(),
            "responseData" to bizResult
        )
    }

    /**
     * 格式化时间戳为日期字符串
     */
    private fun formatTimestamp(millis: Long): String {
        return TimeSource.formatter(millis).format("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * 创建基础事件对象
     * 包含用户 ID、会话 ID、创建时间
     */
    private fun createBaseEvent(): EventRecord {
        val event = EventRecord()
        // Lookup failures become empty strings, so creating an event never throws from these two
        // calls.
        event.setUserId(try {
            SessionManager.instance.getNumericUserId().toString()
        } catch (e: Throwable) {
            ""
        })

        // 会话 ID 使用反馈 Token 标识
        event.setSessionId(try {
            RuleEngine.feedbackHandler.getSessionId()
        } catch (e: Throwable) {
            ""
        })

        // For the current page record this stays the appear time, even after params are appended.
        event.setCreateTime(TimeSource.currentTimeMillis())
        return event
    }

    /**
     * 解析 _lka 和 gokey 参数
     *
     * 先解析 _lka JSON 中的 gokey 字段，若存在 gokey 参数则以其为准，
     * 解析结果合并到参数中。
     */
    private fun resolveLkaParams(params: Map<String, Any?>): MutableMap<String, Any?> {
        // Works on a copy, leaving the caller's map unchanged.
        val result = params.toMutableMap()
        val lka = JsonUtils.toStringOrDefault(result["_lka"]) ?: ""
        var gokey: Map<String, String>? = null

        if (lka.isNotEmpty()) {
            gokey = parseGokeyFromJson(lka)
        }

        val gokeyStr = JsonUtils.toStringOrDefault(result["gokey"]) ?: ""
        if (gokeyStr.isNotEmpty()) {
            // A top-level gokey replaces the _lka result instead of merging: _lka yielding {a:1}
            // with gokey "b=2" adds only b.
            gokey = parseQueryString(gokeyStr)
        }

        if (gokey != null) {
            // Parsed keys override existing params. Both source keys are removed once a map
            // exists, even an empty one; if _lka parsing fails and there is no gokey, _lka stays.
            result.putAll(gokey)
            if (lka.isNotEmpty()) {
                result.remove("_lka")
            }
            if (gokeyStr.isNotEmpty()) {
                result.remove("gokey")
            }
        }

        return result
    }

    /**
     * 从 JSON 字符串中解析 gokey 字段
     */
    private fun parseGokeyFromJson(json: String): Map<String, String>? {
        return try {
            // Non-object JSON, a missing gokey or any parse exception yields null.
            val parsed = JSON.parseObject(json, Map::class.java) as? Map<String, Any?> ?: return null
            val gokeyStr = JsonUtils.toStringOrDefault(parsed["gokey"]) ?: return null
            parseQueryString(gokeyStr)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 解析 URL 查询字符串为 Map
     *
     * 例如 "a=1&b=2" -> {"a": "1", "b": "2"}
     */
    private fun parseQueryString(query: String): Map<String, String>? {
        // Returns null only for empty input; any other input gives a map, possibly empty.
        if (query.isEmpty()) return null

        val map = mutableMapOf<String, String>()
        for (pair in query.split("&")) {
            if (pair.isEmpty()) continue
            // Pairs without "=", empty keys or values and bad percent-encoding are skipped; extra
            // "=" parts are ignored and later duplicates win, so "a=1&b&c=%zz&a=3" gives {a:3}.
            val keyValue = pair.split("=")
            if (keyValue.size < 2) continue
            val key = try { java.net.URLDecoder.decode(keyValue[0], "UTF-8") } catch (_: IllegalArgumentException) { continue }
            val value = try { java.net.URLDecoder.decode(keyValue[1], "UTF-8") } catch (_: IllegalArgumentException) { continue }
            if (key.isEmpty() || value.isEmpty()) continue
            map[key] = value
        }
        return map
    }

    /**
     * 读取远程配置的全局参数
     *
     * - 配置 key: "hm.adspm.global.params"
     * - 按 eventId 从配置对象中取全局参数列表，逐个注入 params
     * - 缓存解析结果，仅配置变化时重新解析
     */
    private fun addGlobalParams(params: MutableMap<String, Any?>, eventId: String) {
        val configKey = "hm.adspm.global.params"
        // Read on every call; a blank value keeps the previous cache.
        val paramsJson = ConfigReader.instance.getString(BuzzConstants.getName(), configKey, "") ?: ""
        // Re-parsed only when the text changes; a parse failure still records the text, so the
        // empty map stays cached until the config changes.
        if (paramsJson.isNotEmpty() && paramsJson != globalParamsJson) {
            globalParamsJson = paramsJson
            globalParams = try {
                JSON.parseObject(paramsJson, Map::class.java) as? Map<String, Any?> ?: emptyMap()
            } catch (e: Throwable) {
                BuzzLogger.warn("addGlobalParams", "parse $configKey failed, error = ${e.message}")
                emptyMap()
            }
        }
        // The cache is refreshed even when eventId is empty.
        if (eventId.isEmpty()) return
        // Expected shape maps an eventId to a list of key names: {"clickA":["k1","k2"]} with
        // eventId "clickA" sets k1 and k2 to "1", overwriting existing values; non-list entries
        // are ignored.
        val commonKeys = globalParams[eventId]
        if (commonKeys is List<*>) {
            for (keyObj in commonKeys) {
                val key = JsonUtils.toStringOrDefault(keyObj)
                if (key.isNullOrEmpty()) continue
                params[key] = "1"
            }
        }
    }
}
