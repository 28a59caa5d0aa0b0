/*
 * Describes one growth event with a process-wide generated id. Callers set the public fields, and
 * toMap turns them into a map that drops anything left at its empty default.
 */
package hema.location

class GrowthEvent {
    /**
     * Assigned once when the object is built, from a counter shared by every instance, so the
     * first event gets e_1 and the next e_2.
     */
    val eventId: String = nextId()

    companion object IdGenerator {
        private var counter: Long = 0

        private fun nextId(): String {
            return "e_" + ++counter
        }
    }

    var isSent: Boolean = false

    var isRealtime: Boolean = false

    var userId = ""

    var sessionId = ""

    var scene = ""

    var bizId = ""

    var eventType = ""  // 事件类型

    var actionType = ""  // 动作名字

    var actionArgs: Map<String,Any?>? = null

    var bizArgs: Map<String,Any?>? = null

    var createTime : Long = 0  // 事件产生的时刻

    var spmUrl  = ""

    /**
     * Entries keep the order written here because of LinkedHashMap. Empty strings, null or empty
     * arg maps and a createTime of 0 are skipped, and eventId, isSent and isRealtime are never
     * included. With only userId "u" and createTime 5 set, the result is {userId=u, createTime=5}.
     */
    fun toMap(): Map<String, Any?> {
        val parms: MutableMap<String, Any?> = LinkedHashMap()
        if (userId.isNotEmpty()) {
            parms.put("userId", userId)
        }
        if (sessionId.isNotEmpty()) {
            parms.put("sessionId", sessionId)
        }
        if (scene.isNotEmpty()) {
            parms.put("scene", scene)
        }
        if (bizId.isNotEmpty()) {
            parms.put("bizId", bizId)
        }
        if (eventType.isNotEmpty()) {
            parms.put("eventType", eventType)
        }
        if (actionType.isNotEmpty()) {
            parms.put("actionType", actionType)
        }
        if (actionArgs?.isNotEmpty() == true) {
            parms.put("actionArgs", actionArgs)
        }
        if (bizArgs?.isNotEmpty() == true) {
            parms.put("bizArgs", bizArgs)
        }
        if (createTime != 0L) {
            parms.put("createTime", createTime)
        }
        if (spmUrl.isNotEmpty()) {
            parms.put("spmUrl", spmUrl)
        }
        return parms
    }
}
