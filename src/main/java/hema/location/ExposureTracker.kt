/*
 * Decides whether a bubble badge for a key may be shown, using dates and counters kept per key in
 * LocalStore. recordClick stores today's date. recordExposure keeps a count of showings for today.
 * shouldShowTip applies the click rule chosen by type, then compares today's count with a
 * configured limit. All three methods build the same key suffixes, so a suffix changed in one must
 * change in all.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.ConfigReader
import com.garroto.hippo.hema_common_kmp.LocalStore
import com.garroto.hippo.hema_common_kmp.TimeSource

/**
 * 曝光 / 点击限制策略
 *
 * 控制气泡角标的显示：
 * - 按点击记录决定是否不再显示（HMMinePointsBubbleKey 不受当天点击限制）
 * - 按天累计曝光次数，达到 hm_mine_group 中 xxx_number 阈值（默认 2）后不再显示
 */
object ExposureTracker {

    /** 记录点击日期 */
    fun recordClick(key: String) {
        // An empty key is ignored, so nothing is written for it.
        if (key.isEmpty()) return
        val clickDateKey = "${key}_clicktime_1"
        LocalStore.putValue(clickDateKey, getTodayDate())
    }

    /** 记录一次曝光（按天累加） */
    fun recordExposure(key: String) {
        if (key.isEmpty()) return
        val todayDate = getTodayDate()
        val exposeDateKey = "${key}_exposetime_1"
        val numberKey = "${key}_number_local_1"
        val lastExposeDate = LocalStore.getValue(exposeDateKey, null)
        val localNumber = LocalStore.getIntValue(numberKey, 0)

        // If the last exposure date is today and the count is 1, the count becomes 2. Any other or
        // missing date stores today's date and restarts the count at 1.
        val newNumber = if (todayDate == lastExposeDate) {
            localNumber + 1
        } else {
            LocalStore.putValue(exposeDateKey, todayDate)
            1
        }
        LocalStore.putValue(numberKey, newNumber)
    }

    /**
     * 判断该气泡是否应该展示
     * @param type 限制类型：0=点击过则不再展示，1=当天点击过则不再展示（HMMinePointsBubbleKey 除外），其他值不校验点击
     */
    fun shouldShowTip(key: String, type: Int): Boolean {
        if (key.isEmpty()) return false

        val todayDate = getTodayDate()
        val clickDateKey = "${key}_clicktime_1"
        val clickDateValue = LocalStore.getValue(clickDateKey, null)

        // 点击类规则
        when (type) {
            0 -> {
                // Any stored click date, from any day, hides the tip for good.
                if (clickDateValue.isNullOrEmpty().not()) return false
            }
            1 -> {
                if (key != "HMMinePointsBubbleKey") {
                    // Only a click dated today hides the tip, and HMMinePointsBubbleKey skips this
                    // check entirely.
                    if (todayDate == clickDateValue) return false
                }
            }
            else -> Unit
        }

        // 曝光阈值
        val exposeDateKey = "${key}_exposetime_1"
        val numberKey = "${key}_number_local_1"
        val lastExposeDate = LocalStore.getValue(exposeDateKey, null)

        if (todayDate == lastExposeDate) {
            val remoteKey = "${key}_number"
            // A missing or non-numeric config value falls back to 2. With a limit of 2, a count of
            // 2 hides the tip and a count of 1 shows it.
            val remoteMax = ConfigReader.getString(
                "hm_mine_group",
                remoteKey,
                "2"
            )?.toIntOrNull() ?: 2

            val localCount = LocalStore.getIntValue(numberKey, 0)
            return localCount < remoteMax
        }
        // No exposure has been recorded today, so an earlier day's count is cleared. The exposure
        // date itself is only updated by recordExposure.
        LocalStore.putValue(numberKey, 0)
        return true
    }

    /** 获取今日日期字符串 yyyy-MM-dd */
    private fun getTodayDate(): String {
        // Dates are compared as yyyy-MM-dd strings, so counts and type-1 clicks reset whenever
        // this formatted date changes.
        return TimeSource.formatDate(
            TimeSource.toDate(TimeSource.now()),
            "yyyy-MM-dd"
        )
    }
}
