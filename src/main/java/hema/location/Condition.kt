/*
 * Holds one rule condition parsed from a map. fromMap fills an instance in place, parseList turns
 * a list of maps into conditions in input order, and copy produces a detached duplicate.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.json.JsonUtils

class Condition {

    // 条件的类型
    var type = ""
        private set


    // 条件的关联关系
    var relation = ""


    // 提取
    var extractKey: String = ""

    var extractKeySource = ""
        private set

    // 值
    var value = ""

    var valueArray = mutableListOf<Any?>()
        private set

    /**
     * A null map leaves the instance unchanged. Absent keys become empty strings or an empty list,
     * and valueArray gets its own new list rather than the one inside the map.
     */
    fun fromMap(ruleInfo: Map<*, *>?): Condition {
        if (ruleInfo != null) {
            type = JsonUtils.getString(ruleInfo, "type") ?: ""
            relation = JsonUtils.getString(ruleInfo, "relation") ?: ""
            extractKey = JsonUtils.getString(ruleInfo, "extractKey") ?: ""
            extractKeySource = JsonUtils.getString(ruleInfo, "extractKeySource") ?: ""
            value = JsonUtils.getString(ruleInfo, "value") ?: ""
            valueArray = JsonUtils.getList(ruleInfo, "valueArray")?.toMutableList() ?: mutableListOf()
        }
        return this
    }

    /**
     * The apply block runs inside Condition, so it may use the private setters. valueArray is
     * copied into a new list, but its elements are shared with the original.
     */
    fun copy(): Condition {
        return  Condition().apply {
            type = this@Condition.type
            relation = this@Condition.relation
            extractKey = this@Condition.extractKey
            extractKeySource = this@Condition.extractKeySource
            value = this@Condition.value
            valueArray = this@Condition.valueArray.toMutableList()
        }
    }

    companion object {
        /**
         * A null list yields an empty result rather than null.
         */
        fun parseList(conditions: List<Map<*, *>>?): MutableList<Condition> {
            val results: MutableList<Condition> = ArrayList<Condition>()
            if (conditions != null) {
                for (conditionData in conditions) {
                    val condition = Condition().fromMap(conditionData)
                    results.add(condition)
                }
            }
            return results
        }
    }
}
