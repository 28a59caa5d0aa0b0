/*
 * Keeps the behavior rules and recent user events in one process-wide object, and acts when an
 * event sequence matches a rule. Rule data comes from MtopUploader.loadAppRule or from JSON cached
 * under "HMUA_RuleData". parseRuleData turns it into sequence, expose and feature rule lists,
 * keeping only rules whose effectShopIds overlap the current address. matchEvent adds each event
 * to per-scene groups and picks candidate rules by their last step. It then walks each rule's
 * routes backwards through a snapshot, checks trigger intervals and dedup keys, and lets
 * handleMatchRule upload or dispatch feedback. startEngine must run first, so that persisted
 * trigger times and cached rules are loaded before matching.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.AppConfig
import com.garroto.hippo.hema_common_kmp.ConfigReader
import com.garroto.hippo.hema_common_kmp.LocalStore
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.json.JsonUtils
import com.garroto.hippo.hema_common_kmp.ui.ToastHelper

object RuleEngine {
    /**
     * Active sequence rules after the shop filter, in payload order. parseRuleData replaces the
     * whole list, and a rule that has delay conditions appears here only as the rules
     * DelayRuleScheduler.splitRule returns for it.
     */
    var rules = mutableListOf<BehaviorRule>()
        private set

    /**
     * Gets every touched group's conditions from matchEvent through checkDelayRules, gets delayed
     * pageIn hits through addCurrentPageDelayRule, and persists through savePendingTasks in
     * applyHitKeys.
     */
    val ruleStore: DelayRuleScheduler = DelayRuleScheduler()

    /**
     * Taken from mtopExcludeApis of a rule with ruleCode "bhv_upload_mtop_log_txd".
     * recordMtopLogRule runs before the shop filter, so the list and hasMtopLog are set even when
     * that rule is filtered out. Both are cleared on each parse.
     */
    var mtopLogs: List<String> = emptyList()
        private set

    var mtopFailLogs: List<String> = emptyList()
        private set

    var hasMtopLog = false
        private set

    var hasMtopFailLog = false
        private set

    /**
     * Holds the mtopStatus of the mtop log rule, but only when that value is non-empty; every
     * parse resets it to "".
     */
    var traceId = ""
        private set
    /**
     * Becomes true once readCachedRuleData parses a cache, and is passed to reportSuccess in
     * startEngine.
     */
    private var cacheHit = false
    /**
     * Offset of the event that matched the first step inside the oldest matched group; matchSteps
     * writes it and collectPendingSources reads it.
     */
    private var matchStartOffset = 0
    /**
     * Index in eventSnapshot of the oldest group matched by matchSequence; collectPendingSources
     * starts collecting from that group.
     */
    private var matchSourceIndex = 0
    /**
     * Maps ruleCode to the epoch millis of its last hit; it is mirrored as JSON under
     * "HMUA_TriggerStrategy" so intervals survive restarts.
     */
    private var triggerTimes = mutableMapOf<String, Long>()
    /**
     * matchSteps sets this when it meets the event that the current rule consumed last time;
     * matchSequence then rejects the whole rule instead of trying older groups.
     */
    private var conflictFlag = false
    /**
     * Selects the lastMatchedArgs entry that matchSteps checks; findMatchedRules and matchSequence
     * set it before calling matchSteps.
     */
    private var currentRule: BehaviorRule? = null

    /**
     * Target of showFeedback, insertFeature and deleteFeaturesBefore calls; assigning a new
     * handler redirects all of them.
     */
    var feedbackHandler: BuzzTracker2 = BuzzTrackerImpl.instance as BuzzTracker2
        set(value) {
            field = value
        }

    /**
     * Epoch seconds when the last request was sent (not answered); 0 means no request yet, which
     * fetchIfStale treats as stale.
     */
    private var lastFetchSeconds = 0L
    /**
     * fetchInFlight, pendingFetch and fetchStartMillis together allow one outstanding request and
     * fold extra calls into one follow-up.
     */
    private var fetchInFlight = false
    private var pendingFetch = false
    private var fetchStartMillis = 0L

    /**
     * Normalized shop ids sent with the last request, compared by onAddressChanged.
     */
    private var lastShopIds = ""

    /**
     * Dedup keys of the form "params|ruleCode" for immediate and delayed pageIn hits. Each set is
     * emptied completely once it grows past 200 entries.
     */
    private val recentExposeKeys = mutableSetOf<String>()
    private val recentPageKeys = mutableSetOf<String>()

    /**
     * Rolling history of scene groups, newest last, capped by eventSourceMaxCount; each group's
     * conditions are capped at 500.
     */
    private val eventSources = mutableListOf<BuzzGroup>()
    /**
     * Per-rule copy of eventSources used for matching; its last group may be trimmed for realtime
     * events.
     */
    private var eventSnapshot = mutableListOf<BuzzGroup>()
    /**
     * One key map per matched step that has compareArgs, collected for the current rule and
     * compared by isCompareMatch.
     */
    private var compareArgs = mutableListOf<Map<String, String>>()

    /**
     * Buffered expose events per ruleCode, at most 100 each, uploaded by count or on
     * flushExposeOnLeave.
     */
    private val exposeRecords = mutableMapOf<String, BuzzConfig>()
    private var exposeRules = mutableListOf<BehaviorRule>()
    private var featureRules = mutableListOf<BehaviorRule>()

    /**
     * Serialized form of the last applied payload; an identical payload skips parsing and caching.
     */
    private var lastRuleData = ""
    /**
     * Compiled placeholder patterns keyed by rule text; cleared on each parse and when it reaches
     * 200 entries.
     */
    private val regexCache = mutableMapOf<String, Regex>()
    /**
     * Maps ruleCode to the eventId of the newest source event of its last hit, so that one event
     * cannot trigger the same rule twice.
     */
    private val lastMatchedArgs = mutableMapOf<String, String>()
    private var engineStarted = false

    /**
     * Runs only once, even if a step throws. Order matters: trigger times are loaded before any
     * matching, cached rules give a working set before the network answers, then a fetch is tried
     * and old features are deleted. An exception skips the remaining steps and reports failure.
     */
    fun startEngine() {
        if (engineStarted) return
        engineStarted = true

        BuzzLogger.info("startEngine", "begin, table = ${feedbackHandler.tableName}")

        try {
            loadTriggerStrategy()
            readCachedRuleData()
            fetchIfStale()
            deleteExpiredFeatures()
        } catch (e: Throwable) {
            BuzzLogger.logError("startEngine", "error =", e)
            EngineStatusReporter.instance.reportFailure("exception", e.message ?: "unknown")
            return
        }

        BuzzLogger.info(
            "startEngine",
            "finish, rules = ${rules.size}, exposeRules = ${exposeRules.size}, featureRules = ${featureRules.size}"
        )

        // Success is reported here only when the cache produced rules; otherwise the fetch
        // callback reports the outcome.
        if (rules.isNotEmpty()) {
            EngineStatusReporter.instance.reportSuccess(rules.size, cacheHit)
        }
    }

    /**
     * Skips the request when the last send is newer than ruleRequestInterval seconds (default 60).
     * Example: sent at 1000 s, now 1030 s, interval 60, so 30 < 60 and the request is skipped; at
     * 1060 s it goes out.
     */
    fun fetchIfStale() {
        val now = TimeSource.currentMillis() / 1000
        val interval = ConfigReader.instance.getLong(
            BuzzConstants.getName(), "ruleRequestInterval", 60
        )

        if (lastFetchSeconds > 0 && now - lastFetchSeconds < interval) {
            BuzzLogger.debug(
                "applicationWillEnterForeground",
                "fetchRulesData skipped, interval = $interval s"
            )
            return
        }

        fetchRules()
    }

    /**
     * Always requests, without the interval check, though fetchRules may still fold the call into
     * a pending follow-up.
     */
    fun refreshRules() {
        fetchRules()
    }

    /**
     * Refetches unless the normalized shop ids are non-empty and equal to those sent last time; an
     * empty id list always refetches.
     */
    fun onAddressChanged() {
        val shopIds = currentShopIds()
        if (shopIds.isNotEmpty() && shopIds == lastShopIds) {
            BuzzLogger.info("onAddressChanged", "skip fetch, shopIds unchanged (只是顺序变化)")
            return
        }
        fetchRules()
    }

    /**
     * Trims, drops empty pieces and removes duplicates, keeping first-seen order. Example: "
     * 12,5,,12" becomes "12,5", while "5,12" stays "5,12".
     */
    private fun currentShopIds(): String {
        val raw = DefaultLocationInfo.INSTANCE.shopIdsByUserAddr ?: ""
        if (raw.isEmpty()) return ""
        return raw
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .joinToString(",")
    }

    /**
     * Cutoff is the device time minus deleteFeatureDay days; with the default 7 that is
     * 7*86,400,000 = 604,800,000 ms. Failures are only logged, so startEngine still finishes.
     */
    private fun deleteExpiredFeatures() {
        val maxDay = ConfigReader.instance.getInt(
            BuzzConstants.getName(), "deleteFeatureDay", 7
        )

        val intervalMs = maxDay * 24L * 60L * 60L * 1000L

        try {
            feedbackHandler.deleteFeaturesBefore(
                (DeviceInfoHolder.getInstance().currentTime - intervalMs).toDouble()
            )
            BuzzLogger.info(
                "deleteExpiredFeature", "maxDay = $maxDay"
            )
        } catch (e: Throwable) {
            BuzzLogger.logError("deleteExpiredFeature", "error =", e)
        }
    }

    /**
     * A call within 30 s of an unanswered request only sets pendingFetch. After 30 s without a
     * callback, a new request is sent anyway. lastFetchSeconds and lastShopIds are updated when
     * the request is sent, so a failed request still counts for the interval and address checks.
     */
    fun fetchRules() {
        val now = TimeSource.currentMillis()
        if (fetchInFlight) {
            if (now - fetchStartMillis < 30_000L) {
                pendingFetch = true
                BuzzLogger.debug(
                    "fetchRulesData", "request in flight, merged into pending"
                )
                return
            }
            BuzzLogger.warn(
                "fetchRulesData", "previous request has no callback in 30s, re-request"
            )
        }

        fetchInFlight = true
        fetchStartMillis = now
        lastFetchSeconds = now / 1000
        lastShopIds = currentShopIds()

        BuzzLogger.info(
            "fetchRulesData", "request mtop.wdk.crm.platform.bhv.loadAppRule, shopIds = ${DefaultLocationInfo.INSTANCE.shopIdsByUserAddr ?: ""}"
        )

        MtopUploader.loadAppRule(
            object : ResultCallback {
                override fun onResult(data: Map<*, *>?) {
                    // Null data counts as a failure; flushPendingRequest still runs so the
                    // in-flight flag is cleared.
                    if (data == null) {
                        BuzzLogger.warn(
                            "fetchRulesData", "success but data is null"
                        )
                        EngineStatusReporter.instance.reportFailure(
                            "emptyData", "success but data is null"
                        )
                        flushPendingRequest()
                        return
                    }

                    applyRuleData(data)
                    // Reports here only when EngineStatusReporter.instance.isReported() is false.
                    if (!EngineStatusReporter.instance.isReported()) {
                        if (rules.isNotEmpty()) {
                            EngineStatusReporter.instance.reportSuccess(rules.size, false)
                        } else {
                            EngineStatusReporter.instance.reportFailure(
                                "noRule", "rule list is empty"
                            )
                        }
                    }
                    flushPendingRequest()
                }

                // On error the rules already loaded stay active; the in-flight flag is released
                // and a folded request may be sent.
                override fun onError(err: String) {
                    BuzzLogger.error(
                        "fetchRulesData", "error = $err, 使用本地缓存规则继续运行"
                    )
                    EngineStatusReporter.instance.reportFailure(
                        "mtopError", err
                    )
                    flushPendingRequest()
                }
            }
        )
    }

    /**
     * fetchInFlight must be cleared before re-calling fetchRules, or the call would just set
     * pendingFetch again. Any number of folded calls lead to one follow-up request.
     */
    private fun flushPendingRequest() {
        fetchInFlight = false
        if (!pendingFetch) return
        pendingFetch = false
        BuzzLogger.debug("fetchRulesData", "flush pending request")
        fetchRules()
    }

    /**
     * Compares the serialized payload with lastRuleData to skip work when nothing changed. The
     * cache is written only after parseRuleData returns, and any exception is logged and swallowed
     * so the callback continues.
     */
    private fun applyRuleData(data: Map<*, *>) {
        try {
            val json = AppConfig.toJsonString(data)
            if (json == lastRuleData) {
                BuzzLogger.debug(
                    "fetchRulesData", "skip parse, rule data unchanged, length = ${json.length}"
                )
                return
            }
            lastRuleData = json
            parseRuleData(data)
            cacheRuleData(data)
        } catch (e: Throwable) {
            BuzzLogger.logError("fetchRulesData", "error =", e)
        }
    }

    /**
     * Resets the mtop log fields and the regex cache first, so values from an older payload cannot
     * survive. It then rebuilds all three rule lists from the "data", "exposeData" and
     * "featureData" arrays.
     */
    fun parseRuleData(data: Map<*, *>) {
        val start = TimeSource.currentMillis()
        regexCache.clear()
        hasMtopLog = false
        hasMtopFailLog = false
        mtopLogs = emptyList()
        mtopFailLogs = emptyList()
        traceId = ""

        // delay rules are replaced by the tasks the scheduler derives from them
        val ruleList = mutableListOf<BehaviorRule>()
        // getMapList drops entries that are not maps. recordMtopLogRule sees every rule before the
        // shop filter.
        for (item in getMapList(data, "data")) {
            val rule = BehaviorRule().fromMap(item)
            recordMtopLogRule(rule)
            if (matchesShop(rule)) {
                if (DelayRuleScheduler.hasConditions(rule)) {
                    ruleList.addAll(DelayRuleScheduler.splitRule(rule))
                    continue
                }
                ruleList.add(rule)
            }
        }
        // Replaces the list instead of editing it; code holding the old list keeps its contents.
        rules = ruleList

        exposeRules = getMapList(data, "exposeData").mapNotNull {
            val rule = BehaviorRule().fromMap(it)
            recordMtopLogRule(rule)
            if (matchesShop(rule)) rule else null
        }.toMutableList()

        featureRules = getMapList(data, "featureData").mapNotNull {
            val rule = BehaviorRule().fromMap(it)
            recordMtopLogRule(rule)
            if (matchesShop(rule)) rule else null
        }.toMutableList()

        val cost = TimeSource.currentMillis() - start

        BuzzLogger.info(
            "parseRuleData",
            "cost = $cost ms, " +
                    "rules = ${rules.size}, " +
                    "exposeRules = ${exposeRules.size}, " +
                    "featureRules = ${featureRules.size}, " +
                    "mtopLog = $hasMtopLog/${mtopLogs.size}, " +
                    "mtopFailLog = $hasMtopFailLog/${mtopFailLogs.size}"
        )
    }

    /**
     * When a code occurs more than once, the last occurrence sets the exclude list, while traceId
     * keeps the last non-empty mtopStatus.
     */
    private fun recordMtopLogRule(rule: BehaviorRule) {
        if (rule.ruleCode == "bhv_upload_mtop_log_txd") {
            hasMtopLog = true
            mtopLogs = rule.mtopExcludeApis
            if (rule.mtopStatus.length > 0) {
                traceId = rule.mtopStatus
            }
        }

        if (rule.ruleCode == "bhv_upload_mtop_fail_log_txd") {
            hasMtopFailLog = true
            mtopFailLogs = rule.failExcludeApis
        }
    }

    /**
     * Controls both writing and reading the rule cache; it is on unless the config says false.
     */
    private fun isCacheAllowed(): Boolean {
        return ConfigReader.instance.getBoolean(
            BuzzConstants.getName(), "isAllowCacheRule", true
        )
    }

    /**
     * Stores the payload re-serialized; an empty serialization is not written, so an earlier cache
     * stays.
     */
    private fun cacheRuleData(data: Map<*, *>) {
        if (!isCacheAllowed()) return

        val json = AppConfig.toJsonString(data)
        if (json.isNotEmpty()) {
            LocalStore.putString("HMUA_RuleData", json)
            BuzzLogger.debug(
                "cacheRuleData", "length = ${json.length}"
            )
        } else {
            BuzzLogger.warn(
                "cacheRuleData", "toJsonString empty, skip cache"
            )
        }
    }

    /**
     * Sets cacheHit and lastRuleData before parsing, so a network payload that serializes to the
     * same text skips a second parse.
     */
    private fun readCachedRuleData() {
        if (!isCacheAllowed()) return

        val cached = LocalStore.getString("HMUA_RuleData", null) ?: return
        if (cached.isEmpty()) return

        val data = AppConfig.parseObject(cached)
        if (data != null) {
            BuzzLogger.info(
                "readCacheRuleData", "hit local cache, length = ${cached.length}"
            )
            cacheHit = true
            lastRuleData = cached
            parseRuleData(data)
        } else {
            BuzzLogger.warn(
                "readCacheRuleData", "parse cache failed, length = ${cached.length}"
            )
        }
    }

    private fun matchesShop(rule: BehaviorRule): Boolean {
        return shopIdsMatch(rule.effectShopIds)
    }

    /**
     * An empty effectShopIds applies everywhere; otherwise the rule needs at least one id in
     * common with the address, so no address ids means no match. Pieces are compared exactly
     * without trimming, so "1,2" matches a rule "2" but "1, 2" does not.
     */
    private fun shopIdsMatch(effectShopIds: String): Boolean {
        if (effectShopIds.isEmpty()) return true
        val currentRaw = DefaultLocationInfo.INSTANCE.shopIdsByUserAddr ?: ""
        if (currentRaw.isEmpty()) return false

        val currentIds = currentRaw.split(",")
        val ruleIds = effectShopIds.split(",")

        for (current in currentIds) {
            for (ruleId in ruleIds) {
                if (current == ruleId) return true
            }
        }
        return false
    }

    fun isMatchNewAllowed(): Boolean {
        return ConfigReader.instance.getBoolean(
            BuzzConstants.getName(), "isAllowMatchNew", true
        )
    }

    /**
     * The incoming spm is the source and each rule's exposeConfig.spm is the pattern, so rule spms
     * may use [m] or [n] placeholders; rules without an spm are skipped.
     */
    fun listExposeRules(spm: String): List<BehaviorRule> {
        val result = mutableListOf<BehaviorRule>()
        for (rule in exposeRules) {
            val exposeConfig = rule.exposeConfig
            val exposeSpm = exposeConfig?.spm
            if (exposeSpm.isNullOrEmpty()) continue
            if (isTextMatch(spm, exposeSpm)) {
                result.add(rule)
            }
        }

        if (result.isNotEmpty()) {
            BuzzLogger.debugIfEnabled(
                "exposeSpmAllowInsertList", "hit = ${result.size}, spm = $spm, ruleCodes = ${result.joinToString(",") { it.ruleCode }}"
            )
        }

        return result
    }

    /**
     * Buffers expose events per ruleCode. Before appending, events already sent are dropped, and
     * the buffer keeps the newest 100. The upload threshold comes from triggerUploadCount, or
     * exposeSourceUploadCount (default 10) when that is 0 or less. Example: with 10, the tenth
     * buffered event uploads the first ten unsent ones, and the next call prunes those.
     */
    fun recordExposeEvent(event: EventRecord, rule: BehaviorRule) {
        if (!isMatchNewAllowed()) return

        var config = exposeRecords[rule.ruleCode]
        if (config != null) {
            if (config.conditions.isNotEmpty()) {
                val remaining = config.conditions.filter { !it.isSent }
                config.conditions = remaining.toMutableList()
            }
            config.conditions.add(event)
            if (config.conditions.size > 100) {
                val overflow = config.conditions.size - 100
                repeat(overflow) { config.conditions.removeAt(0) }
            }
        } else {
            config = BuzzConfig().apply {
                action = rule
                conditions.add(event)
            }
            exposeRecords[rule.ruleCode] = config
        }

        var uploadCount = rule.exposeConfig?.triggerUploadCount ?: 0
        if (uploadCount <= 0) {
            uploadCount = ConfigReader.instance.getInt(
                BuzzConstants.getName(), "exposeSourceUploadCount", 10
            )
        }

        if (uploadCount > 0 && config.conditions.size >= uploadCount) {
            val send = mutableListOf<EventRecord>()
            for (i in 0 until uploadCount) {
                val item = config.conditions[i]
                if (!item.isSent) {
                    item.isSent = true
                    send.add(item)
                }
            }
            if (send.isNotEmpty()) {
                BuzzLogger.info(
                    "matchExposeEvent", "expose upload by count, ruleCode = ${rule.ruleCode}, count = ${send.size}"
                )
                BehaviorSeqUploader.uploadBehaviorSeq(rule, send)
            }
        }
    }

    /**
     * Uploads every unsent buffered event per rule, skips entries without an action rule, then
     * empties all buffers.
     */
    fun flushExposeOnLeave() {
        for (config in exposeRecords.values) {
            if (config.conditions.isEmpty()) continue
            val send = mutableListOf<EventRecord>()
            for (cond in config.conditions) {
                if (!cond.isSent) {
                    cond.isSent = true
                    send.add(cond)
                }
            }
            val rule = config.action
            if (send.isNotEmpty() && rule != null) {
                BuzzLogger.info(
                    "uploadExposeWhenDisAppear", "expose upload on leave, ruleCode = ${rule.ruleCode}, count = ${send.size}"
                )
                BehaviorSeqUploader.uploadBehaviorSeq(rule, send)
            }
        }
        exposeRecords.clear()
    }

    /**
     * Adds evt to the newest group when the scene matches, otherwise starts a new group. Candidate
     * rules come from findMatchedRules. Each candidate is re-matched on its own snapshot, and a
     * confirmed hit is either handed to ruleStore as a delayed pageIn rule or handled at once,
     * with params-based dedup keys stopping repeats.
     */
    fun matchEvent(evt: EventRecord, params: String? = null) {
        if (!isMatchNewAllowed()) return

        BuzzLogger.debugIfEnabled(
            "matchEvent", "actionType = ${evt.actionType}, scene = ${evt.scene}, bizId = ${evt.bizId}, rules = ${rules.size}"
        )

        var group = eventSources.lastOrNull()
        if (group != null && group.label == evt.scene) {
            // A realtime event in the same scene is not stored; it only copies its bizArgs onto
            // the group's first pageIn entry.
            if (evt.isRealtime) {
                val pageIn =
                    group.conditions.firstOrNull { it.actionType == "pageIn" }
                if (pageIn != null) {
                    pageIn.bizArgs = evt.bizArgs
                }
            } else {
                group.conditions.add(evt)
                // Keeps the newest 500 events per group by dropping from the front.
                if (group.conditions.size > 500) {
                    val overflow = group.conditions.size - 500
                    repeat(overflow) { group.conditions.removeAt(0) }
                }
            }
        } else {
            group = BuzzGroup().apply {
                label = evt.scene
                conditions = mutableListOf(evt)
            }
            eventSources.add(group)
        }

        val maxEvents = ConfigReader.instance.getInt(
            BuzzConstants.getName(), "eventSourceMaxCount", 10
        )
        // A maxEvents of 0 or less turns the cap off. With the default 10, adding an eleventh
        // group drops the oldest one.
        while (maxEvents > 0 && eventSources.size > maxEvents) {
            eventSources.removeAt(0)
        }

        currentRule = null
        val matched = findMatchedRules(group)
        // Delay rules are checked against the current group on every event, whether or not any
        // rule matched.
        ruleStore.checkDelayRules(group.conditions)

        for (rule in matched) {
            // State left over from candidate selection or the previous rule is reset, so compare
            // keys and offsets belong to this rule only.
            updateRuleEnabled(rule)
            compareArgs = mutableListOf()
            matchStartOffset = 0
            eventSnapshot = eventSources.toMutableList()

            // a realtime event only counts the last scene up to the matched pageIn
            if (evt.isRealtime && eventSources.isNotEmpty() && rule.routes.isNotEmpty()) {
                val lastEvent = eventSources.last()
                val target = findLastMatchIndex(
                    rule.routes.last(), lastEvent
                )
                // Trims only when the matched pageIn is not already the newest event. Example:
                // conditions [pageIn, click, click] with target 0 keep just [pageIn] in the
                // snapshot's last group.
                if (target < lastEvent.conditions.size - 1) {
                    val snapshot = mutableListOf<BuzzGroup>()
                    for (idx in eventSources.indices) {
                        val source = eventSources[idx]
                        if (idx < eventSources.size - 1) {
                            snapshot.add(source)
                        } else {
                            val trimmed = mutableListOf<EventRecord>()
                            for (j in 0..target) {
                                if (j < source.conditions.size) {
                                    trimmed.add(source.conditions[j])
                                }
                            }
                            snapshot.add(
                                BuzzGroup().apply {
                                    label = source.label
                                    conditions = trimmed
                                }
                            )
                        }
                    }
                    eventSnapshot = snapshot
                }
            }

            // isIntervalElapsed runs first and short-circuits. matchSequence must succeed before
            // collectPendingSources, because it sets the indices that function reads.
            val ok = isIntervalElapsed(rule) && matchSequence(rule)
            val sources = if (ok) collectPendingSources() else null
            var scheduledDelay = false
            // A matching pageIn rule with a delay is scheduled instead of handled now. When params
            // are given, a key already in recentPageKeys stops it being scheduled again.
            if (ok && evt.actionType == "pageIn") {
                scheduledDelay = DelayRuleScheduler.hasDelay(rule)
                if (scheduledDelay && sources != null) {
                    val key = params?.let { buildKey(it, rule.ruleCode) }
                    if (key == null || !recentPageKeys.contains(key)) {
                        ruleStore.addCurrentPageDelayRule(rule, sources)
                        if (key != null) {
                            recentPageKeys.add(key)
                            if (recentPageKeys.size > 200) recentPageKeys.clear()
                        }
                    }
                }
            }
            // An immediate hit is deduped only for pageIn events with params, and the key is
            // stored only when handleMatchRule returns true, so a compare mismatch does not block
            // later tries.
            if (ok && !scheduledDelay) {
                val key = if (evt.actionType == "pageIn" && params != null) {
                    buildKey(params, rule.ruleCode)
                } else {
                    null
                }
                if (key != null && recentExposeKeys.contains(key)) continue
                if (handleMatchRule(rule, sources)) {
                    if (key != null) {
                        recentExposeKeys.add(key)
                        if (recentExposeKeys.size > 200) recentExposeKeys.clear()
                    }
                }
            }
        }
    }

    /**
     * buildKey(params, "") yields "params|", so every stored key for that params prefix is removed
     * and those rules can fire again. Pending delay tasks are saved whether or not params is null.
     */
    fun applyHitKeys(params: String?) {
        if (params != null) {
            val key = buildKey(params, "")
            recentExposeKeys.removeAll { it.startsWith(key) }
            recentPageKeys.removeAll { it.startsWith(key) }
        }
        ruleStore.savePendingTasks()
    }

    private fun buildKey(params: String, ruleCode: String): String {
        return "$params|$ruleCode"
    }

    /**
     * The trigger time and the consumed eventId are recorded before the compare check, so a rule
     * rejected here still starts its interval and cannot reuse that event. Returns false only for
     * a compare mismatch.
     */
    fun handleMatchRule(rule: BehaviorRule, sources: List<EventRecord>?): Boolean {
        recordTrigger(rule.ruleCode)
        if (!sources.isNullOrEmpty()) {
            lastMatchedArgs[rule.ruleCode] = sources.last().eventId
        }

        val triggerType = rule.feedback?.type ?: ""
        if (rule.isEnabled && !isCompareMatch(rule)) {
            BuzzLogger.info(
                "handleMatchRule", "compare args not match, ruleCode = ${rule.ruleCode}"
            )
            return false
        }

        BuzzLogger.info(
            "handleMatchRule", "rule hit, ruleCode = ${rule.ruleCode}, " +
                    "ruleName = ${rule.ruleName}, triggerType = $triggerType, " +
                    "events = ${sources?.size ?: 0}"
        )

        // The "BuzzDebug" flag only adds a toast for each hit; the action runs with or without it.
        val showToast = LocalStore.getBoolean("BuzzDebug", false)
        // "mtop" uploads the source events. The named feedback types, and any other non-empty
        // type, go to dispatchFeedback. An empty type does nothing, yet the call still returns
        // true.
        when (triggerType) {
            "mtop" -> {
                if (showToast) {
                    ToastHelper.showToast("BUZZ触发MTOP 规则：" + rule.ruleName)
                }
                BehaviorSeqUploader.uploadBehaviorSeq(rule, sources ?: emptyList())
            }

            "popup" -> {
                if (showToast) {
                    ToastHelper.showToast("BUZZ触发POPUP 规则：" + rule.ruleName)
                }
                dispatchFeedback(triggerType, rule)
            }

            "toast" -> {
                if (showToast) {
                    ToastHelper.showToast("BUZZ触发Toast 规则：" + rule.ruleName)
                }
                dispatchFeedback(triggerType, rule)
            }

            "poplayer" -> {
                if (showToast) {
                    ToastHelper.showToast("BUZZ触发POPLayer 规则：" + rule.ruleName)
                }
                dispatchFeedback(triggerType, rule)
            }

            "suggestion" -> {
                if (showToast) {
                    ToastHelper.showToast("BUZZ触发问卷了 规则：" + rule.ruleName)
                }
                dispatchFeedback(triggerType, rule)
            }

            else -> {
                if (triggerType.isNotEmpty()) {
                    dispatchFeedback(triggerType, rule)
                }
            }
        }
        return true
    }

    /**
     * Handler exceptions are logged and do not reach matchEvent; the returned flag is only logged.
     */
    private fun dispatchFeedback(triggerType: String, rule: BehaviorRule) {
        var consumed = false
        try {
            consumed = feedbackHandler.showFeedback(triggerType, buildFeedbackParams(rule))
        } catch (e: Throwable) {
            BuzzLogger.logError("dispatchFeedback", "error =", e)
        }
        BuzzLogger.info(
            "dispatchFeedback", "triggerType = $triggerType, ruleCode = ${rule.ruleCode}, consumed = $consumed"
        )
    }

    /**
     * ruleLabel takes the place of ruleCode when it is non-empty; the "params" entry is added only
     * when feedback has params.
     */
    private fun buildFeedbackParams(rule: BehaviorRule): String {
        val params = mutableMapOf<String, Any>()
        params["ruleCode"] = if (rule.ruleLabel.length > 0) rule.ruleLabel else rule.ruleCode
        params["ruleName"] = rule.ruleName
        params["ruleType"] = rule.ruleType
        params["ruleVersion"] = rule.ruleVersion
        params["triggerType"] = rule.feedback?.type ?: ""
        params["featureType"] = rule.feedback?.featureType ?: ""
        params["needCartData"] = rule.feedback?.needCartData ?: false
        rule.feedback?.params?.let { params["params"] = it }
        val json = AppConfig.toJsonString(params)
        return json
    }

    /**
     * Walks snapshot groups from newest to oldest, matching routes from last to first; groups of
     * other scenes and empty groups are skipped. A conflict rejects the rule, while a plain miss
     * tries older groups. Example: groups [A, B, C] with routes [A, C] match C at 2, skip B, match
     * A at 0, giving matchSourceIndex 0.
     */
    fun matchSequence(rule: BehaviorRule): Boolean {
        if (rule.routes.isEmpty() || eventSnapshot.isEmpty()) return false
        currentRule = rule
        var eventIndex = eventSnapshot.size - 1
        var sceneIndex = rule.routes.size - 1

        // walk scenes backwards, matching rule routes from the last one
        for (i in eventSnapshot.size - 1 downTo 0) {
            eventIndex = i
            conflictFlag = false
            val group = eventSnapshot[i]
            val sceneEvents = rule.routes[sceneIndex]
            if (group.label != sceneEvents.scene) continue

            val expectSteps = sceneEvents.events
            val conditions = group.conditions
            if (conditions.isNotEmpty()) {
                val stepOk = matchSteps(expectSteps, conditions)
                if (!stepOk && conflictFlag) return false
                if (stepOk) {
                    sceneIndex--
                    if (i - 1 < sceneIndex) return false
                }
            }
            // The early return above fires when fewer older groups remain than unmatched routes.
            if (sceneIndex < 0) break
        }

        if (sceneIndex < 0) {
            matchSourceIndex = eventIndex
            return true
        }
        return false
    }

    /**
     * Matches steps from the last one backwards over events from newest to oldest; events that fit
     * no step may lie between matched ones. Example: steps [pageIn, click] over [pageIn, scroll,
     * click] match at 2 and 0, giving matchStartOffset 0. Each success overwrites
     * matchStartOffset, so after matchSequence it belongs to the oldest matched group.
     */
    fun matchSteps(expectSteps: List<BuzzEvent>, conditions: List<EventRecord>): Boolean {
        if (expectSteps.isEmpty()) return true
        if (conditions.size < expectSteps.size) return false

        var sceneIndex = expectSteps.size - 1
        var eventIndex = conditions.size - 1

        for (i in conditions.size - 1 downTo 0) {
            eventIndex = i
            val step = expectSteps[sceneIndex]
            val event = conditions[i]

            // an event already consumed by this rule's last hit blocks the match
            val compareId = lastMatchedArgs[currentRule?.ruleCode ?: ""]
            if (compareId != null && compareId == event.eventId) {
                conflictFlag = true
                return false
            }

            // An empty step actionType accepts any event type.
            val typeMatch = (step.actionType.isEmpty() || step.actionType == event.actionType)
            val conditionMatch = matchConditions(step.conditions, event)

            if (typeMatch && conditionMatch) {
                if (step.compareArgs != null) {
                    recordCompareKeys(event, step)
                }
                sceneIndex--
                if (i - 1 < sceneIndex) return false
            }

            if (sceneIndex < 0) break
        }

        if (sceneIndex < 0) {
            matchStartOffset = eventIndex
            return true
        }
        return false
    }

    /**
     * A cheap pre-filter: the rule's last route must have this group's scene, and its last step
     * must fit the event at findLastMatchIndex. Trigger times of rules no longer present are
     * pruned first.
     */
    fun findMatchedRules(group: BuzzGroup): List<BehaviorRule> {
        val result = mutableListOf<BehaviorRule>()
        pruneTriggerStrategy()
        for (rule in rules) {
            if (rule.routes.isEmpty()) continue
            val scene = rule.routes.last()
            if (scene.scene != group.label) continue

            val matched = if (scene.events.isNotEmpty() && group.conditions.isNotEmpty()) {
                val expect = scene.events.last()
                val index = findLastMatchIndex(scene, group)
                if (index >= 0 && index < group.conditions.size) {
                    val event = group.conditions[index]
                    currentRule = rule
                    matchSteps(listOf(expect), listOf(event))
                } else {
                    false
                }
            } else {
                false
            }

            if (matched) result.add(rule)
        }
        currentRule = null
        return result
    }

    /**
     * Normally returns the newest index (-1 for an empty group). When the newest event is pageIn
     * and the expected last step is a page/pageIn step with conditions, it returns the first
     * pageIn instead. Example: [pageIn, click, pageIn] gives 0.
     */
    fun findLastMatchIndex(scene: SceneEvents, group: BuzzGroup): Int {
        val defaultIndex = group.conditions.size - 1
        if (scene.events.isEmpty() || group.conditions.isEmpty()) return defaultIndex
        val lastEvent = scene.events.last()
        val lastCondition = group.conditions.last()
        if (lastCondition.actionType != "pageIn") return defaultIndex

        if (lastEvent.eventType == "page" && lastEvent.actionType == "pageIn" && lastEvent.conditions.isNotEmpty()) {
            for (i in 0 until group.conditions.size) {
                if (group.conditions[i].actionType == "pageIn") return i
            }
            return defaultIndex
        }

        return defaultIndex
    }

    /**
     * Returns empty objects instead of null so callers such as updateRuleEnabled can chain
     * lookups.
     */
    fun lastStep(rule: BehaviorRule): SceneEvents {
        return rule.routes.lastOrNull() ?: SceneEvents()
    }

    fun lastAction(scene: SceneEvents): BuzzEvent {
        return scene.events.lastOrNull() ?: BuzzEvent()
    }

    /**
     * Collects from the oldest matched group starting at matchStartOffset, then every event of all
     * newer snapshot groups, including scenes not in the rule. Example: [A:[e0,e1,e2], B:[e3]]
     * with index 0 and offset 1 gives [e1,e2,e3]. An out-of-range index gives an empty list.
     */
    fun collectPendingSources(): List<EventRecord> {
        val result = mutableListOf<EventRecord>()
        if (matchSourceIndex !in 0 until eventSnapshot.size) return result

        val first = eventSnapshot[matchSourceIndex]
        val start = if (matchStartOffset >= 0) matchStartOffset else 0
        for (i in start until first.conditions.size) {
            result.add(first.conditions[i])
        }

        for (i in matchSourceIndex + 1 until eventSnapshot.size) {
            result.addAll(eventSnapshot[i].conditions)
        }
        return result
    }

    /**
     * The compare check in handleMatchRule runs only when the rule's final step defines
     * compareArgs.
     */
    private fun updateRuleEnabled(rule: BehaviorRule) {
        rule.isEnabled = lastAction(lastStep(rule)).compareArgs != null
    }

    /**
     * Stores the step's bizId value under "HMUAEventCompareKey_BizId" and maps each args key to
     * the event bizArgs value named by its value. Example: args {"sku": "itemId"} and bizArgs
     * {itemId: 42} give {"sku": "42"}. Empty values are left out, and an empty map is not added.
     */
    private fun recordCompareKeys(event: EventRecord, step: BuzzEvent) {
        val keys = mutableMapOf<String, String>()
        val bizKey = step.compareArgs?.bizId
        if (!bizKey.isNullOrEmpty()) {
            val bizValue = event.bizArgs?.get(bizKey)?.let { JsonUtils.toStringOrDefault(it) } ?: ""
            if (bizValue.length > 0) {
                keys["HMUAEventCompareKey_BizId"] = bizValue
            }
        }

        val args = step.compareArgs?.args
        if (args != null) {
            for ((key, value) in args) {
                if (key == null) continue
                val compareKey = JsonUtils.toStringOrDefault(key) ?: continue
                if (value == null) continue
                val sourceKey = JsonUtils.toStringOrDefault(value) ?: continue
                val compareValue = event.bizArgs?.get(sourceKey)?.let { JsonUtils.toStringOrDefault(it) }
                if (!compareValue.isNullOrEmpty()) {
                    keys[compareKey] = compareValue
                }
            }
        }

        if (keys.isNotEmpty()) {
            compareArgs.add(keys)
        }
    }

    /**
     * Needs as many key maps as routes and at least two. All maps must share the bizId value
     * (missing in all counts as equal). Then each key of the first map is compared across the
     * others, and a missing key counts as different. isEqualsCheck true passes only when all
     * values match; otherwise some value must differ.
     */
    fun isCompareMatch(rule: BehaviorRule): Boolean {
        if (rule.routes.size != compareArgs.size) return false
        if (compareArgs.size <= 1) return false

        val lastScene = lastStep(rule)
        val action = lastAction(lastScene)
        val firstArgs = compareArgs[0]

        val bizCount = compareArgs.size
        val firstBizId = firstArgs["HMUAEventCompareKey_BizId"]
        for (i in 1 until bizCount) {
            if (firstBizId != compareArgs[i]["HMUAEventCompareKey_BizId"]) {
                return false
            }
        }

        var allEqual = true
        outer@ for ((key, value) in firstArgs) {
            for (i in 1 until compareArgs.size) {
                if (value != compareArgs[i][key]) {
                    allEqual = false
                    break@outer
                }
            }
        }

        return if (action.compareArgs?.isEqualsCheck == true) allEqual else !allEqual
    }

    /**
     * Every condition must pass. Each one reads actionArgs when extractKeySource is "actionArgs"
     * and bizArgs otherwise. Missing args or an empty extractKey fail at once.
     */
    fun matchConditions(conditions: List<Condition>, event: EventRecord): Boolean {
        if (conditions.isEmpty()) return true

        for (condition in conditions) {
            val args = if (condition.extractKeySource == "actionArgs") {
                event.actionArgs
            } else {
                event.bizArgs
            }
            if (args == null || condition.extractKey.length <= 0) return false
            if (!matchCondition(condition, args)) return false
        }
        return true
    }

    /**
     * Finds the first key that equals extractKey ignoring case. Checks run in this order: "hasKey"
     * needs only presence, relation "in" compares against each valueArray item (null counts as
     * ""), numeric types use compareNumber, and "=", "==" and "!=" use isTextMatch. Any other
     * relation fails.
     */
    fun matchCondition(condition: Condition, args: Map<*, *>): Boolean {
        val key = condition.extractKey.lowercase()
        var found = false
        var value = ""

        for ((entryKey, entryValue) in args) {
            if (entryKey == null) continue
            val current = JsonUtils.toStringOrDefault(entryKey) ?: continue
            if (current.lowercase() != key) continue
            found = true
            value = entryValue?.let { JsonUtils.toStringOrDefault(it) } ?: ""
            break
        }

        if (!found) return false
        if (condition.type == "hasKey") return true

        if (condition.relation == "in") {
            for (item in condition.valueArray) {
                val expected = item?.let { JsonUtils.toStringOrDefault(it) } ?: ""
                if (expected == value) return true
            }
            return false
        }

        if (condition.type == "number" || condition.type == "int" || condition.type == "long") {
            return compareNumber(value, condition)
        }

        return when (condition.relation) {
            "=", "==" -> isTextMatch(value, condition.value)
            "!=" -> !isTextMatch(value, condition.value)
            else -> false
        }
    }

    /**
     * Both sides are trimmed and parsed as Double, and either failing to parse returns false. An
     * unknown relation falls back to equality. Example: "3" with ">=" and "2.5" gives true.
     */
    private fun compareNumber(left: String, condition: Condition): Boolean {
        val a = left.trim().toDoubleOrNull() ?: return false
        val b = condition.value.trim().toDoubleOrNull() ?: return false
        return when (condition.relation) {
            ">" -> a > b
            ">=" -> a >= b
            "<" -> a < b
            "<=" -> a <= b
            "=", "==" -> a == b
            "!=" -> a != b
            else -> a == b
        }
    }

    // "[m]" and "[n]" in the rule stand for an alphanumeric run
    fun isTextMatch(source: String, rule: String): Boolean {
        // Empty input never matches, and a rule without placeholders needs exact equality. With
        // placeholders, each marker becomes [0-9a-zA-Z]+, the rest is escaped and the pattern is
        // anchored. Example: "a.[m].b" matches "a.x9.b" but not "a..b". Sources over 1024 chars
        // and compile errors give false.
        if (source.isEmpty() || rule.isEmpty()) return false
        if (!rule.contains("[m]") && !rule.contains("[n]")) {
            return rule == source
        }
        if (source.length > 1024) return false

        return try {
            var regex = regexCache[rule]
            if (regex == null) {
                val preResult = rule.replace("[m]", "\u0000").replace("[n]", "\u0000")
                val escaped = escapeRegex(preResult)
                val pattern = escaped.split("\u0000").joinToString("[0-9a-zA-Z]+")
                regex = Regex("^${pattern}$")
                if (regexCache.size >= 200) regexCache.clear()
                regexCache[rule] = regex
            }
            regex.matches(source)
        } catch (e: Throwable) {
            BuzzLogger.warn(
                "matchRegexStringValue", "regex compile error, tValue = $rule"
            )
            false
        }
    }

    /**
     * Puts a backslash before each listed metacharacter; the marker character is not in the list,
     * so it survives for the split in isTextMatch.
     */
    private fun escapeRegex(text: String): String {
        val special = ".*+?^${'$'}\\{}()|[]/"
        val builder = StringBuilder()
        for (ch in text) {
            if (special.indexOf(ch) >= 0) {
                builder.append('\\')
            }
            builder.append(ch)
        }
        return builder.toString()
    }

    /**
     * Scans featureRules in order and, within each, features whose labels share a key with
     * bizArgs. The configs kept are those for a feature type that starts with eventType. The first
     * config that findFeatureRule accepts ends the scan and is inserted along with its feature.
     * Empty scene or bizId is ignored.
     */
    fun onFeatureEvent(scene: String, bizId: String, bizArgs: Map<String, Any?>, eventType: String) {
        if (scene.isEmpty() || bizId.isEmpty()) return
        var group: TriggerGroup? = null
        var sourceConfig: TriggerPage? = null
        outer@ for (rule in featureRules) {
            for (feature in rule.features) {
                if (!containsAny(bizArgs.keys, feature.labels)) continue
                val configs = when {
                    eventType == "expose" && feature.type.startsWith("expose") -> feature.configs
                    eventType == "click" && feature.type.startsWith("click") -> feature.configs
                    eventType == "page" && feature.type.startsWith("page") -> feature.configs
                    eventType == "custom" && feature.type.startsWith("custom") -> feature.configs
                    else -> null
                } ?: emptyList()
                group = feature
                val matched = findFeatureRule(scene, bizId, bizArgs, configs)
                if (matched != null) {
                    sourceConfig = matched
                    break@outer
                }
            }
        }

        if (group != null && sourceConfig != null) {
            insertFeature(group, sourceConfig, scene, bizId, bizArgs, eventType)
        }
    }

    /**
     * A config matches when its non-empty page equals scene, its argument is empty or equals
     * bizId, and each of its conditions passes matchCondition against bizArgs.
     */
    private fun findFeatureRule(scene: String, bizId: String, bizArgs: Map<String, Any?>, configs: List<TriggerPage>): TriggerPage? {
        for (config in configs) {
            if (config.page.isNotEmpty() && config.page == scene) {
                if (config.argument.isEmpty() || config.argument == bizId) {
                    var matched = true
                    for (condition in config.conditions) {
                        if (!matchCondition(condition, bizArgs)) {
                            matched = false
                            break
                        }
                    }
                    if (matched) return config
                }
            }
        }
        return null
    }

    private fun containsAny(set: Set<String>, values: List<String>): Boolean {
        for (value in values) {
            if (set.contains(value)) return true
        }
        return false
    }

    /**
     * Gated by isAllowInsertFeature. featureBizId is the first non-empty bizArgs value among the
     * group's labels, in label order. Only non-null values for storeKeys are stored. Failures from
     * the handler are logged.
     */
    private fun insertFeature(
        group: TriggerGroup, config: TriggerPage, scene: String, bizId: String, bizArgs: Map<String, Any?>, eventType: String
    ) {
        if (!ConfigReader.instance.getBoolean(
            BuzzConstants.getName(), "isAllowInsertFeature", true
        )) return

        var featureBizId = ""
        for (label in group.labels) {
            val value = bizArgs[label]?.let { JsonUtils.toStringOrDefault(it) } ?: ""
            if (value.isEmpty()) continue
            featureBizId = value
            break
        }

        val spmUrl = bizArgs["spm-url"]?.let { JsonUtils.toStringOrDefault(it) } ?: ""
        val storeArgs = mutableMapOf<String, Any>()
        for (key in config.storeKeys) {
            val value = bizArgs[key]
            if (value != null) {
                storeArgs[key] = value
            }
        }

        try {
            feedbackHandler.insertFeature(
                group.groupName, scene, featureBizId, eventType, group.type, bizId, spmUrl, "{}", AppConfig.toJsonString(storeArgs)
            )
            BuzzLogger.info(
                "insertFeature", "featureType = ${group.groupName}, scene = $scene, bizId = $featureBizId, " +
                        "eventType = $eventType, type = ${group.type}"
            )
        } catch (e: Throwable) {
            BuzzLogger.logError("insertFeature", "error =", e)
        }
    }

    /**
     * A rule never hit passes. Otherwise the strategy interval is turned into seconds by its unit
     * and compared in millis. Example: type "hour", interval 2 gives 7200 s, so 7,200,000 ms must
     * pass. With no strategy the interval is 0, so the check passes.
     */
    fun isIntervalElapsed(rule: BehaviorRule): Boolean {
        val last = triggerTimes[rule.ruleCode]
        if (last != null) {
            val elapsed = TimeSource.currentMillis() - last
            val strategy = rule.feedback?.strategy
            // interval is given in seconds unless the strategy names a unit
            val interval = when (strategy?.type) {
                "minute" -> (strategy?.interval ?: 0L) * 60
                "hour" -> (strategy?.interval ?: 0L) * 60 * 60
                "day" -> (strategy?.interval ?: 0L) * 60 * 60 * 24
                else -> strategy?.interval ?: 0L
            }
            return elapsed >= interval * 1000
        }
        return true
    }

    /**
     * Rewrites the whole map to storage on every hit, so it stays in step with triggerTimes.
     */
    private fun recordTrigger(ruleCode: String) {
        triggerTimes[ruleCode] = TimeSource.currentMillis()
        LocalStore.putString(
            "HMUA_TriggerStrategy", AppConfig.toJsonString(triggerTimes)
        )
    }

    /**
     * Values are read as text and parsed through Double to Long; non-numeric entries are skipped
     * and the loaded map replaces triggerTimes.
     */
    private fun loadTriggerStrategy() {
        val cached = LocalStore.getString("HMUA_TriggerStrategy", "") ?: ""
        if (cached.isEmpty()) return
        val map = AppConfig.parseObject(cached) ?: return
        val result = mutableMapOf<String, Long>()
        for ((key, value) in map) {
            val text = value?.let { JsonUtils.toStringOrDefault(it) } ?: continue
            val number = text.toDoubleOrNull() ?: continue
            result[key as String] = number.toLong()
        }
        triggerTimes = result
    }

    /**
     * Collects codes absent from the sequence rule list and removes them; storage is rewritten
     * only when something was removed.
     */
    private fun pruneTriggerStrategy() {
        val active = mutableListOf<String>()
        for (key in triggerTimes.keys) {
            var found = false
            for (rule in rules) {
                if (rule.ruleCode == key) {
                    found = true
                    break
                }
            }
            if (!found) active.add(key)
        }
        if (active.isEmpty()) return

        for (key in active) {
            triggerTimes.remove(key)
        }
        LocalStore.putString(
            "HMUA_TriggerStrategy", AppConfig.toJsonString(triggerTimes)
        )
    }

    /**
     * A missing or non-list value gives an empty list, and non-map items are dropped.
     */
    private fun getMapList(data: Map<*, *>, key: String): List<Map<*, *>> {
        val list = data[key] as? List<*> ?: return emptyList()
        return list
            .mapNotNull { item ->
                (item as? Map<*, *>)
            }
            .toList()
    }
}
