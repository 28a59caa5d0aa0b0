/*
 * Implements BuzzTracker2 as a single shared instance whose methods defer entirely to the
 * $ipChange hook. When the hook is set, the arguments are packed into an Object array led by this
 * and dispatched. Any result is then cast back to String or Boolean.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;

/**
 * With no dispatch target every method is inert: getTableName gives "feature_info", showFeedback
 * gives false, the cart data and session id are empty, and inserts and deletes are ignored.
 */
public final class BuzzTrackerImpl implements BuzzTracker2 {
    public static transient volatile IpChange $ipChange;
    /**
     * The only instance. The private constructor stops callers from creating others, so all
     * tracking through this class goes via this object.
     */
    @NotNull
    public static final BuzzTrackerImpl instance = new BuzzTrackerImpl();

    private BuzzTrackerImpl() {}

    @Override
    @NotNull
    public String getTableName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[] { this });
        } else {
            return "feature_info";
        }
    }

    @Override
    public void deleteFeaturesBefore(double createTime) {
        // Only the dispatch path sees createTime; the local body discards it.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a82180d6", new Object[] { this, Double.valueOf(createTime) });
            return;
        }
    }

    @Override
    public void insertFeature(@NotNull String featureType, @NotNull String scene, @NotNull String bizId,
            @NotNull String eventType, @NotNull String bizEventType,
            @NotNull String actionType, @NotNull String spmUrl,
            @NotNull String actionArgs, @NotNull String bizArgs) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // All nine string arguments follow this in the array, in declared parameter order, so
            // a hook handler must read them by position.
            ipChange.ipc$dispatch("98cb8082",
                new Object[] { this, featureType, scene, bizId, eventType, bizEventType, actionType, spmUrl, actionArgs, bizArgs });
            return;
        }
    }

    @Override
    public boolean showFeedback(@NotNull String feedbackType, @NotNull String payload) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The dispatch result is cast to Boolean and unboxed. A hook that returns null or
            // another type therefore throws here rather than yielding false.
            return ((Boolean) ipChange.ipc$dispatch("d9378d80", new Object[] { this, feedbackType, payload })).booleanValue();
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
            return "";
        }
    }

    @Override
    @NotNull
    public String getSessionId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[] { this });
        } else {
            return "";
        }
    }

}
