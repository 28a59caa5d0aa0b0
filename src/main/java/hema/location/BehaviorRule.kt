/*
 * Builds a behavior rule from a loosely typed map: fromMap reads the top-level strings, then walks
 * the nested ruleConfig map. It hands route entries to SceneEvents, the exposeConfig and feedback
 * maps to TriggerInfo and TriggerRule, and each feature entry to TriggerGroup. fromMap fills and
 * returns the same instance, so it is chained on a fresh object. It leaves isEnabled and ruleLabel
 * untouched.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.json.JsonUtils

class BehaviorRule {
    var isEnabled = false

    var effectShopIds = ""

    var ruleCode: String = ""

    var ruleLabel: String = ""

    var ruleName: String = ""

    var ruleType: String = ""

    var ruleVersion: String = ""  // 规则版本号

    var sdkVersion: String = ""  // sdk版本号

    // 规则配置
    var routes: MutableList<SceneEvents> = ArrayList()
    var mtopExcludeApis: MutableList<String> = ArrayList()
        private set
    var failExcludeApis: MutableList<String> = ArrayList()
        private set
    var feedback: TriggerRule? = null
    var exposeConfig: TriggerInfo? = null
        private set
    var features: MutableList<TriggerGroup> = ArrayList()
        private set

    /**
     * Filled only when ruleCode is bhv_upload_mtop_log_txd and ruleConfig is present; otherwise it
     * stays empty.
     */
    var mtopStatus = ""

    /**
     * A null map changes nothing. Missing or null string keys reset their field to the empty
     * string. Routes, feature groups and the nested objects are replaced only when ruleConfig
     * supplies non-empty data, so a repeated call keeps earlier routes or features if the new map
     * lacks them.
     */
    fun fromMap(ruleInfo: Map<*, *>?): BehaviorRule {
        if (ruleInfo != null) {
            effectShopIds = JsonUtils.getString(ruleInfo, "effectShopIds") ?: ""
            ruleCode = JsonUtils.getString(ruleInfo, "ruleCode") ?: ""
            ruleName = JsonUtils.getString(ruleInfo, "ruleName") ?: ""
            ruleType = JsonUtils.getString(ruleInfo, "ruleType") ?: ""
            ruleVersion = JsonUtils.getString(ruleInfo, "ruleVersion") ?: ""
            sdkVersion = JsonUtils.getString(ruleInfo, "sdkVersion") ?: ""
            val ruleConfig = JsonUtils.getMap(ruleInfo, "ruleConfig")
            if (ruleConfig != null) {
                // ruleCode is assigned above, so this check sees the incoming code. The same
                // excludeApi key feeds a different list depending on which of the two upload rule
                // codes this is.
                if (this.ruleCode == "bhv_upload_mtop_log_txd") {
                    this.mtopExcludeApis = MapValueReader.readStringList(ruleConfig["excludeApi"])
                    mtopStatus = JsonUtils.getString(ruleConfig, "mtopStatus") ?: ""
                }
                if (this.ruleCode == "bhv_upload_mtop_fail_log_txd") {
                    this.failExcludeApis = MapValueReader.readStringList(ruleConfig["excludeApi"])
                }
                val routes = MapValueReader.readMapList(ruleConfig["routes"])
                if (routes.isNotEmpty()) {
                    this.routes = this.parseRoutes(routes)
                }
                val exposeConfigMap = JsonUtils.getMap(ruleConfig, "exposeConfig")
                if (exposeConfigMap != null) {
                    this.exposeConfig = TriggerInfo().parse(exposeConfigMap)
                }
                val feedbackMap = JsonUtils.getMap(ruleConfig, "feedback")
                if (feedbackMap != null) {
                    this.feedback = TriggerRule().parse(feedbackMap)
                }
                val features = MapValueReader.readMapList(ruleConfig["featureConfigs"])
                if (features.isNotEmpty()) {
                    // featureType and featureBizIdKey are read once and applied to every group, so
                    // all groups of one rule share the same group name and the same label list.
                    val featureType = JsonUtils.getString(ruleConfig, "featureType") ?: ""
                    this.features = this.parseFeatures(
                        features,
                        featureType,
                        MapValueReader.readStringList(ruleConfig["featureBizIdKey"])
                    )
                }
            }
        }
        return this
    }

    private fun parseRoutes(mapList: List<Map<*, *>>): MutableList<SceneEvents> {
        val results: MutableList<SceneEvents> = ArrayList()
        for (routeData in mapList) {
            val route = SceneEvents().parse(routeData)
            results.add(route)
        }
        return results
    }

    private fun parseFeatures(
        mapList: List<Map<*, *>>,
        groupName: String,
        labels: List<String>
    ): MutableList<TriggerGroup> {
        val features: MutableList<TriggerGroup> = ArrayList()
        for (featureData in mapList) {
            val feature = TriggerGroup().parse(featureData)
            feature.groupName = groupName
            feature.labels = labels
            features.add(feature)
        }
        return features
    }
}
