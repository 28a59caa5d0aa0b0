package com.garroto.hippo.hema_common_kmp.filesystem;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File operations by path. cacheDir and readFile may return null.
 */
public interface FileAccessor {
    @Nullable
    String cacheDir();

    boolean deleteFile(@NotNull String path);

    @Nullable
    String readFile(@NotNull String path);

    boolean writeFile(@NotNull String path, @NotNull byte[] data);
}
