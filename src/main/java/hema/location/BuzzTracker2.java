/*
 * Declares the behavior-tracking operations used by the engine: a table name, deletion by creation
 * time, feature inserts with nine string fields, feedback display, cart data and a session id.
 */
package hema.location;

import org.jetbrains.annotations.NotNull;

/**
 * 引擎行为埋点接口
 */
public interface BuzzTracker2 {
    @NotNull
    String getTableName();

    /**
     * Implementations may ignore the cutoff, as BuzzTrackerImpl does.
     */
    void deleteFeaturesBefore(double createTime);

    /**
     * 埋点上报
     */
    void insertFeature(@NotNull String featureType, @NotNull String scene,
                    @NotNull String bizId, @NotNull String eventType,
                    @NotNull String bizEventType, @NotNull String actionType,
                    @NotNull String spmUrl, @NotNull String actionArgs, @NotNull String bizArgs);

    boolean showFeedback(@NotNull String feedbackType, @NotNull String payload);

    @NotNull
    String getCartOriginalData();

    @NotNull
    String getSessionId();
}
