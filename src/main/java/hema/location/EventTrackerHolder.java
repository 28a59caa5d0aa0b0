package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ApiResult;

import kotlin.h;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the default EventTracker2, which reports through NavMonitor. getTracker returns whatever
 * $ipChange dispatches when it is set.
 */
@h
public final class EventTrackerHolder {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final EventTracker2 tracker = new EventTracker2() {
        public static transient volatile IpChange $ipChange;

        @Override // hema.location.EventTracker2
        public void track(@NotNull String arg1, @NotNull String arg2, @Nullable String arg3, @Nullable ApiResult result) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // A null result sends a null message instead of failing.
                NavMonitor.report(arg1, arg2, arg3, result != null ? result.getMessage() : null);
                return;
            }
            ipChange.ipc$dispatch("3905f568", new Object[]{this, arg1, arg2, arg3, result});
        }

        @Override // hema.location.EventTracker2
        public void trackWithExtras(@NotNull String arg1, @NotNull String arg2, @NotNull String arg3, @NotNull String arg4, @Nullable String arg5, @Nullable ApiResult result) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // When result is null, each of message, code, detail and extra becomes null. The
                // string arguments pass through unchanged.
                NavMonitor.reportWithExtras(arg1, arg2, arg3, arg4, arg5, result != null ? result.getMessage() : null, result != null ? result.getCode() : null, result != null ? result.getDetail() : null, result != null ? result.getExtra() : null);
                return;
            }
            ipChange.ipc$dispatch("eea0d07c", new Object[]{this, arg1, arg2, arg3, arg4, arg5, result});
        }
    };

    @NotNull
    public static final EventTracker2 getTracker() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tracker : (EventTracker2) ipChange.ipc$dispatch("a6fe2f33", new Object[0]);
    }
}
