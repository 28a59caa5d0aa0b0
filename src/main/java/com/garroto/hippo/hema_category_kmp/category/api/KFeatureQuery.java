/*
 * Immutable carrier for the parameters of a feature-data query, built once through the constructor
 * and read only through getters. It is the argument type of the queryFeatureData callback in
 * KPreloadNativeOps.
 */
package com.garroto.hippo.hema_category_kmp.category.api;

import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public final class KFeatureQuery {

    @NotNull
    private final String featureType;

    @NotNull
    private final List<String> scenes;

    @NotNull
    private final String bizEventType;

    @NotNull
    private final List<String> actionTypes;

    /**
     * interval is paired with timeUnit, but this class never combines or converts the two.
     */
    private final int interval;

    @NotNull
    private final String timeUnit;

    @NotNull
    private final String resultType;

    private final int limit;

    private final boolean unRepeat;

    @NotNull
    private final String orderBy;

    /**
     * No argument is checked, so interval and limit may be zero or negative. The two lists are
     * stored as passed rather than copied, so a caller that later changes them also changes this
     * query.
     */
    public KFeatureQuery(@NotNull String featureType, @NotNull List<String> scenes, @NotNull String bizEventType, @NotNull List<String> actionTypes, int interval, @NotNull String timeUnit, @NotNull String resultType, int limit, boolean unRepeat, @NotNull String orderBy) {
        this.featureType = featureType;
        this.scenes = scenes;
        this.bizEventType = bizEventType;
        this.actionTypes = actionTypes;
        this.interval = interval;
        this.timeUnit = timeUnit;
        this.resultType = resultType;
        this.limit = limit;
        this.unRepeat = unRepeat;
        this.orderBy = orderBy;
    }

    @NotNull
    public final String getFeatureType() {
        return this.featureType;
    }

    @NotNull
    public final List<String> getScenes() {
        // Returns the stored list itself; final only fixes the reference, not the list's contents.
        return this.scenes;
    }

    @NotNull
    public final String getBizEventType() {
        return this.bizEventType;
    }

    @NotNull
    public final List<String> getActionTypes() {
        return this.actionTypes;
    }

    public final int getInterval() {
        return this.interval;
    }

    @NotNull
    public final String getTimeUnit() {
        return this.timeUnit;
    }

    @NotNull
    public final String getResultType() {
        return this.resultType;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final boolean getUnRepeat() {
        return this.unRepeat;
    }

    @NotNull
    public final String getOrderBy() {
        return this.orderBy;
    }
    
}
