/*
 * Routes category data requests, cache reads and writes, and preload calls either to the KMP
 * managers or to the legacy CategoryRemoteApi, CacheConfig and CategoryPreloader, depending on a
 * config switch that is read again on each call. On the legacy side, results are converted through
 * CategoryKmpConverter into the K-prefixed models, so callers get the same callback shape
 * whichever side runs. Inputs go the other way and are converted into legacy types. The cancel and
 * clear methods act on both sides regardless of the switch. A shared static flag records that some
 * legacy path has run.
 */
package hema.location;

import android.app.Activity;

import com.garroto.hippo.category.model.CategoryItemResult;
import com.garroto.hippo.category.model.SecondCategoryResult;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.hema_category_kmp.category.manager.KCategoryCacheManager;
import com.garroto.hippo.hema_category_kmp.category.manager.KCategoryDataManager;
import com.garroto.hippo.hema_category_kmp.category.manager.KPreloadManager;
import com.garroto.hippo.hema_category_kmp.category.manager.KPreloadParams;
import com.garroto.hippo.hema_category_kmp.category.model.KCacheParams;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryModel;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;

import java.util.List;

import kotlin.Unit;

/**
 * 分类数据、缓存与预加载的统一入口：根据配置开关在 KMP 实现与旧实现之间分流。
 */
public final class CategoryKmpGateway {

    /**
     * Starts false and is set to true by recordFallback; nothing in this class resets it. It is
     * volatile so a write from one thread is seen by reads on others.
     */
    private static volatile boolean fallbackReported = false;

    /**
     * 运行时开关（配置 txd_category_android / category_kmp_enable，值不为 "false" 即开启，默认开启）。
     *
     * 调用方统一用此判定，不再在每个迁移点重复读配置。
     */
    public static boolean isKmpEnabled() {
        // The config is looked up on every call, so routing is decided per operation rather than
        // once at startup.
        String v = ConfigCenter.getString("txd_category_android", "category_kmp_enable", "true");
        // Only the case-insensitive text "false" turns KMP off. For example, "FALSE" disables it,
        // while "off", "0" or an empty string leave it enabled, as does the "true" default.
        return !"false".equalsIgnoreCase(v);
    }

    /**
     * 标记已发生过回退到旧逻辑的情况。
     */
    private static void recordFallback(String entry) {
        // Once the flag is set, later fallbacks return here without changing anything.
        if (fallbackReported) return;
        fallbackReported = true;
    }

    /**
     * 一级分类数据请求。
     * <p>KMP 模式：走 KCategoryDataManager。
     * <p>Legacy 模式：走 CategoryRemoteApi，结果转换为 KSecondCategoryResult 回调
     */
    public static void requestFirstClassify(
            int tabId,
            SecondCategoryRequestParams params,
            FourArgCallback<Integer, Boolean, KSecondCategoryResult, String, Unit> callback) {
        if (isKmpEnabled()) {
            // params is dereferenced here to convert it, so on the KMP path it must be non-null.
            KCategoryDataManager.INSTANCE.reqFirstClassify(tabId, params.toKmpParams(), callback);
        } else {
            recordFallback("reqFirstClassify");
            CategoryRemoteApi.getInstance().requestFirstClassify(tabId, params, new CategoryRemoteApi.CategoryResultCallback() {
                @Override
                public void onSuccess(int tabId, SecondCategoryResult result) {
                    // Success maps the legacy result and passes an empty message. Failure passes a
                    // null result with the legacy message, so callers should branch on the Boolean
                    // and not on the result.
                    callback.invoke(tabId, true, CategoryKmpConverter.convertSecondCategoryResult(result), "");
                }
                @Override
                public void onFailure(int tabId, String msg) {
                    callback.invoke(tabId, false, null, msg);
                }
            });
        }
    }

    /**
     * 二级分类数据请求。
     * <p>KMP 模式：走 {@code KCategoryDataManager}；
     * <p>Legacy 模式：走 {@code CategoryRemoteApi}，结果转换为 KSecondCategoryResult 回调。
     */
    public static void requestSecondClassify(
            int tabId,
            SecondCategoryRequestParams params,
            FourArgCallback<Integer, Boolean, KSecondCategoryResult, String, Unit> callback
    ) {
        if (isKmpEnabled()) {
            // Same split as the first-level request, but through the second-level entry points on
            // both sides.
            KCategoryDataManager.INSTANCE.reqSecondClassify(tabId, params.toKmpParams(), callback);
        } else {
            recordFallback("reqSecondClassify");
            CategoryRemoteApi.getInstance().requestSecondClassify(tabId, params, new CategoryRemoteApi.CategoryResultCallback() {
                @Override
                public void onSuccess(int tabId, SecondCategoryResult result) {
                    callback.invoke(tabId, true, CategoryKmpConverter.convertSecondCategoryResult(result), "");
                }
                @Override
                public void onFailure(int tabId, String msg) {
                    callback.invoke(tabId, false, null, msg);
                }
            });
        }
    }

    /**
     * 商品列表请求。
     * <p>KMP 模式：走 {@code KCategoryDataManager.queryItemList()}；
     * <p>Legacy 模式：将 KCategoryCondition 转换后走 {@code CategoryRemoteApi}，结果转换为 KCategoryItemResult 回调。
     */
    public static void queryItemList(
            Activity activity,
            int blockId,
            KCategoryCondition condition,
            BooleanCallback<Boolean, Unit> callback,
            FourArgCallback<Integer, Boolean, KCategoryItemResult, String, Unit> itemCallback
    ) {
        if (isKmpEnabled()) {
            // The KMP path does not use activity; only the legacy query receives it.
            KCategoryDataManager.INSTANCE.queryItemList(blockId, condition, callback, itemCallback);
        } else {
            recordFallback("queryItemList");
            CategoryRemoteApi.getInstance().queryItemList(activity, blockId,
                CategoryKmpConverter.buildCategoryQuery(condition),
                new CategoryRemoteApi.ItemQueryCallback() {
                    @Override
                    public void onSuccess(int tabId, CategoryItemResult result) {
                        itemCallback.invoke(tabId, true, CategoryKmpConverter.convertCategoryItemResult(result), "");
                    }
                    @Override
                    public void onFailure(int tabId, String msg) {
                        itemCallback.invoke(tabId, false, null, msg);
                    }
                    @Override
                    public void onComplete(boolean fromCache) {
                        // fromCache is forwarded to the separate completion callback. Whether this
                        // runs before or after onSuccess/onFailure is decided by
                        // CategoryRemoteApi.
                        callback.invoke(fromCache);
                    }
                });
        }
    }

    /**
     * 取消一级请求（KMP 与 Legacy 的请求都会取消）。
     */
    public static void cancelFirstRequest() {
        // Both sides are cancelled unconditionally, so a request started before the switch changed
        // is stopped too.
        KCategoryDataManager.INSTANCE.cancelFirRequestIfNeed();
        CategoryRemoteApi.getInstance().cancelFirstRequest();
    }

    /**
     * 取消二级请求（KMP 与 Legacy 的请求都会取消）。
     */
    public static void cancelSecondRequest() {
        // As with first-level requests, both pending second-level requests are cancelled whatever
        // the switch says.
        KCategoryDataManager.INSTANCE.cancelSecRequestIfNeed();
        CategoryRemoteApi.getInstance().cancelSecondRequest();
    }

    // ============================================================
    // Cache 切面
    // ============================================================

    public static KSecondCategoryResult getSecondCatItems(String key) {
        if (isKmpEnabled()) {
            return KCategoryCacheManager.INSTANCE.getSecondCatItems(key);
        }
        recordFallback("getSecondCatItems");
        // The legacy entry for key is read from CacheConfig and converted to the KMP result type.
        return CategoryKmpConverter.convertSecondCategoryResult(
                CacheConfig.getInstance().getSecondCatItems(key));
    }

    public static boolean isCategoryExpired(KCacheParams params) {
        if (isKmpEnabled()) {
            return KCategoryCacheManager.INSTANCE.isCategoryExpire(params);
        }
        // On the legacy path, null params count as expired, so the caller treats the cache as
        // stale. Unlike the other legacy branches, this one does not call recordFallback.
        if (params == null) {
            return true;
        }
        return CategoryKmpConverter.convertKCacheParams(params).isCategoryExpire();
    }

    public static void putSecondCatItems(String key, KSecondCategoryResult result,
                                         boolean isPreLoad, boolean isBehavior) {
        if (isKmpEnabled()) {
            KCategoryCacheManager.INSTANCE.putSecondCatItems(key, result, isPreLoad, isBehavior);
        } else {
            recordFallback("putSecondCatItems");
            SecondCategoryResult r = new SecondCategoryResult();
            // 旧缓存只搬运 responseText
            r.responseText = result == null ? null : result.getResponseText();
            CacheConfig.getInstance().putSecondCatItems(key, r, isPreLoad, isBehavior);
        }
    }

    /**
     * 清空缓存（KMP 与 Legacy 的缓存都会清空）。
     */
    public static void clearCache() {
        // Both stores are emptied, so no entry survives a clear whichever side later serves reads.
        KCategoryCacheManager.INSTANCE.clearCache();
        CacheConfig.getInstance().clearCache();
    }

    // ============================================================
    // Preload 切面
    // ============================================================

    public static boolean isPreloadEnable() {
        // Each of the four preload switches asks the side chosen by the config. None of them
        // records a fallback.
        if (isKmpEnabled()) return KPreloadManager.INSTANCE.isPreloadEnable();
        return CategoryPreloader.getInstance().isPreloadEnabled();
    }

    public static boolean isPreloadInnerEnable() {
        if (isKmpEnabled()) return KPreloadManager.INSTANCE.isPreloadInnerEnable();
        return CategoryPreloader.getInstance().isInnerPreloadEnabled();
    }

    public static boolean isPreloadPreFirCatEnable() {
        if (isKmpEnabled()) return KPreloadManager.INSTANCE.isPreloadPreFirCatEnable();
        return CategoryPreloader.getInstance().isPreFirstCatPreloadEnabled();
    }

    public static boolean isPreloadNextFirCatEnable() {
        if (isKmpEnabled()) return KPreloadManager.INSTANCE.isPreloadNextFirCatEnable();
        return CategoryPreloader.getInstance().isNextFirstCatPreloadEnabled();
    }

    public static void preloadCategoryByBehavior(
            List<KCategoryModel> categories, int state, boolean force, boolean isTest, boolean assignId) {
        if (isKmpEnabled()) {
            KPreloadManager.INSTANCE.preloadCategoryByBehavior(categories, state, force, isTest, assignId);
        } else {
            recordFallback("preloadCategoryByBehavior");
            // The KMP category list is converted to legacy models, and the remaining flags are
            // passed through unchanged.
            CategoryPreloader.getInstance().preloadCategories(
                    CategoryKmpConverter.convertCategoryModels(categories),
                    state, force, isTest, assignId);
        }
    }

    /** 默认 loopCategory=true、channelTag=null，其他 4 个参数透传 */
    public static void preloadCategoryModel(KCategoryModel category, String preSelectId, boolean force, boolean isTest) {
        // Delegates with loopCategory=true and channelTag=null.
        preloadCategoryModelWithTag(category, preSelectId, force, isTest, true, null);
    }

    public static void preloadCategoryModelWithTag(
            KCategoryModel category, String preSelectId, boolean force, boolean isTest,
            boolean loopCategory, String channelTag) {
        if (isKmpEnabled()) {
            KPreloadManager.INSTANCE.preloadCategoryModel(category, preSelectId, force, isTest, loopCategory, channelTag);
        } else {
            recordFallback("preloadCategoryModel");
            // On the legacy side, preloading a category model means requesting its second-level
            // category data.
            CategoryPreloader.getInstance().requestSecondCategory(
                    CategoryKmpConverter.convertCategoryModel(category),
                    preSelectId, force, isTest, loopCategory, channelTag);
        }
    }

    public static void preloadGoodsList(KPreloadParams params) {
        if (isKmpEnabled()) {
            KPreloadManager.INSTANCE.preloadGoodsList(params);
        } else {
            recordFallback("preloadGoodsList");
            // Goods-list preload parameters are converted and passed to requestClassItems.
            CategoryPreloader.getInstance().requestClassItems(CategoryKmpConverter.convertPreloadParams(params));
        }
    }
}
