package com.garroto.hippo.category;

import java.util.List;

/**
 * Category services other parts call: preloading the categories the home page's ten channels
 * lead to.
 */
public interface ICategoryProvider {
    void preloadCategories(List<CategoryModel> list, boolean force);

    /**
     * The home page hands over its ten channels after each load; their categories are preloaded.
     */
    default void updateTenChannel(List<CategoryModel> channels, boolean force) {
        preloadCategories(channels, force);
    }
}
