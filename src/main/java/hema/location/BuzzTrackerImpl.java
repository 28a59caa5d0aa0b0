package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;

/**
 * With no dispatch target every method is inert: getName gives "feature_info", matches gives
 * false, the ids are empty, and tracking and sample rate are ignored.
 */
public final class BuzzTrackerImpl implements BuzzTracker2 {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final BuzzTrackerImpl instance = new BuzzTrackerImpl();

    private BuzzTrackerImpl() {}

    @Override
    @NotNull
    public String getName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] { this });
        } else {
            return "feature_info";
        }
    }

    @Override
    public void setSampleRate(double sampleRate) {
        // Only the dispatch path sees sampleRate; the local body discards it.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a82180d6", new Object[] { this, Double.valueOf(sampleRate) });
            return;
        }
    }

    @Override
    public void trackEvent(@NotNull String eventType, @NotNull String page, @NotNull String bizId,
            @NotNull String actionType, @NotNull String keyId,
            @NotNull String actionName, @NotNull String bizTypeParam,
            @NotNull String trackIdParam, @NotNull String sampleKey) {
        // Arguments are passed in declared order; with no dispatch target the event is dropped.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("98cb8082",
                new Object[] { this, eventType, page, bizId, actionType, keyId, actionName, bizTypeParam, trackIdParam, sampleKey });
            return;
        }
    }

    @Override
    public boolean matches(@NotNull String eventType, @NotNull String bizId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("d9378d80", new Object[] { this, eventType, bizId })).booleanValue();
        } else {
            return false;
        }
    }

    @Override
    @NotNull
    public String getCartOriginalData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[] { this });
        } else {
            // An empty string rather than null keeps the @NotNull contract when nothing is
            // dispatched.
            return "";
        }
    }

    @Override
    @NotNull
    public String getBizType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[] { this });
        } else {
            return "";
        }
    }

}
