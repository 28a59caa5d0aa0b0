/*
 * Preloads category data for a list of category models in a delayed background-style task. The
 * call returns at once when the list is empty. Otherwise it installs the cache and preload ops
 * synchronously and queues a task that converts each CategoryModel to a KCategoryModel in list
 * order. The task then asks CategoryKmpGateway to preload using two config values read when it
 * runs.
 */
package com.garroto.hippo.category;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryModel;

import hema.location.CategoryKmpGateway;
import hema.location.CategoryNativeOpsInstaller;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.NamedTask;
import hema.location.StringCodec;
import hema.location.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class CategoryProviderImpl implements ICategoryProvider {
    public static transient volatile IpChange $ipChange;

    @Override
    public void preloadCategories(final List<CategoryModel> list, final boolean force) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("19a0b49b", new Object[]{this, list, new Boolean(force)});
        } else if (!CollectionUtils.isEmpty(list)) {
            CategoryNativeOpsInstaller.setupCacheAndPreloadOps();
            // The list is read when the task runs after the 100L delay, not when preloadCategories
            // is called.
            TaskExecutor.executeDelayed(new NamedTask("preloadCategory") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Preload count from config; a missing or unparsable value gives 3.
                        int parseIntOr = StringCodec.parseIntOr(ConfigCenter.getConfig("category", "category_preload_first_category_count", "3"), 3);
                        // The same preload switch that CategoryInfoActivity.parseIntent reads,
                        // compared without regard to case.
                        boolean equalsIgnoreCase = "true".equalsIgnoreCase(ConfigCenter.getConfig("txd_search_android", "category_new_home_preload_enable", "false"));
                        ArrayList arrayList = new ArrayList(list.size());
                        for (CategoryModel categoryModel : list) {
                            arrayList.add(new KCategoryModel(categoryModel.index, categoryModel.title, categoryModel.frontCatIds, categoryModel.excludeItemTags, categoryModel.spmUrl, categoryModel.bizType));
                        }
                        CategoryKmpGateway.preloadCategoryByBehavior(arrayList, parseIntOr, true, true, equalsIgnoreCase);
                    } else {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                    }
                }

                // No super method is routed here, so every name throws InstantReloadException.
                public static Object ipc$super(NamedTask task, String name, Object... args) throws InstantReloadException {
                    name.hashCode();
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/category/CategoryProviderImpl$1"));
                }
            }, 100L);
        }
    }
}
