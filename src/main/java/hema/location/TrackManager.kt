/*
 * Public entry points that forward app, user, page, network and custom events to PageTracker and
 * RuleEngine. Every method except getShopIds, registerDelegate and setVerboseLogEnabled is posted
 * through post to the shared executor, which logs and swallows any throwable. JSON strings from
 * callers are turned into maps by parseMap, which returns null for empty, "{}", "null" or
 * unparseable input. Page and custom-event handlers receive such nulls, while onUTEvent and
 * addExposureView drop the event.
 */
package hema.location

import com.alibaba.fastjson.JSON

/**
 * 追踪 SDK 公开入口。
 *
 * 大部分操作投递到 [BuzzExecutorHolder] 的执行器内执行，执行中抛出的异常只记录日志，不向上抛出。
 */
object TrackManager {

    /**
     * The tag labels the error log entry for that action.
     */
    private fun post(tag: String, action: () -> Unit) {
        BuzzExecutorHolder.getExecutor().execute {
            try {
                action()
            } catch (t: Throwable) {
                BuzzLogger.logError(tag, "error =", t)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseMap(json: String): Map<String, Any>? {
        if (json.isEmpty() || json == "{}" || json == "null") return null
        // Parsed as a plain Map and copied with toMap. A parse or cast failure logs at most 64
        // characters of the input and yields null.
        return try {
            (JSON.parseObject(json, Map::class.java) as Map<String, Any>?)?.toMap()
        } catch (t: Throwable) {
            BuzzLogger.warn("parseMap", "error = ${t.message}, json = ${json.take(64)}")
            null
        }
    }

    /**
     * Runs on the caller's thread; a null value or a throw both give "".
     */
    fun getShopIds(): String = runCatching { DefaultLocationInfo.INSTANCE.shopIdsByUserAddr ?: "" }
        .onFailure { BuzzLogger.logError("shopIds", "error =", it) }
        .getOrDefault("")

    /**
     * Assigns the handler synchronously. If the log line then throws, the handler stays set and
     * the error is only logged.
     */
    fun registerDelegate(nextImpl: BuzzTracker2) {
        runCatching {
            RuleEngine.feedbackHandler = nextImpl
            BuzzLogger.info(
                "registerDelegate",
                "platform = ${DeviceInfoHolder.getInstance().getPlatform()}, table = ${nextImpl.getTableName()}"
            )
        }.onFailure {
            BuzzLogger.logError("registerDelegate", "error =", it)
        }
    }

    fun start() {
        post("start") {
            BuzzLogger.info("start", "version = 8.0.0, platform = ${DeviceInfoHolder.getInstance().getPlatform()}")
            RuleEngine.startEngine()
        }
    }

    /**
     * Not posted, so it takes effect at once on the caller's thread.
     */
    fun setVerboseLogEnabled(enabled: Boolean) {
        BuzzLogger.setDebugEnabled(enabled)
        BuzzLogger.info("setVerboseLogEnabled", "enabled = $enabled")
    }

    fun onAppForeground() {
        post("onAppForeground") {
            BuzzLogger.info("onAppForeground", "pageName = ${PageTracker.getPageName()}")
            PageTracker.onAppEnterForeground()
        }
    }

    fun onAppBackground() {
        post("onAppBackground") {
            BuzzLogger.info("onAppBackground", "pageName = ${PageTracker.getPageName()}")
            PageTracker.onAppEnterBackground()
        }
    }

    fun onUserLogin() {
        post("onUserLogin") {
            BuzzLogger.info("onUserLogin", "begin")
            PageTracker.onUserLogin()
        }
    }

    fun onUserLogout() {
        post("onUserLogout") {
            BuzzLogger.info("onUserLogout", "begin")
            PageTracker.onUserLogout()
        }
    }

    fun onAddressChanged() {
        post("onAddressChanged") {
            // getShopIds is evaluated on the executor, at the time the task runs.
            BuzzLogger.info("onAddressChanged", "shopIds = ${getShopIds()}")
            RuleEngine.onAddressChanged()
        }
    }

    fun pageAppear(pageName: String, token: String, jsonData: String) {
        post("pageAppear") {
            BuzzLogger.debugIfEnabled("pageAppear", "pageName = $pageName, token = $token")
            PageTracker.onPageAppear(pageName, token, parseMap(jsonData))
        }
    }

    fun pageDisAppear(token: String, jsonData: String) {
        post("pageDisAppear") {
            BuzzLogger.debugIfEnabled("pageDisAppear", "token = $token")
            PageTracker.onPageDisappear(token, parseMap(jsonData))
        }
    }

    fun updatePageProperties(token: String, jsonData: String) {
        post("updatePageProperties") {
            BuzzLogger.debugIfEnabled("updatePageProperties", "token = $token")
            PageTracker.appendPageParams(token, parseMap(jsonData))
        }
    }

    fun onUTEvent(eventName: String, jsonData: String) {
        post("onUTEvent") {
            // A missing or unparseable payload drops the event without logging.
            val map = parseMap(jsonData) ?: return@post
            BuzzLogger.debugIfEnabled("onUTEvent", "eventId = $eventName, spm = ${map["spm-url"] ?: ""}")
            PageTracker.onSpmEvent(eventName, map)
        }
    }

    fun addExposureView(blockName: String, jsonData: String) {
        post("addExposureView") {
            val map = parseMap(jsonData) ?: return@post
            BuzzLogger.debugIfEnabled("addExposureView", "block = $blockName")
            PageTracker.trackExposure(blockName, map)
        }
    }

    fun commitCustomEvent(pageName: String, actionName: String, logParams: String, globalParams: String) {
        post("commitCustomEvent") {
            BuzzLogger.debugIfEnabled("commitCustomEvent", "pageName = $pageName, actionType = $actionName")
            // Either map may be null here.
            PageTracker.trackCustomEvent(pageName, actionName, parseMap(logParams), parseMap(globalParams))
        }
    }

    fun onMtopFinished(
        token: String,
        apiName: String,
        version: String,
        status: String,
        retCode: String,
        traceId: String,
        reqTime: Double,
    ) {
        post("onMtopFinished") {
            // toLong truncates toward zero, e.g. 12.9 becomes 12.
            PageTracker.onMtopFinished(token, apiName, version, status, retCode, traceId, reqTime.toLong())
        }
    }
}
