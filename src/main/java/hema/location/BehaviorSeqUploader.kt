/*
 * Builds a behavior-sequence payload for a rule and hands it to MtopUploader.uploadRuleTrigger.
 * uploadBehaviorSeq strips configured keys from each event's bizArgs, adds cart data and delay
 * info as the rule requires, and serializes the result to JSON. uploadTrigger then wraps that JSON
 * with shop ids, rule code and rule version. The excluded-key list is read from config again on
 * each upload.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.ConfigReader

internal object BehaviorSeqUploader {
    /**
     * Falls back to the built-in default list when the config lookup returns null, while an empty
     * config string turns off all exclusions.
     */
    private fun getExcludedBizKeys(): List<String> {
        val config = ConfigReader.instance.getString(
            BuzzConstants.getName(),
            "deleteUploadBizKeys",
            "hm_exp,track_exp,utparam-url,utparam-url-port,next_track_exp,hmTriggerGlobal"
        ) ?: "hm_exp,track_exp,utparam-url,utparam-url-port,next_track_exp,hmTriggerGlobal"

        return if (config.isEmpty()) {
            emptyList()
        } else {
            config.split(",")
        }
    }

    /**
     * A key is dropped only when it equals one of the strings in keysToRemove, and all other
     * entries are copied into a new map.
     */
    private fun removeExcludedKeys(map: Map<*, *>, keysToRemove: List<String>): Map<Any?, Any?> {
        if (keysToRemove.isEmpty()) {
            return map.toMap()
        }

        val result = mutableMapOf<Any?, Any?>()
        map.forEach { (key, value) ->
            if (key !in keysToRemove) {
                result[key] = value
            }
        }
        return result
    }

    fun uploadBehaviorSeq(rule: BehaviorRule, behaviorSeq: List<EventRecord>) {
        if (behaviorSeq.isEmpty()) return

        val excludedBizKeys = getExcludedBizKeys()
        // bizArgs is replaced only when it is a Map; events without one are passed on as their
        // plain map form.
        val eventsWithCleanedBizArgs = behaviorSeq.map { event ->
            val eventMap = event.toMap().toMutableMap()
            if (eventMap["bizArgs"] is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val convertedBizArgs = eventMap["bizArgs"] as Map<Any?, Any?>
                eventMap["bizArgs"] = removeExcludedKeys(convertedBizArgs, excludedBizKeys)
            }
            eventMap
        }

        // linkedMapOf keeps insertion order, so the JSON fields come out as featureType,
        // featureInfo, cartData, then ruleInfo.
        val sequenceData = linkedMapOf<String, Any>(
            "featureType" to "behaviorSeq",
            "featureInfo" to eventsWithCleanedBizArgs
        ).also { map ->
            if (rule.feedback?.needCartData == true) {
                // Any failure while fetching cart data is logged and treated as an empty string,
                // so the upload goes on with an empty cartData.
                val cartData = run {
                    try {
                        val delegate = RuleEngine.feedbackHandler
                        delegate.getCartOriginalData()
                    } catch (exception: Throwable) {
                        BuzzLogger.logError("uploadConfigWithRuleConfig", "delegate.getCartOriginalData error", exception)
                        ""
                    }
                }

                val cartDataMap: Map<*, *> = if (cartData.isEmpty()) {
                    emptyMap<Any?, Any?>()
                } else {
                    // A null parse result also becomes an empty map, so cartData is always
                    // present.
                    JSON.parseObject(cartData, Map::class.java) ?: emptyMap<Any?, Any?>()
                }
                map["cartData"] = cartDataMap
            } else {
                map["cartData"] = emptyMap<Any?, Any?>()
            }

            // ruleInfo is added only for delayed rules. Its value is the delay map nested as a
            // JSON string, or "" when toMap returns null, and it is left out when delay is null.
            if (DelayRuleScheduler.hasDelay(rule)) {
                val event = DelayRuleScheduler.getDelayInfo(rule)
                val ruleInfo = linkedMapOf<String, Any>("type" to "delayList")
                event.delay?.let { delay ->
                    ruleInfo["value"] = delay.toMap()?.let { JSON.toJSONString(it) } ?: ""
                }
                map["ruleInfo"] = ruleInfo
            }
        }

        val data = JSON.toJSONString(sequenceData)
        if (data.isNotEmpty()) {
            uploadTrigger(data, rule)
        }
    }

    /**
     * Prefers ruleLabel and falls back to ruleCode when the label is empty.
     */
    private fun resolveRuleCode(rule: BehaviorRule) = rule.ruleLabel.takeIf { it.isNotEmpty() } ?: rule.ruleCode

    fun uploadTrigger(data: String, rule: BehaviorRule) {
        val uploadData = mutableMapOf<String, Any>()

        // The address's shop ids are sent under "shopIds", and only when non-empty.
        DefaultLocationInfo.INSTANCE.shopIdsByUserAddr.orEmpty().takeIf { it.isNotEmpty() }?.let { shopIds ->
            uploadData["shopIds"] = shopIds
        }

        // ruleCode is sent and logged only when the resolved code is non-empty.
        resolveRuleCode(rule).takeIf { it.isNotEmpty() }?.let { ruleCode ->
            uploadData["ruleCode"] = ruleCode
            BuzzLogger.info(
                "uploadInfo",
                "upload trigger, ruleCode = $ruleCode, localRuleCode = ${rule.ruleCode}, ruleName = ${rule.ruleName}, ruleVersion = ${rule.ruleVersion}, infoLength = ${data.length}"
            )
        }

        if (rule.ruleVersion.isNotEmpty()) {
            uploadData["ruleVersion"] = rule.ruleVersion
        }

        uploadData["uploadInfo"] = data
        uploadData["source"] = "hmtxd_app"
        // No callback is passed, so the server's answer is not read here. uploadRuleTrigger then
        // adds triggerTime and extInfo to the map.
        MtopUploader.uploadRuleTrigger(uploadData, null)
    }
}
