package com.garroto.hippo.hema_order_kmp.additionorder

/**
 * The running add-on order (one at a time): the order it adds to, its tips, the rule pictures of
 * its guide, its countdown timer, and the last check answer. Empty when no add-on order runs.
 */
object AdditionOrderState {
    private var orderContext: KAdditionalOrderContext? = null
    private var tipsHead: String? = null
    private var tipsContent: String? = null
    private var quitTips: String? = null
    private var ruleIcon: MutableMap<String, String>? = null
    private var timer: Any? = null
    private var inFlight = false
    private var checkResult: Any? = null

    /** An add-on order runs while it has an order context. */
    fun isActive(): Boolean = orderContext != null

    fun getContext(): KAdditionalOrderContext? = orderContext

    fun setContext(context: KAdditionalOrderContext?) {
        orderContext = context
    }

    fun getBizOrderId(): String? = orderContext?.bizOrderId

    /** The order's context as the web pages read it. */
    fun getOrderContextData(): Any? = orderContext

    /** The server grants one extension, of extendAddOrderTime minutes. */
    fun canExtend(): Boolean = (orderContext?.extendAddOrderTime ?: 0) > 0

    fun getExtendDuration(): Long = (orderContext?.extendAddOrderTime ?: 0) * 60_000L

    fun isAdditionOrderV2(): Boolean = "V2" == orderContext?.additionVersion

    /** With no add-on order in memory, one saved before the app closed may be taken up again. */
    fun needRestart(): Boolean = orderContext == null

    fun getCheckResult(): Any? = checkResult

    fun setCheckResult(result: Any?) {
        checkResult = result
    }

    fun getTipsHead(): String? = tipsHead

    fun setTipsHead(text: String?) {
        tipsHead = text
    }

    fun getTipsContent(): String? = tipsContent

    fun setTipsContent(text: String?) {
        tipsContent = text
    }

    fun getQuitTips(): String? = quitTips

    fun setQuitTips(text: String?) {
        quitTips = text
    }

    /** The guide's rule pictures (headRule, countdownRule, extendRule). */
    fun getContentData(): Map<String, String>? = ruleIcon

    fun setRuleIcon(icon: MutableMap<String, String>?) {
        ruleIcon = icon
    }

    /** The guide is shown on the add-on view when the answer gave its rule pictures. */
    fun isGuideEnabled(): Boolean = !ruleIcon.isNullOrEmpty()

    fun isAvailable(): Boolean = isActive()

    /** A check or extension is under way. */
    fun isBlocked(): Boolean = inFlight

    fun isReady(): Boolean = isActive() && !tipsHead.isNullOrEmpty()

    fun getTimer(): Any? = timer

    fun setTimer(token: Any?) {
        timer = token
    }

    fun setInFlight(value: Boolean) {
        inFlight = value
    }

    /** Shown when the add-on time ran out: the quit tips the server gave, else a plain text. */
    fun getTimeoutMessage(): String = if (quitTips.isNullOrEmpty()) "追加时间已结束" else quitTips!!
}
