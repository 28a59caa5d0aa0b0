/*
 * Records when the XVip hint was last dismissed and reports whether it still counts as closed,
 * using KeyValueStore under one fixed key and TimeSource for the clock. saveXVipHintCloseTime
 * writes the current time and isXVipHintClosed reads it back.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.KeyValueStore;
import com.garroto.hippo.hema_common_kmp.TimeSource;


import org.jetbrains.annotations.NotNull;

public final class XVipHintStorage {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final XVipHintStorage INSTANCE = new XVipHintStorage();
    private static final String KEY_XVIP_HINT_CLOSE_TIME = "order_detial_xvip_hint_close_time";

    private XVipHintStorage() {
    }

    /**
     * Returns the text "true" or "false", not a boolean. A stored 0, also the default when nothing
     * was saved, gives "false"; dismissed at T, it gives "true" at T plus 1 day and at exactly T
     * plus 2 days, then "false" from one millisecond later.
     */
    @NotNull
    public final String isXVipHintClosed() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        long closeTime = KeyValueStore.INSTANCE.getLong(KEY_XVIP_HINT_CLOSE_TIME, 0L);
        // The hint stays closed for two days (172800000 ms) after it was dismissed
        return (closeTime == 0 || closeTime < TimeSource.INSTANCE.currentTimeMillis() - 172800000) ? "false" : "true";
    }

    public final void saveXVipHintCloseTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            // Overwrites any earlier time, so each dismissal restarts the two-day window.
            KeyValueStore.INSTANCE.put(KEY_XVIP_HINT_CLOSE_TIME, Long.valueOf(TimeSource.INSTANCE.currentTimeMillis()));
        }
    }
}
