package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ApiResult;

import kotlin.h;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton that forwards both calls to EventTrackerHolder.getTracker(). The tracker is fetched
 * per call, so a replaced tracker is used immediately.
 */
@h
public final class DefaultEventTracker implements EventTracker2 {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final DefaultEventTracker instance = new DefaultEventTracker();

    private DefaultEventTracker() {
    }

    @Override // hema.location.EventTracker2
    public void track(@NotNull String arg0, @NotNull String arg1, @Nullable String str, @Nullable ApiResult apiResult) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null str or apiResult passes through unchanged. The holder's tracker handles a
            // null apiResult.
            EventTrackerHolder.getTracker().track(arg0, arg1, str, apiResult);
        } else {
            ipChange.ipc$dispatch("3905f568", new Object[]{this, arg0, arg1, str, apiResult});
        }
    }

    @Override // hema.location.EventTracker2
    public void trackWithExtras(@NotNull String arg0, @NotNull String arg1, @NotNull String arg2, @NotNull String str, @Nullable String str2, @Nullable ApiResult apiResult) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            EventTrackerHolder.getTracker().trackWithExtras(arg0, arg1, arg2, str, str2, apiResult);
            return;
        }
        ipChange.ipc$dispatch("eea0d07c", new Object[]{this, arg0, arg1, arg2, str, str2, apiResult});
    }
}
