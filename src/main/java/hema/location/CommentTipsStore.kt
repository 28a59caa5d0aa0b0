/*
 * Stores a string-to-string tips map as JSON under a fixed cache group and key, and checks whether
 * a timestamp is older than a given number of days. loadTips and saveTips work on the whole map,
 * so callers load it, change it, then save it back. Both methods turn errors into an empty map or
 * a silent no-op.
 */
package hema.location

import com.alibaba.fastjson.JSON
import com.garroto.hippo.hema_common_kmp.TimeSource
import com.garroto.hippo.hema_common_kmp.filesystem.CacheStoreProxy

/**
 * 订单评价 tips 持久化存储
 *
 * 存于 "hema_mine" 下的 "order_comment_mine_tips"，值为 JSON Map<String, String>
 */
object CommentTipsStore {

    private fun getServerTime(): Long {
        return TimeSource.currentTime()
    }

    fun loadTips(): MutableMap<String, String> {
        return try {
            val value = CacheStoreProxy.instance.getValue(
                "hema_mine",
                "order_comment_mine_tips"
            )
            // A missing or blank value, a value that does not parse as a map, or any exception all
            // give a new empty mutable map.
            if (value.isNullOrBlank()) mutableMapOf() else {
                @Suppress("UNCHECKED_CAST")
                (JSON.parseObject(value, Map::class.java) as? MutableMap<String, String>)
                    ?: mutableMapOf()
            }
        } catch (_: Exception) {
            mutableMapOf()
        }
    }

    fun saveTips(tips: MutableMap<String, String>) {
        try {
            // 缓存有效期 365 天
            CacheStoreProxy.instance.putValue(
                "hema_mine",
                "order_comment_mine_tips",
                JSON.toJSONString(tips),
                31536000000L
            )
        } catch (_: Exception) {
            // 静默忽略
        }
    }

    /**
     * 判断时间戳是否超过 days 天未更新
     */
    fun isOlderThanDays(modifyTimestamp: Long, days: Int): Boolean {
        // Zero or negative timestamps count as stale, so an entry that was never set always reads
        // as expired.
        if (modifyTimestamp <= 0) return true
        // For example, days = 7 gives 604800000 ms. The trailing 1000L makes the final product a
        // Long.
        val daysInMs = days * 24 * 60 * 60 * 1000L
        // The comparison is strict, so a timestamp exactly `days` old is not reported as older.
        return modifyTimestamp < (getServerTime() - daysInMs)
    }
}
