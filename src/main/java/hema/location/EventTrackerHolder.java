/*
 * Holds the default EventTracker2, which turns track calls into NavMonitor reports by pulling
 * fields out of an optional ApiResult; getTracker returns it unless the $ipChange hook supplies
 * another.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ApiResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventTrackerHolder {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final EventTracker2 tracker = new EventTracker2() {
        public static transient volatile IpChange $ipChange;

        @Override // hema.location.EventTracker2
        public void track(@NotNull String module, @NotNull String point, @Nullable String errorCode, @Nullable ApiResult result) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Only the result's message is sent, and a null result sends null in its place, so
                // callers need not check it.
                NavMonitor.report(module, point, errorCode, result != null ? result.getMessage() : null);
                return;
            }
            ipChange.ipc$dispatch("3905f568", new Object[]{this, module, point, errorCode, result});
        }

        @Override // hema.location.EventTracker2
        public void trackWithExtras(@NotNull String module, @NotNull String point, @NotNull String errorCode, @NotNull String errorMsg, @Nullable String extra, @Nullable ApiResult result) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // The result is split into message, code, detail and extra, each null when result
                // is null, and these follow the caller's own errorCode, errorMsg and extra.
                // Example: a null result gives reportWithExtras(module, point, errorCode,
                // errorMsg, extra, null, null, null, null).
                NavMonitor.reportWithExtras(module, point, errorCode, errorMsg, extra, result != null ? result.getMessage() : null, result != null ? result.getCode() : null, result != null ? result.getDetail() : null, result != null ? result.getExtra() : null);
                return;
            }
            ipChange.ipc$dispatch("eea0d07c", new Object[]{this, module, point, errorCode, errorMsg, extra, result});
        }
    };

    @NotNull
    public static final EventTracker2 getTracker() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? tracker : (EventTracker2) ipChange.ipc$dispatch("a6fe2f33", new Object[0]);
    }
}
