/*
 * Defines the callback contract a category screen implements. Loading code uses it to deliver item
 * results, cache and background state, and load errors, and to reach the screen's Activity.
 */
package hema.location;

import android.app.Activity;

import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;

/**
 * 桥接数据访问与UI行为。
 */
public interface CategoryHost {
    interface CategoryViewCallback {
        void onDataReady(boolean switchScrollToProduct, String catId, KCategoryItemResult result, boolean fromCache);
        void onItemsLoaded(String catId, boolean switchScrollToProduct, boolean fromCache, KCategoryItemResult result);
        void onStateChanged(boolean hasCache, boolean keepBackgroundTransparent);
        void onLoadResult(boolean fromReload, String message);
        Activity getCategoryActivity();
    }
}
