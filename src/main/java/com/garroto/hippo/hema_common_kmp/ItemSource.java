package com.garroto.hippo.hema_common_kmp;

import java.util.List;
import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for a named list source. getFilters is the only getter allowed to return null.
 */
public interface ItemSource {
    @Nullable
    Map<String, FilterValue> getFilters();

    @NotNull
    String getName();

    @NotNull
    List<Object> getItems();

    @NotNull
    Map<String, Object> getParams();

    /**
     * Takes a non-null map, so null is not a way to clear params.
     */
    void setParams(@NotNull Map<String, Object> map);
}
