/*
 * Declares a store of string lists keyed by string, with save, clear-all and a lookup that may
 * return null.
 */
package com.garroto.hippo.hema_category_kmp.category.manager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CategoryDataSource {
    boolean store(@NotNull String key, @NotNull List<String> value);

    void clear();

    @Nullable
    List<String> fetchList(@NotNull String key);
}
