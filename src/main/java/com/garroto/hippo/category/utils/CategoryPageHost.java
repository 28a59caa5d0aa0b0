package com.garroto.hippo.category.utils;

/**
 * The goods page as its top tabs see it: while it is loading, taps on the tabs are ignored.
 */
public interface CategoryPageHost {
    boolean isLoading();

    default boolean isFilterActive() {
        return isLoading();
    }
}
