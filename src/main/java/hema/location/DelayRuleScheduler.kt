/*
 * Holds delayed rules keyed by rule code, each wrapped in a BuzzRule that stores the source rule,
 * the first event of its first route, the behaviors passed in, and an absolute deadline.
 * checkDelayRules counts each incoming behavior against a task's delay event. For delays without
 * deadline feedback, it fires the rule once the count condition holds. A self-reposting 500 ms
 * poll on the shared executor retires tasks past their deadline and fires those with deadline
 * feedback. savePendingTasks parks unfinished stop-when-page-in tasks, and flushPendingForPage
 * re-adds the ones whose scene matches the new page.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.ConfigReader
import com.garroto.hippo.hema_common_kmp.TimeSource

/**
 * 延迟规则调度器。
 *
 * 内部维护待执行任务，由周期轮询（每 500 毫秒）检查到期任务。
 */
class DelayRuleScheduler {

    /**
     * Live tasks keyed by rule code, in insertion order; a code already present is rejected, not
     * replaced.
     */
    private val tasksByRule: MutableMap<String, BuzzRule> = LinkedHashMap()

    /**
     * Snapshot taken by savePendingTasks, then consumed and emptied by flushPendingForPage.
     */
    private var pendingTasks: List<BuzzRule> = emptyList()

    private var pendingPage: String = ""

    /**
     * Prevents a second poll chain; clearing it lets the running chain end after its current tick.
     */
    private var timerRunning: Boolean = false

    /**
     * Read on every add, with true passed as the default.
     */
    private fun isDelayAllowed(): Boolean = ConfigReader.instance.getBoolean(BuzzConstants.getName(), "isAllowMatchDelay", true)

    /**
     * Builds a task whose deadline is now plus the delay time, or plus 0 when there is no delay,
     * so it expires on the next tick. For example, now 10_000 with a 3_000 delay gives 13_000. It
     * then makes sure the poll is running. Rules whose first route has an empty scene are ignored.
     */
    fun addCurrentPageDelayRule(rule: BehaviorRule, behaviors: List<EventRecord>) {
        if (!isDelayAllowed()) return
        val target = getRuleTarget(rule)
        if (target.getScene().isEmpty()) return
        if (tasksByRule.containsKey(rule.ruleCode)) {
            BuzzLogger.debug("addCurrentPageDelayRule", "duplicated delay task, ruleCode = ${rule.ruleCode}")
            return
        }
        val task = BuzzRule().apply {
            setAction(rule)
            val event = getFirstDelayInfo(target)
            setEvent(event)
            setConditions(behaviors)
            setDelayMillis(TimeSource.now() + (event.getDelay()?.getDelayTime() ?: 0L))
        }
        tasksByRule[rule.ruleCode] = task
        startTimer()
    }

    /**
     * Uses only the last behavior in the list. The task's priority serves as its hit count and is
     * bumped on every match. Deadline-feedback tasks only accumulate the count here, for
     * processExpiredTasks to judge later.
     */
    fun checkDelayRules(behaviors: List<EventRecord>) {
        if (behaviors.isEmpty() || tasksByRule.isEmpty()) return
        val currentBehavior = behaviors[behaviors.size - 1]
        // Loops over a copy of the values, so the map may change while the loop runs.
        for (task in tasksByRule.values.toList()) {
            val taskEvent = task.getEvent() ?: continue
            val delay = taskEvent.getDelay() ?: continue
            val delayEvent = delay.getEvent() ?: continue
            // An enabled task has already fired or expired and is never counted again.
            if (task.isEnabled()) continue
            if (RuleEngine.matchSteps(listOf(delayEvent), listOf(currentBehavior))) {
                task.setPriority(task.getPriority() + 1)
                if (!delay.isDeadlineFeedback()) {
                    if (evaluateCondition(delay.getCountCondition(), task)) {
                        task.setEnabled(true)
                        task.getAction()?.let { RuleEngine.handleMatchRule(it, task.getConditions()) }
                    }
                }
            }
        }
    }

    /**
     * Works on a copy so the shared condition is untouched. It forces the key to "count", and an
     * empty relation and value become "=" and "0". The result is matched by
     * RuleEngine.matchCondition against a map holding the hit count. A null condition or task
     * gives false.
     */
    private fun evaluateCondition(condition: Condition?, task: BuzzRule?): Boolean {
        if (condition == null || task == null) return false
        val countCondition = condition.copy().apply {
            extractKey = "count"
            if (relation.isEmpty()) relation = "="
            if (value.isEmpty()) value = "0"
        }
        val map = mapOf("count" to task.getPriority() as Any?)
        return RuleEngine.matchCondition(countCondition, map)
    }

    private fun startTimer() {
        if (timerRunning) return
        timerRunning = true
        BuzzLogger.debug("delayTimer", "start, tasks = ${tasksByRule.size}")
        scheduleTimer()
    }

    /**
     * Each run posts the next one with 500L while timerRunning holds, so stopTimer ends the chain
     * after at most one more run. Errors are logged so one failure does not break the chain.
     */
    private fun scheduleTimer() {
        BuzzExecutorHolder.getExecutor().execute({
            if (timerRunning) {
                try {
                    processExpiredTasks()
                } catch (t: Throwable) {
                    BuzzLogger.logError("delayTimerAction", "error =", t)
                }
            }
            if (timerRunning) scheduleTimer()
        }, 500L)
    }

    /**
     * Every unfinished task past its deadline is marked enabled. Only deadline-feedback tasks fire
     * here: they fire when the delay event has no conditions or when the count condition holds.
     * Other expired tasks are retired silently.
     */
    private fun processExpiredTasks() {
        for (task in tasksByRule.values.toList()) {
            val taskEvent = task.getEvent() ?: continue
            val delay = taskEvent.getDelay() ?: continue
            delay.getEvent() ?: continue
            if (task.isEnabled()) continue
            val now = TimeSource.now()
            if (task.getDelayMillis() <= now) {
                task.setEnabled(true)
                if (delay.isDeadlineFeedback()) {
                    val enabledByCount = evaluateCondition(delay.getCountCondition(), task)
                    val hasConditions = delay.getEvent()?.getConditions()?.isNotEmpty() ?: false
                    val finalEnabled = !hasConditions || enabledByCount
                    if (finalEnabled) {
                        task.getAction()?.let { rule ->
                            BuzzLogger.info("delayTimerAction", "delay hit, ruleCode = ${rule.ruleCode}, ruleName = ${rule.ruleName}")
                            RuleEngine.handleMatchRule(rule, task.getConditions())
                        }
                    }
                }
            }
        }
        // Also true for an empty map, so polling stops when nothing is left.
        if (tasksByRule.values.all { it.isEnabled() }) {
            stopTimer()
        }
    }

    /**
     * Only clears the flag; tasks keep their deadlines and counts.
     */
    private fun stopTimer() {
        timerRunning = false
    }

    /**
     * Matching saved tasks go back through addCurrentPageDelayRule. They become new task objects
     * with deadlines measured from now, so earlier hits are not carried over. The saved list is
     * dropped in every case, even for an empty page name.
     */
    fun flushPendingForPage(pageName: String) {
        pendingPage = pageName
        if (pendingPage.isNotEmpty() && pendingTasks.isNotEmpty()) {
            for (task in pendingTasks) {
                val target = getRuleTarget(task.getAction())
                val ruleAction = task.getAction()
                if (ruleAction != null && pendingPage == target.getScene()) {
                    addCurrentPageDelayRule(ruleAction, task.getConditions())
                }
            }
        }
        pendingTasks = emptyList()
    }

    /**
     * Keeps only unfinished tasks flagged stop-when-page-in; every other task is lost when the map
     * is cleared.
     */
    fun savePendingTasks() {
        stopTimer()
        val filtered = tasksByRule.values.filter { task ->
            val taskEvent = task.getEvent() ?: return@filter false
            val delay = taskEvent.getDelay() ?: return@filter false
            delay.getEvent() != null && !task.isEnabled() && delay.isStopWhenPageIn()
        }
        pendingTasks = filtered
        tasksByRule.clear()
        pendingPage = ""
    }

    fun resumeTimer() {
        // Does not restart polling when there is nothing to poll.
        if (tasksByRule.isEmpty()) return
        startTimer()
    }

    fun pauseTimer() {
        stopTimer()
    }

    companion object {
        fun hasDelay(behavior: BehaviorRule): Boolean {
            // True only when the first event has a delay with a positive time.
            val delay = getDelayInfo(behavior).getDelay()
            return delay != null && delay.getDelayTime() > 0L
        }

        fun hasConditions(behavior: BehaviorRule): Boolean {
            return getDelayInfo(behavior).getDelayList().isNotEmpty()
        }

        /**
         * Makes one rule per entry in the first event's delay list, coded as rule code, "-" and
         * delay time (e.g. "R1-3000"), with ruleLabel keeping the source code. Each copy has one
         * route with the source scene and one event carrying that delay plus the full list. Other
         * routes and events are dropped, and an empty delay list gives an empty result.
         */
        fun splitRule(rule: BehaviorRule): List<BehaviorRule> {
            val target = getRuleTarget(rule)
            val event = getFirstDelayInfo(target)
            val results = mutableListOf<BehaviorRule>()
            for (delay in event.getDelayList()) {
                val newCode = "${rule.ruleCode}-${delay.getDelayTime()}"
                results.add(
                    BehaviorRule().apply {
                        ruleCode = newCode
                        ruleLabel = rule.ruleCode
                        ruleName = rule.ruleName
                        ruleType = rule.ruleType
                        ruleVersion = rule.ruleVersion
                        sdkVersion = rule.sdkVersion
                        effectShopIds = rule.effectShopIds
                        feedback = rule.feedback
                        routes = mutableListOf(
                                SceneEvents().apply {
                                    setScene(target.getScene())
                                    setEvents(
                                        listOf(
                                            BuzzEvent().apply {
                                                setDelay(delay)
                                                setDelayList(event.getDelayList())
                                                setEventType(event.getEventType())
                                                setActionType(event.getActionType())
                                            },
                                        ),
                                    )
                                },
                        )
                    },
                )
            }
            return results
        }

        // 取规则的第一条路由，没有时返回空对象
        fun getRuleTarget(rule: BehaviorRule?): SceneEvents {
            return rule?.routes?.firstOrNull() ?: SceneEvents()
        }

        // 取路由的第一个事件，没有时返回空对象
        fun getFirstDelayInfo(target: SceneEvents?): BuzzEvent {
            return target?.getEvents()?.firstOrNull() ?: BuzzEvent()
        }

        /**
         * Never null; falls back to empty objects at both levels.
         */
        fun getDelayInfo(rule: BehaviorRule?): BuzzEvent {
            return getFirstDelayInfo(getRuleTarget(rule))
        }
    }
}
