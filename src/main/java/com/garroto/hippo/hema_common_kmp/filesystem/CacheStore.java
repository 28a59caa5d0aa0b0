/*
 * Contract for a string cache addressed by namespace and key: a put takes a duration and reports
 * success as a boolean, a get may return null, and a remove returns nothing.
 */
package com.garroto.hippo.hema_common_kmp.filesystem;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CacheStore {
    boolean putValue(@NotNull String namespace, @NotNull String key, @NotNull String value, long duration);

    @Nullable
    String getValue(@NotNull String namespace, @NotNull String key);

    void removeValue(@NotNull String namespace, @NotNull String key);
}
