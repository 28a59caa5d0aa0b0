/*
 * Warms caches before category pages are shown. For chosen top categories it fetches second-level
 * category data, then fetches the first page of items for the first suitable scene resource.
 * Categories come from a behaviour-feature query of recent category clicks, or from a configured
 * title list when that query yields nothing and supplemental is set. Each request is keyed by its
 * cache key: a fresh cache entry skips it, and pendingKeys, filled by tryAcquire and emptied in
 * every success and failure callback, stops a second in-flight request for the same key. INSTANCE
 * is the shared entry point.
 */
package hema.location;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.category.CategoryModel;
import com.garroto.hippo.category.model.CategoryItemModel;
import com.garroto.hippo.category.model.CategoryItemResultResp;
import com.garroto.hippo.category.model.ChildCatDO;
import com.garroto.hippo.category.model.ClassResourceSecond;
import com.garroto.hippo.category.model.Classification;
import com.garroto.hippo.category.model.SecondCategoryResult;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.ItemListRequestBuilder;
import com.garroto.hippo.category.utils.ShopUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CategoryPreloader {

    /**
     * Shared instance returned by getInstance; all dedup state lives on it.
     */
    public static final CategoryPreloader INSTANCE = new CategoryPreloader();

    /**
     * Cache keys of requests currently in flight, guarded by synchronizing on the set itself.
     */
    private final Set<String> pendingKeys = new HashSet<>();

    /**
     * Static bridges let the anonymous task and callback classes reach instance methods through
     * CategoryPreloader.this.
     */
    public static void preloadNavigation(CategoryPreloader preloader) {
        preloader.requestNavigation();
    }

    public static void releaseKey(CategoryPreloader preloader, String key) {
        preloader.release(key);
    }

    public static CategoryPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * The default false means preloading is allowed unless the auto_test flag is switched on.
     */
    public boolean isNotAutoTest() {
        return !ConfigCenter2.getInstance().getBoolean("hema_police", "auto_test", false);
    }

    /**
     * All three conditions must hold. The config value must equal the exact string "true", so
     * "TRUE" or "1" disables preloading.
     */
    public boolean isPreloadEnabled() {
        return isNotAutoTest()
            && HMLogin.isSessionValid()
            && "true".equals(ConfigCenter.getConfig("category", "category_preload_enable", "true"));
    }

    public boolean isInnerPreloadEnabled() {
        return isNotAutoTest()
            && HMLogin.isSessionValid()
            && "true".equals(ConfigCenter.getConfig("category", "category_preload_inner_enable", "true"));
    }

    /**
     * && binds tighter than ||, so this is (valid session and circle mode) or the config flag.
     * With the default "true" it is on whenever not auto-testing, whereas the pre-first-cat check
     * below defaults to "false" and then needs session and circle mode.
     */
    public boolean isNextFirstCatPreloadEnabled() {
        return isNotAutoTest()
            && (
                HMLogin.isSessionValid() && ChannelPageLoader.getInstance().isCategoryCircle()
                    || "true".equals(ConfigCenter.getConfig("category", "category_preload_next_first_cat_enable", "true"))
            );
    }

    public boolean isPreFirstCatPreloadEnabled() {
        return isNotAutoTest()
            && (
                HMLogin.isSessionValid() && ChannelPageLoader.getInstance().isCategoryCircle()
                    || "true".equals(ConfigCenter.getConfig("category", "category_preload_pre_first_cat_enable", "false"))
            );
    }

    /**
     * @param categories            分类目
     * @param behaviorFeatureWindow 行为特征时间窗
     * @param supplemental          无法查询到行为特字的时候，是否查询默认类目
     * @param preloadScenes         是否预加载二方，默认都预加载
     * @param preloadFirst          是否预加载一方
     */
    public void preloadCategories(final List<CategoryModel> categories, int behaviorFeatureWindow, boolean supplemental, final boolean preloadScenes, final boolean preloadFirst) {
        // Empty or null input and disabled preloading both return before any task or query runs.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        if (!isPreloadEnabled()) {
            return;
        }

        // The navigation fetch runs as a delayed named task, separate from the category preloads
        // below.
        if (preloadFirst) {
            TaskExecutor.executeDelayed(new NamedTask("preLoadAllFirstCategory") {
                @Override
                public void run() {
                    preloadNavigation(CategoryPreloader.this);
                }
            }, 200L);
        }

        // The configured behaviour-days value, default 15, is passed as the feature query's
        // priority, with 15 also given as the fallback if parsing fails.
        final int priority = StringCodec.parseIntOr(ConfigCenter.getConfig("category", "category_preload_first_category_behavior_days", "15"), 15);

        FeedbackConfig config = new FeedbackConfig();
        config.setBizCode("category");
        config.setTags(Arrays.asList("Page_SubNavigation", "Page_Home"));
        config.setActionName("clickCategory");
        config.setOptions(Arrays.asList("Page_SubNavigation_topcategery", "Page_Home_category"));
        config.setPriority(priority);
        config.setTrigger("days");
        config.setStyle("simple");
        config.setDuration(behaviorFeatureWindow);
        config.setEnabled(true);
        config.setContent("totalCount desc");

        // Only a non-empty JSONArray is used. Its elements are turned into strings and compared
        // with category titles, and these matches are passed reduced=true.
        Object categoryFeatures = FeatureQueryParser.queryFeatures(config);
        if (categoryFeatures instanceof JSONArray) {
            JSONArray categoryList = (JSONArray) categoryFeatures;
            if (!CollectionUtils.isEmpty(categoryList)) {
                preloadMatchingTitles(categories, StreamSupport.stream(categoryList).map(Object::toString).collect(Collectors.toList()), true, preloadScenes);
                return;
            }
        }

        // supplemental is consulted only when the feature query gave no non-empty array.
        if (supplemental) {
            preloadDefaultTitles(categories);
        }
    }

    private void preloadDefaultTitles(@NonNull List<CategoryModel> categories) {
        // The comma-separated config list is matched by exact title. These matches go in with
        // reduced=false, and their scenes are always preloaded.
        final List<String> titles = Arrays.asList(ConfigCenter.getConfig("category", "category_preload_title_list", "果蔬鲜花,肉禽蛋品,海鲜水产").split(","));
        preloadMatchingTitles(categories, titles,  false, true);
    }

    /**
     * The shop ids are read once and shared by every matched category; categories whose title is
     * not listed are skipped.
     */
    private void preloadMatchingTitles(@NonNull List<CategoryModel> categories, List<String> titles, boolean reduced, final boolean preloadScenes) {
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        // The current shop ids are used for every matched category.
        String shopIds = ShopUtils.getShopIds();

        for (CategoryModel category : categories) {
            if (titles.contains(category.title)) {
                preloadCategory(category, shopIds, reduced, preloadScenes);
            }
        }

    }

    public void preloadCategory(CategoryModel categoryModel, String shopIds, boolean reduced, final boolean preloadScenes) {
        requestSecondCategory(categoryModel, shopIds, reduced, preloadScenes, true, null);
    }

    /**
     * Fetches second-level category data unless a non-expired cached copy exists. Either way, the
     * fresh or cached result can then drive a scene item preload.
     */
    public void requestSecondCategory(final CategoryModel model, final String shopIds, final boolean reduced, final boolean preloadScenes, final boolean isAutoTrigger, final String circleType) {
        final SecondCategoryRequestParams params = new SecondCategoryRequestParams();
        params.shopIds = shopIds;
        params.excludeItemTags = model.excludeItemTags;
        params.bizType = model.bizType;
        params.catIds = model.frontCatIds;
        // preloadCategory always passes isAutoTrigger=true, so preloads are tagged
        // Page_SubNavigation.
        params.source = isAutoTrigger ? "Page_SubNavigation" : "Page_Navigation";

        JSONObject trackParams = new JSONObject();
        if (!TextUtils.isEmpty(model.spmUrl)) {
            trackParams.put("preload", "true");
        }
        if(!TextUtils.isEmpty(circleType)) {
            trackParams.put("circleType", circleType);
        }
        // The index is reported 1-based: index 0 becomes moudleIndex 1.
        trackParams.put("moudleIndex", Integer.valueOf(model.index + 1));
        params.trackInfo = trackParams.toJSONString();
        // The key is taken after all params, including trackInfo, are filled in, and the same
        // string is later released.
        final String cacheKey = params.getCacheKey();

        SecondCategoryResult secondCategoryResult = CacheConfig.getInstance().getSecondCategory(cacheKey, false);
        if (secondCategoryResult == null
            || secondCategoryResult.cacheParams == null
            || secondCategoryResult.cacheParams.isCategoryExpire()) {

            // If another request for this key is pending, nothing is sent and scenes are not
            // preloaded from this call.
            if (tryAcquire(cacheKey)) {
                CategoryRemoteApi.getInstance().requestSecondCategory(0, params, new CategoryRemoteApi.CategoryResultCallback() {
                    @Override
                    public void onSuccess(int requestId, SecondCategoryResult data) {
                        // The result is cached before the scene preload, and the key is released
                        // only after both have run.
                        CacheConfig.getInstance().putSecondCategory(params.getCacheKey(), data, true, reduced);

                        if (preloadScenes) {
                            preloadFromScenes(model, data, shopIds);
                        }
                        releaseKey(CategoryPreloader.this, cacheKey);
                    }

                    @Override
                    public void onFailure(int requestId, String errorMsg) {
                        releaseKey(CategoryPreloader.this, cacheKey);
                    }
                });
            }
        } else {
            // A fresh cached result skips the network but still feeds the scene preload.
            if (preloadScenes) {
                preloadFromScenes(model, secondCategoryResult, shopIds);
            }
        }
    }

    public void preloadFromScenes(CategoryModel model, SecondCategoryResult data, String shopIds) {
        if (data == null || CollectionUtils.isEmpty(data.scenes)) {
            return;
        }

        // Takes the first scene of type 16 with content, then across its classifications the first
        // with non-empty resBean, and returns that classification's ClassResourceSecond list, or
        // null.
        List<ClassResourceSecond> sceneResources = StreamSupport.stream(data.scenes).filter(CategoryPreloader::hasContentScene).flatMap(CategoryPreloader::toContentStream)
            .filter(CategoryPreloader::hasResources).findFirst()
            .map(CategoryPreloader::getResourceList)
            .orElse(null);

        if (CollectionUtils.isEmpty(sceneResources)) {
            return;
        }

        // Only the first resource is preloaded. It is passed with no child category and
        // autoFetch=false.
        ClassResourceSecond classResourceSecond = sceneResources.get(0);

        requestClassItems(new PreloadParams(classResourceSecond, null, shopIds, model.bizType, model.excludeItemTags, false));
    }

    private static boolean hasContentScene(CategoryItemModel categoryItem) {
        return categoryItem.scenetype == 16 && categoryItem.content != null;
    }

    private static Stream<Classification> toContentStream(CategoryItemModel categoryItem) {
        return StreamSupport.stream(categoryItem.content);
    }

    private static boolean hasResources(Classification classification) {
        return CollectionUtils.isNotEmpty(classification.resBean);
    }

    private static List getResourceList(Classification classification) {
        return classification.getResourceBean(ClassResourceSecond.class);
    }


    /**
     * Builds a first-page, preload-flagged item-list request for one resource tab and sends it
     * unless the result is cached or already pending. The response is parsed on a background task
     * and cached only when it has items.
     */
    public void requestClassItems(final PreloadParams params) {
        ClassResourceSecond classResourceSecond = params.classResource;
        final ChildCatDO childCatDO = params.childCat;

        // && binds tighter than ||: the call exits for a null resource, or when there are no child
        // categories and no all-category tab.
        if (classResourceSecond == null || CollectionUtils.isEmpty(classResourceSecond.childCatList) && !classResourceSecond.hasAllCatTab()) {
            return;
        }
        ItemListRequestBuilder mBuilder = new ItemListRequestBuilder();
        mBuilder.setShopIds(params.shopIds, true);
        mBuilder.prepare();
        mBuilder.setCatId(classResourceSecond.catId);
        mBuilder.setBizType(params.bizType);
        mBuilder.setExcludeItemTags(params.excludeItemTags);
        ChildCatDO selectCat = null;
        String tabKey = null;
        JSONArray selectedCatSort;

        JSONObject trackInfo = new JSONObject();
        if (classResourceSecond.trackParams != null && classResourceSecond.trackParams.getJSONObject("context") != null) {
            trackInfo.putAll(classResourceSecond.trackParams.getJSONObject("context"));
        }

        if (classResourceSecond.dynamicTagInfo != null) {
            trackInfo.put("tag_type", classResourceSecond.dynamicTagInfo.getString("tagType"));
            trackInfo.put("tag_id", classResourceSecond.dynamicTagInfo.getString("chaosId"));
        }
        if (!TextUtils.isEmpty(params.circleType)) {
            trackInfo.put("circleType", params.circleType);
        }

        if (!TextUtils.isEmpty(params.itemCardType)) {
            trackInfo.put("itemCardType", params.itemCardType);
        }

        mBuilder.setTrackParams(trackInfo);
        mBuilder.setPageIndex(0);
        mBuilder.setPreload(true);
        mBuilder.setNisitcEnabled(classResourceSecond.enableNisitc);
        mBuilder.setDynamicTagEnabled(classResourceSecond.getTagType() == 1);

        // The "all" tab is used when it is the requested child or no child was requested
        if (childCatDO != null && childCatDO == classResourceSecond.allCatDOObj
            || childCatDO == null && classResourceSecond.allCatDOObj != null) {
            // Key for the all-category tab, sorted by the all-tab array.
            tabKey = "-1-10-1";
            selectCat = classResourceSecond.allCatDOObj;
            selectedCatSort = classResourceSecond.getAllCatDOArray();
        } else {
            // A specific child tab gets the extra "-1" suffix and the resource's child sort array.
            // When no child was requested, the first child in the list is selected.
            tabKey = "-1-10-1" + "-1";
            selectCat = childCatDO == null ? classResourceSecond.childCatList.get(0) : childCatDO;
            selectedCatSort = classResourceSecond.childCatDO;
        }

        mBuilder.setTabKey(tabKey);
        mBuilder.setSelectedCatId(selectCat == null ? null : selectCat.catId);
        mBuilder.setChildCatId(selectCat == null ? null : selectCat.catId);
        mBuilder.setTrackCatId(selectCat == null ? null : selectCat.catId);
        mBuilder.setCatSort(selectedCatSort);
        mBuilder.setNisitcEnabled(true);
        // The key is derived from the fully configured builder, so tab, category and sort all
        // distinguish cached entries.
        final String key = mBuilder.getCacheKey();
        // Any existing item cache entry returns early here, with no expiry check as for category
        // data.
        if (CacheConfig.getInstance().getItemResult(key, false) != null) {
            return;
        }
        if (tryAcquire(key)) {
            MtopRequestBuilder2.create(mBuilder.build(), new MtopCallback2() {
                @Override
                public void onSuccess(final int requestId, final MtopResponse response, Object requestContext, final BaseOutDo baseOutDo) {
                    TaskExecutor.execute(new NamedTask("hm.category.items-parse") {
                        @Override
                        public void run() {
                            // The bytes are decoded with the platform default charset off the
                            // callback thread.
                            String responseText = new String(response.getBytedata());
                            CategoryItemResultResp resultResp = JSON.parseObject(responseText).toJavaObject(CategoryItemResultResp.class);
                            // Empty or missing dataList results are not cached; cached ones keep
                            // the raw response text.
                            if (resultResp.data != null && CollectionUtils.isNotEmpty(resultResp.data.dataList)) {
                                resultResp.data.responseText = responseText;
                                CacheConfig.getInstance().putItemResult( key, resultResp.data, true, params.autoFetch);
                            }

                            // The key is released whether or not anything was cached, so a later
                            // call can retry.
                            releaseKey(CategoryPreloader.this, key);
                        }
                    });

                }

                @Override
                public void onError(boolean isSystemError, int requestType, MtopResponse response, Object context) {
                    releaseKey(CategoryPreloader.this, key);
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }
            })
                .setSource("com.garroto.hippo.category.CategoryInfoActivity").setMethod(MethodEnum.POST)
                .send();
        }
    }

    /**
     * Fetches navigation-level category data for the current shops, with no category ids. It skips
     * when a non-expired copy is cached or the same key is already pending.
     */
    private void requestNavigation() {
        final SecondCategoryRequestParams params = new SecondCategoryRequestParams();
        params.shopIds = ShopUtils.getShopIds();
        params.source = "Page_Navigation";
        final String cacheKey = params.getCacheKey();

        SecondCategoryResult data = CacheConfig.getInstance().getSecondCategory(cacheKey, false);

        if (data != null && data.cacheParams != null && !data.cacheParams.isCategoryExpire()) {
            return;
        }

        if (!tryAcquire(cacheKey)) {
            return;
        }

        CategoryRemoteApi.getInstance().requestNavigation(0, params, new CategoryRemoteApi.CategoryResultCallback() {
            @Override
            public void onSuccess(int requestId, SecondCategoryResult data) {
                CacheConfig.getInstance().putSecondCategory(params.getCacheKey(), data, true, false);
                releaseKey(CategoryPreloader.this, cacheKey);
            }

            @Override
            public void onFailure(int requestId, String errorMsg) {
                releaseKey(CategoryPreloader.this, cacheKey);
            }
        });
    }


    /**
     * Check and add happen under one lock. Two calls with key "k" give true and then false until
     * release("k") runs.
     */
    private boolean tryAcquire(String pageKey) {
        synchronized (pendingKeys) {
            if (pendingKeys.contains(pageKey)) {
                return false;
            }
            pendingKeys.add(pageKey);
            return true;
        }
    }

    private void release(String pageKey) {
        synchronized (pendingKeys) {
            pendingKeys.remove(pageKey);
        }
    }


    /**
     * Inputs for requestClassItems. The shorter constructors chain to the full one and default
     * circleType and itemCardType to null.
     */
    public static final class PreloadParams {
        public ClassResourceSecond classResource;
        public ChildCatDO childCat;
        public String shopIds;
        public String bizType;
        public String excludeItemTags;
        public boolean autoFetch;
        public String circleType;

        public String itemCardType;

        public PreloadParams(ClassResourceSecond classResource, ChildCatDO childCat, String shopIds, String bizType, String excludeItemTags, boolean autoFetch) {
            this(classResource, childCat, shopIds, bizType, excludeItemTags, autoFetch, null);
        }

        public PreloadParams(ClassResourceSecond classResource, ChildCatDO childCat, String shopIds, String bizType, String excludeItemTags, boolean autoFetch, String circleType) {
            this(classResource, childCat, shopIds, bizType, excludeItemTags, autoFetch, circleType, null);
        }

        public PreloadParams(ClassResourceSecond classResource, ChildCatDO childCat, String shopIds, String bizType, String excludeItemTags, boolean autoFetch, String circleType, String itemCardType) {
            this.classResource = classResource;
            this.childCat = childCat;
            this.shopIds = shopIds;
            this.bizType = bizType;
            this.excludeItemTags = excludeItemTags;
            this.autoFetch = autoFetch;
            this.circleType = circleType;
            this.itemCardType = itemCardType;
        }
    }
}
