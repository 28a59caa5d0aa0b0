/*
 * Holds three host-replaceable callbacks for preloading. The first is a feature-data lookup that
 * takes a KFeatureQuery. The second is a circle-preload switch that defaults to off, and the third
 * is a not-in-auto-test flag that defaults to on. Getters return the current callback and setters
 * overwrite it.
 */
package com.garroto.hippo.hema_category_kmp.category.api;

import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import hema.location.Action2;
import hema.location.BooleanCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public final class KPreloadNativeOps {

    // Default yields no feature data
    @NotNull
    private BooleanCallback<? super KFeatureQuery, ? extends List<String>> queryFeatureData = ops -> {
        // Callers of the default get null rather than an empty list, even though the callback
        // field itself is non-null.
        return null;
    };

    @NotNull
    private Action2<Boolean> isCirclePreloadOpen = () -> {
        return false;
    };

    @NotNull
    private Action2<Boolean> notAutoTestMode = () -> {
        return true;
    };

    @NotNull
    public final BooleanCallback<KFeatureQuery, List<String>> getQueryFeatureData() {
        // The cast through the raw type is unchecked. It drops both wildcards, so the result is
        // only as List<String>-typed as the installed callback actually makes it.
        return (BooleanCallback<KFeatureQuery, List<String>>) (BooleanCallback) queryFeatureData;
    }

    public final void setQueryFeatureData(@NotNull BooleanCallback<? super KFeatureQuery, ? extends List<String>> value) {
        queryFeatureData = value;
    }

    @NotNull
    public final Action2<Boolean> isCirclePreloadOpen() {
        return isCirclePreloadOpen;
    }

    public final void setCirclePreloadOpen(@NotNull Action2<Boolean> value) {
        isCirclePreloadOpen = value;
    }

    @NotNull
    public final Action2<Boolean> getNotAutoTestMode() {
        return notAutoTestMode;
    }

    public final void setNotAutoTestMode(@NotNull Action2<Boolean> value) {
        notAutoTestMode = value;
    }
    
}
