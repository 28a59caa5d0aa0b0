/*
 * Singleton EventTracker2 that forwards both track calls to EventTrackerHolder.getTracker(),
 * fetched on each call, whose default tracker turns them into NavMonitor reports; the $ipChange
 * hook diverts calls to ipc$dispatch instead.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ApiResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultEventTracker implements EventTracker2 {
    public static transient volatile IpChange $ipChange;
    /**
     * Sole instance; the constructor is private.
     */
    @NotNull
    public static final DefaultEventTracker instance = new DefaultEventTracker();

    private DefaultEventTracker() {
    }

    @Override // hema.location.EventTracker2
    public void track(@NotNull String module, @NotNull String point, @Nullable String errorCode, @Nullable ApiResult apiResult) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null errorCode or apiResult passes through unchanged. The holder's tracker handles a
            // null apiResult.
            EventTrackerHolder.getTracker().track(module, point, errorCode, apiResult);
        } else {
            ipChange.ipc$dispatch("3905f568", new Object[]{this, module, point, errorCode, apiResult});
        }
    }

    /**
     * All six arguments are forwarded in order; extra and apiResult may be null, and the holder's
     * default tracker splits apiResult into message, code, detail and extra.
     */
    @Override // hema.location.EventTracker2
    public void trackWithExtras(@NotNull String module, @NotNull String point, @NotNull String errorCode, @NotNull String errorMsg, @Nullable String extra, @Nullable ApiResult apiResult) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            EventTrackerHolder.getTracker().trackWithExtras(module, point, errorCode, errorMsg, extra, apiResult);
            return;
        }
        ipChange.ipc$dispatch("eea0d07c", new Object[]{this, module, point, errorCode, errorMsg, extra, apiResult});
    }
}
