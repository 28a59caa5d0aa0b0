package hema.location;

import org.jetbrains.annotations.NotNull;

/**
 * 引擎行为埋点接口
 */
public interface BuzzTracker2 {
    @NotNull
    String getName();

    /**
     * Implementations may ignore the rate, as BuzzTrackerImpl does.
     */
    void setSampleRate(double sampleRate);

    /**
     * 埋点上报
     */
    void trackEvent(@NotNull String page, @NotNull String eventName,
                    @NotNull String eventType, @NotNull String actionType,
                    @NotNull String bizId, @NotNull String bizType,
                    @NotNull String scene, @NotNull String param1, @NotNull String param2);

    /**
     * BuzzTrackerImpl answers false here unless a dispatch target is set.
     */
    boolean matches(@NotNull String bizId, @NotNull String bizType);

    @NotNull
    String getCartOriginalData();

    @NotNull
    String getBizType();
}
