/*
 * Shows a second-level category side bar next to a child goods-list panel for one classify item,
 * and keeps the two in step. initData reads the arguments, wires the goods list's controller
 * callbacks to the category bar, then loads data. loadData may show a cached result at once and
 * only calls the network when there is no cache, the cache has expired, or a location category id
 * is set. A result is flattened into one list of class resources, gets its tracking args patched,
 * is cached and bound to the bar. Tab changes then drive the goods list and click tracking. A
 * random requestId drops stale responses, and the theme colour comes from the result's
 * first-category colour or a skin config.
 */
package com.garroto.hippo.category.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.skin.ISkinProvider;
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.ActivityUtils;
import hema.location.ColorUtils;
import com.garroto.hippo.category.utils.FragmentUtils;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.widget.CategoryBar;
import com.garroto.hippo.hema_category_kmp.category.manager.KPreloadParams;
import com.garroto.hippo.hema_category_kmp.category.model.KCatPicResource;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemModel;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.hema_category_kmp.category.model.KClassification;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.viewpager.LazyLoadFragment;

import hema.location.CallbackAdaptersKt;
import hema.location.CategoryKmpGateway;
import hema.location.CategoryParamsHelper;
import hema.location.ChannelPageLoader;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.TrackParams;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

public class SecondCategoryFragment extends LazyLoadFragment {
    /**
     * Called from the goods list's auto-load-stopped hook, after the neighbouring tabs are
     * preloaded; a null callback is skipped.
     */
    public interface GoodsRequestCallback {
        void onGoodsRequestSuccess();
    }

    /**
     * Taken from the arguments, or the current shop id when that argument is empty; sent as
     * shopIds and used for preloads.
     */
    private String shopId;
    /**
     * Set from the arguments as a target tab. Any non-empty location id makes loadData skip the
     * cache; this one is cleared after a result is bound.
     */
    private String locationSecCatId;
    /**
     * Takes precedence over locationSecCatId as the request catId; it is handed to the goods list
     * on the first tab change and then cleared.
     */
    private String locationThirdCatId;
    private String tagInfo;
    private String clickTrackInfo;
    /**
     * When true, getPageSpm always uses the activity's page spm instead of the classify item's
     * tracking params.
     */
    private boolean fromMainPage;
    /**
     * JSON text from the arguments, merged into the request trackInfo after the classify item's
     * context, so its keys win.
     */
    private String trackInfo;
    private String stickyItemIds;
    private CategoryBar categoryBar;
    private ExceptionPageController categoryContainer;
    private HMLoadingView loadingView;
    /**
     * The resource that last sent a click event; selectClass compares catIds against it so one tab
     * is not reported twice in a row.
     */
    private KClassResourceSecond currentClassResource;
    private KTitleClassifyItem classifyItem;
    private int modulePosition;
    /**
     * Regenerated for each built request; onRequestResult ignores any response whose id differs.
     */
    private int requestId;
    private String source;
    private String scene;
    private boolean enableCollocation = true;

    private GoodsRequestCallback goodsRequestCallback;
    public GoodsListFragment goodsListFragment;


    /**
     * True only until the first onAppear, so the first appearance does not force a reselection.
     */
    private boolean firstAppear = true;
    private String backgroundUrl;
    /**
     * Either "global" or "circle", set by updateTheme; the first-category colour is used only
     * while it is "circle".
     */
    private String themeSource = "global";
    @ColorInt
    private int defaultThemeColor = 0xFFFF6200;

    private String firstCatPicUrl;
    @ColorInt
    private int firstCatThemeColor;

    private View contentView;
    private View categoryBarLayout;
    private ViewGroup rightPanel;


    @Override
    public void onAppear() {
        // The theme waits until a result or an error has arrived, so firstCatPicUrl is known
        // before the background is chosen.
        super.onAppear();
        if (resultLoaded) {
            applyThemeBackground();
        }
        // The first appearance passes false and keeps any selection. Later ones pass true, so the
        // current tab's click is sent again as a default click.
        resetSelection(!firstAppear);
        firstAppear = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        IBuzzProvider buzzProvider = ServiceLocator.getInstance().getService(IBuzzProvider.class);
        if (buzzProvider != null) {
            buzzProvider.onPageVisible(getContext(), "Page_SubNavigation");
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // With no arguments the goods list is never wired and nothing loads.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        shopId = args.getString("shopId");
        if (TextUtils.isEmpty(shopId)) {
            shopId = ShopUtils.getCurrentShopId();
        }

        tagInfo = args.getString("tagInfo");
        locationThirdCatId = args.getString("locationThirdCatId");
        locationSecCatId = args.getString("locationSecCatId");
        clickTrackInfo = args.getString("clickTrackInfo");
        fromMainPage = args.getBoolean("isFromMainPage",false);
        trackInfo = args.getString("trackInfo");
        stickyItemIds = args.getString("stickyItemIds");
        source = args.getString("source");
        scene = args.getString("scene");
        enableCollocation = args.getBoolean("enableCollocation", true);
        // Relies on initViews having already created goodsListFragment; it is null before that and
        // after onDestroyView.
        goodsListFragment.setCategoryId(shopId);
        goodsListFragment.setItemIds(stickyItemIds);
        goodsListFragment.setCircleType(classifyItem == null ? null : classifyItem.getCircleType());
        // The goods list drives the bar through these callbacks. Pulling down or up is allowed
        // only when the bar has a previous or next tab, and tab moves go back through the bar.
        goodsListFragment.setListener(new GoodsListFragment.GoodsListController() {
            @Override
            public void notifyLoadStartCallback() {
                showLoadingFor(SecondCategoryFragment.this);
            }

            @Override
            public void notifyLoadEndCallback() {
                hideLoadingFor(SecondCategoryFragment.this);
            }

            @Override
            public int getCurrentTabIndex() {
                return getCategoryBarOf(SecondCategoryFragment.this).getCurrentTab();
            }

            @Override
            public int getTabCount() {
                return getCategoryBarOf(SecondCategoryFragment.this).getCount();
            }

            @Override
            public void selectTab(int index, boolean force) {
                getCategoryBarOf(SecondCategoryFragment.this).selectTab(index, force);
            }

            @Override
            public boolean canPullDown() {
                return getCategoryBarOf(SecondCategoryFragment.this).hasPrevious();
            }

            @Override
            public boolean canPullUp() {
                return getCategoryBarOf(SecondCategoryFragment.this).hasNext();
            }

            @Override
            public void onAutoLoadStopped() {
                // Once the goods list stops auto-loading, the tabs on either side are preloaded
                // before the owner is told.
                preloadAdjacent(getCategoryBarOf(SecondCategoryFragment.this).getCurrentTab());
                if (getListenerOf(SecondCategoryFragment.this) != null) {
                    getListenerOf(SecondCategoryFragment.this).onGoodsRequestSuccess();
                }
            }

            @Override
            public String getSpmPre() {
                return getPageSpm();
            }
        });
        // Loads only when a classify item was set; otherwise shows the empty state.
        refreshData();
    }

    /**
     * Must be called before the view is built and data is loaded: initViews reads the circle type
     * for the scene flag, and every request and tracking path reads this item.
     */
    public void setClassifyItem(KTitleClassifyItem item, int modulePosition) {
        this.classifyItem = item;
        this.modulePosition = modulePosition;
    }

    /**
     * Picks the spm-pre source in order: the activity's page spm when opened from the main page,
     * then "spm-pre" in the classify item's tracking context, then the item's spm url. With no
     * classify item it falls back to the activity spm again, so a context without spm-pre ends at
     * getSpmUrl().
     */
    public String getPageSpm() {
        if (fromMainPage) {
            return UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(getActivity());
        }
        JSONObject trackParams =
                classifyItem == null ? null
                        : TrackParamsUtils.toJsonObject(classifyItem.resolveTrackParamsObj());
        String spmPre = null;
        if (trackParams == null) {
            if (classifyItem != null) {
                return classifyItem.getSpmUrl();
            } else {
                return UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(getActivity());
            }
        } else {
            JSONObject ctx = trackParams.getJSONObject("context");
            if (ctx != null) {
                spmPre = ctx.getString("spm-pre");
            }
            if (TextUtils.isEmpty(spmPre)) {
                spmPre = classifyItem.getSpmUrl();
            }
        }

        return spmPre;
    }

    /**
     * 基于分组 信息构建需要的请求体 与 track参数
     */

    private SecondCategoryRequestParams buildRequestParams() {
        SecondCategoryRequestParams requestParams;
        KTitleClassifyItem item = classifyItem;
        if (item == null) {
            return null;
        }
        // A new id for each build, so a response to an earlier loadData no longer matches.
        requestId = new Random(System.currentTimeMillis()).nextInt();
        // Merge order: the classify item's tracking context, then circleType, then the argument
        // trackInfo JSON, then clickTrackInfo. Later keys overwrite earlier ones, and a parse
        // failure keeps whatever was merged before it.
        JSONObject trackParams = TrackParamsUtils.toJsonObject(item.resolveTrackParamsObj());
        JSONObject trackInfo = new JSONObject();
        if (trackParams != null && (trackParams.getJSONObject("context")) != null) {
            trackInfo.putAll(trackParams.getJSONObject("context"));
        }
        if (!TextUtils.isEmpty(this.classifyItem.getCircleType())) {
            trackInfo.put("circleType", this.classifyItem.getCircleType());
        }
        try {
            if (this.trackInfo != null) {
                trackInfo.putAll(JSON.parseObject(this.trackInfo));
            }
            if (!TextUtils.isEmpty(clickTrackInfo)) {
                trackInfo.put("clickTrackInfo", clickTrackInfo);
            }
        } catch (Exception ignored) {
        }

        // A 1-based position added only when no merged source set it; modulePosition 0 gives 1.
        if (!trackInfo.containsKey("moudleIndex")) {
            trackInfo.put("moudleIndex", modulePosition + 1);
        }
        // spm-pre is dropped from the request tracking, even when the classify context or the
        // argument JSON supplied it.
        trackInfo.remove("spm-pre");
        requestParams = new SecondCategoryRequestParams();
        // 店铺id
        requestParams.shopIds = shopId;
        requestParams.excludeItemTags = item.getExcludeItemTags();
        requestParams.bizType = item.getBizType();
        // A third-level target wins; with only "123" as the second-level id the request asks for
        // catId "123".
        requestParams.catId = !TextUtils.isEmpty(locationThirdCatId) ? locationThirdCatId : locationSecCatId;
        requestParams.catIds = item.getFrontCatIds();
        requestParams.source = TextUtils.isEmpty(source) ? "Page_SubNavigation" : source;
        // An empty map is sent as null instead of "{}".
        requestParams.trackInfo = trackInfo.isEmpty() ? null : trackInfo.toJSONString();
        requestParams.scene = scene;
        return requestParams;
    }

    /**
     * 网络请求数据逻辑
     */

    public void loadData() {
        // 校验请求参数
        if (classifyItem == null) {
            return;
        }
        // Built before the cache lookup because the cache key comes from these params.
        SecondCategoryRequestParams requestParams = buildRequestParams();
        final KSecondCategoryResult result;
        // With a target category the cache is skipped and the network is always called. Without
        // one, a fresh cache hit ends the load.
        boolean highPriorityCache = !TextUtils.isEmpty(locationSecCatId)
                || !TextUtils.isEmpty(locationThirdCatId);
        if (!highPriorityCache) {
            // 读取并校验是否存在缓存
            result = CategoryKmpGateway.getSecondCatItems(requestParams.getCacheKey());
            // 判断缓存是否过期
            boolean invalid = CategoryKmpGateway.isCategoryExpired(result == null ? null
                    : result.getCacheParams());
            if (result != null) {
                // The cached result is applied from a posted task, so the activity is checked
                // again when it runs.
                TaskExecutor.postTaskImmediate(new NamedTask("") {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        applyResultFor(SecondCategoryFragment.this, requestParams, true, result);
                    }
                });
                // 缓存未过期则不再请求
                if (!invalid) {
                    return;
                }
            }
        }
        showLoadingView();
        // 调用请求
        CategoryKmpGateway.requestSecondClassify(requestId, requestParams,
                CallbackAdaptersKt.adaptResult(
                        (reqId, success, result1, message) -> this.onRequestResult(requestParams,
                                reqId, success, result1, message)));
    }

    private void onRequestResult(SecondCategoryRequestParams requestParams,
                                 int reqId, boolean success, KSecondCategoryResult result,
                                 String message) {
        // The stale-response check comes before everything else, so an old failure cannot
        // overwrite the current page either.
        boolean isValidReq = requestId == reqId;
        if (!isValidReq) {
            // 非当前请求
            return;
        }
        if (!success) {
            // State type 0 is used for a failed request; a non-empty message is shown instead of
            // the state.
            handleRequestError(requestParams, message, 0);
            return;
        }
        Activity activity = getActivity();
        // 防止 回调目标是否有效
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A successful response with no scenes shows state 1, the same state used when filtering
        // leaves nothing.
        if (result == null || CollectionUtils.isEmpty(result.getScenes())) {
            handleRequestError(requestParams, null, 1);
            return;
        }
        applyResult(requestParams, false, result);
    }

    private void applyResult(SecondCategoryRequestParams requestParams,
                             boolean isCache,
                             KSecondCategoryResult result) {
        final List<KClassResourceSecond> classResources;
        // Lets onAppear apply the theme from now on.
        resultLoaded = true;
        firstCatPicUrl = result.getFirstCatPicUrl();
        firstCatThemeColor = ColorUtils.parseColor(result.getFirstCatThemeColor(), defaultThemeColor);
        if (isAppear()) {
            applyThemeBackground();
        }
        // Flattens the result: scenes of type 16 with content, then their classifications that
        // have a non-empty resBean, then each classification's second-level resources, in order.
        classResources = StreamSupport.stream(result.getScenes())
                .filter(item -> isValidSceneItem(item))
                .flatMap(item -> contentStreamOf(item))
                .filter(classify -> hasResBean(classify))
                .flatMap(classify -> resourceStreamOf(classify))
                .collect(Collectors.toList());
        // An empty list shows state 1 and returns before caching, so an empty network result is
        // never stored.
        if (CollectionUtils.isEmpty(classResources)) {
            showErrorState(null, 1);
            return;
        }

        // Each resource's click args, and each picture's click and expose args, get the page spm
        // as spm-pre. If a click or args object is missing, the exception skips the rest of that
        // resource only.
        String pageSpm = getPageSpm();
        if (!TextUtils.isEmpty(pageSpm)) {
            for (KClassResourceSecond classResource : classResources) {
                try {
                    JSONObject clickObj = TrackParamsUtils.toJsonObject(classResource.getTrackParams()).getJSONObject("click");
                    clickObj.getJSONObject("args").put("spm-pre", pageSpm);
                    if (CollectionUtils.isNotEmpty(classResource.getPicResources())) {
                        for (KCatPicResource picResource : classResource.getPicResources()) {
                            JSONObject picClickObj = TrackParamsUtils.toJsonObject(picResource.getTrackParams()).getJSONObject("click");
                            picClickObj.getJSONObject("args").put("spm-pre", pageSpm);
                            if (TrackParamsUtils.toJsonObject(picResource.getTrackParams()).getJSONObject("expose") != null) {
                                JSONObject picExposeObj = TrackParamsUtils.toJsonObject(picResource.getTrackParams()).getJSONObject("expose");
                                picExposeObj.getJSONObject("args").put("spm-pre", pageSpm);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Only network results are written back; re-applying a cached result leaves the cache
        // entry alone.
        if (!isCache) {
            CategoryKmpGateway.putSecondCatItems(requestParams.getCacheKey(), result, false, false);
        }
        trackPageParams(result);
        bindCategories(result, classResources);
        // Cleared after binding, since the bar has already used it to pick the tab. Later loads
        // then use the cache again unless a third-level id is still set.
        locationSecCatId = null;

    }

    /**
     * Static helpers so the stream pipeline in applyResult reads as one chain.
     */
    private static boolean isValidSceneItem(KCategoryItemModel item) {
        return item.getScenetype() == 16 && item.getContent() != null;
    }

    private static Stream<KClassification> contentStreamOf(KCategoryItemModel item) {
        return StreamSupport.stream(item.getContent());
    }

    private static boolean hasResBean(KClassification classification) {
        return CollectionUtils.isNotEmpty(classification.getResBean());
    }

    private static Stream<KClassResourceSecond> resourceStreamOf(KClassification classification) {
        return StreamSupport.stream(classification.getResourceBeanSecond());
    }

    private void handleRequestError(SecondCategoryRequestParams requestParams, String message, int stateType) {
        // Marks the page loaded even on error, so onAppear still applies the theme.
        resultLoaded = true;
        showErrorState(message, stateType);
    }

    public void bindCategories(KSecondCategoryResult categoryResult,
                               List<KClassResourceSecond> categories) {
        hideLoadingView();
        // Hides any error or empty state left from a previous load before the new categories show.
        categoryContainer.hide();
        // The second-level target id and tag info are passed so the bar can choose the first
        // selected tab.
        categoryBar.setData(categories, locationSecCatId, tagInfo);
    }

    public void showErrorState(String message, int stateType) {
        hideLoadingView();
        // A message takes precedence; without one the container shows the numbered state instead.
        if (!TextUtils.isEmpty(message)) {
            categoryContainer.showError(message);
            return;
        }
        categoryContainer.showState(stateType);
    }

    private void trackPageParams(KSecondCategoryResult result) {
        final String pageName = "Page_SubNavigation";
        Context context = ActivityUtils.asContext(getActivity());
        // Reports the page with the result's global tracking parameters.
        UtTracker.trackPage(context, pageName, result.getHmGlobalParam());

    }

    public void resetSelection(boolean force) {
        // Without force an existing selection is kept; with force the current resource is cleared
        // and re-selected, so its click is sent again with isdefaultclick true.
        if (!force && currentClassResource != null) {
            return;
        }
        KClassResourceSecond last = currentClassResource;
        currentClassResource = null;
        defaultClick = true;
        selectClass(last);
        if (goodsListFragment != null) {
            goodsListFragment.restorePendingTab();
        }
    }

    private void selectClass(KClassResourceSecond classResource) {
        // Null happens on the first reset, when nothing has been selected yet.
        if (classResource == null) {
            return;
        }

        // 当前 类目请求 为空 或者 与新类目 不一致
        if (currentClassResource == null
                || !TextUtils.equals(currentClassResource.getCatId(), classResource.getCatId())) {
            currentClassResource = classResource;
            String spm;
            Map<String, String> args = new HashMap<>();
            // True only for the first click after a reset, then set false below; for example reset
            // then two tab changes send true, false.
            args.put("isdefaultclick", String.valueOf(defaultClick));
            // Tag type and tag id come from the dynamic tag info; a resource without it sends
            // neither key.
            if (classResource.getDynamicTagInfo() != null) {
                args.put("tag_type", TrackParamsUtils.toJsonObject(classResource.getDynamicTagInfo()).getString("tagType"));
                args.put("tag_id", TrackParamsUtils.toJsonObject(classResource.getDynamicTagInfo()).getString("chaosId"));

            }

            spm = getPageSpm();
            args.put("spm-pre", spm);
            defaultClick = false;
            TrackParams pageParams = new TrackParams(args);
            TrackHelper.sendClick(pageParams, TrackParamsUtils.toJsonObject(classResource.getTrackParams()), false);

        }
    }

    /**
     * Static accessors used by the anonymous goods-list controller to reach this fragment's bar
     * and callback.
     */
    public static CategoryBar getCategoryBarOf(SecondCategoryFragment fragment) {
        return fragment.categoryBar;
    }

    public static GoodsRequestCallback getListenerOf(SecondCategoryFragment fragment) {
        return fragment.goodsRequestCallback;
    }

    public void setGoodsRequestCallback(GoodsRequestCallback callback) {
        this.goodsRequestCallback = callback;
    }

    public void preloadAdjacent(int currentPosition) {
        if (classifyItem == null) {
            return;
        }
        // Preloading happens only for category-circle pages or when inner preloading is enabled.
        if (ChannelPageLoader.getInstance().isCategoryCircle()
                || CategoryKmpGateway.isPreloadInnerEnable()) {
            // Neighbours are the tabs at position minus one and plus one; a null item on either
            // side is skipped.
            KClassResourceSecond previousResource = getClassResourceAt((currentPosition - 1));
            KClassResourceSecond nextResource = getClassResourceAt(currentPosition + 1);
            if (previousResource != null) {
                KPreloadParams preParams = new KPreloadParams(previousResource, null,
                        shopId,
                        classifyItem.getBizType(),
                        classifyItem.getExcludeItemTags(), true,
                        classifyItem.getCircleType());
                CategoryKmpGateway.preloadGoodsList(preParams);
            }
            if (nextResource != null) {
                KPreloadParams nextParams = new KPreloadParams(nextResource, null,
                        shopId,
                        classifyItem.getBizType(),
                        classifyItem.getExcludeItemTags(), true,
                        classifyItem.getCircleType());
                CategoryKmpGateway.preloadGoodsList(nextParams);
            }
        }
    }

    /**
     * Set once a result or an error has been handled; onAppear checks it before applying the
     * theme.
     */
    private boolean resultLoaded;

    public static void showLoadingFor(SecondCategoryFragment fragment) {
        fragment.showLoadingView();
    }

    public static void applyResultFor(SecondCategoryFragment fragment,
                                      SecondCategoryRequestParams requestParams,
                                      boolean isCache,
                                      KSecondCategoryResult result) {
        fragment.applyResult(requestParams, isCache, result);
    }

    public static void hideLoadingFor(SecondCategoryFragment fragment) {
        fragment.hideLoadingView();
    }


    
    /**
     * Starts true so the first click is reported as a default click.
     */
    private boolean defaultClick = true;// 默认为第一次点击

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates a fresh goods list fragment each time the view is built; onViewCreated then
        // attaches it to the right panel.
        contentView = inflater.inflate(R.layout.fragment_category_side_slip_info, container, false);
        categoryBar = contentView.findViewById(R.id.second_category_bar);
        // The bar runs in scene mode only when the classify item's circle type is "scene".
        categoryBar.setScene(classifyItem != null && "scene".equals(classifyItem.getCircleType()));
        categoryBarLayout = contentView.findViewById(R.id.second_category_bar_layout);
        rightPanel = contentView.findViewById(R.id.category_info_right_panel);
        categoryBar.setOnTabChangeListener((tabIndex, hmTabBar) -> onTabChanged(tabIndex, hmTabBar));
        categoryBar.setOnTabExposedListener((view, index) -> onTabExposed(view, index));
        categoryContainer = new ExceptionPageController();
        categoryContainer.bindView(contentView);
        categoryContainer.setRefreshListener((v, info) -> onContainerAction(v, info));
        loadingView = contentView.findViewById(R.id.category_info_progress);
        // The loading view starts visible until the first result or error hides it.
        loadingView.setVisibility(View.VISIBLE);
        goodsListFragment = new GoodsListFragment();
        adjustLayoutWidths();
        return contentView;
    }


    private void onTabChanged(int tabIndex, int previousIndex) {
        // Indexes outside the bar's item range are ignored.
        if (tabIndex < 0 || tabIndex >= categoryBar.getCount()) {
            return;
        }
        KClassResourceSecond classResource = (KClassResourceSecond) categoryBar.getItem(tabIndex);
        if (goodsListFragment != null) {
            // The third-level target reaches the goods list only on the first tab change; it is
            // cleared right after.
            goodsListFragment.bindSecondCategory(classifyItem, classResource, tabIndex, locationThirdCatId, enableCollocation);
        }
        locationThirdCatId = null;
        selectClass(classResource);
        Context context = getContext();
        Map<String, String> param = CategoryParamsHelper.buildTrackParams(context);
        // Page tracking for the tab carries the classify item's front category ids as the first
        // level and the tab's catId as the second.
        param.put("catId-1st", this.classifyItem.getFrontCatIds());
        param.put("catId-2nd", classResource.getCatId());
        UtTracker.trackPage(context, param);
    }

    private void onTabExposed(View exposedView, int tabIndex) {
        // Same range guard as onTabChanged before the item is read.
        if (tabIndex < 0 || tabIndex >= categoryBar.getCount()) {
            return;
        }
        KClassResourceSecond classResource = (KClassResourceSecond) categoryBar.getItem(tabIndex);
        Map<String, Object> tagMap = null;
        if (classResource.getDynamicTagInfo() != null) {
            tagMap = new HashMap<>();
            tagMap.put("tag_type", TrackParamsUtils.toJsonObject(classResource.getDynamicTagInfo()).getString("tagType"));
            tagMap.put("tag_id", TrackParamsUtils.toJsonObject(classResource.getDynamicTagInfo()).getString("chaosId"));

        }
        // The tag map stays null when the resource has no dynamic tag info.
        TrackHelper.bindExpose(exposedView, tagMap, TrackParamsUtils.toJsonObject(classResource.getTrackParams()));
    }

    private void onContainerAction(View view, ExceptionPageController.ExceptionInfo info) {
        // 重新请求数据
        resetContent();
    }


    public void updateTheme(String backgroundUrl, String circleType) {
        // Set first because getThemeColor depends on the theme source.
        this.themeSource = circleType;
        // A parent CategoryInfoFragment, when found, gets the circle flag, colour and background
        // for its container.
        CategoryInfoFragment fragment = FragmentUtils.findFragment(this, CategoryInfoFragment.class);
        if (fragment != null) {
            fragment.updateContainerItem(isCircleThemeActive(), this.getThemeColor(),
                    backgroundUrl, classifyItem);
        }
        categoryBar.setThemeColor(getThemeColor());
        loadingView.setThemeColor(0xFFDDDDDD, getThemeColor());
        goodsListFragment.setThemeColor(getThemeColor());
    }

    public void applyThemeBackground() {
        // A first-category picture wins and switches to the circle theme; otherwise the skin
        // config supplies the background and default colour.
        if (!TextUtils.isEmpty(firstCatPicUrl)) {
            updateTheme(firstCatPicUrl, "circle");
            return;
        }
        ISkinProvider skinProvider = ServiceLocator.getInstance().getService(ISkinProvider.class);
        if (skinProvider != null) {
            JSONArray result = skinProvider.getSkinConfig("2024113003");
            if (result != null) {
                try {
                    // Only the first entry of the skin config is read; any failure keeps the
                    // previous background and default colour.
                    JSONObject obj = result.getJSONObject(0);
                    this.backgroundUrl = obj.getString("classifyBackground");
                    defaultThemeColor = ColorUtils.parseColor(
                            obj.getString("classifyThemeColor"), 0xFFFF6200);
                } catch (Exception e) {
                }
            }
        }
        updateTheme(backgroundUrl, "global");
    }

    private boolean isCircleThemeActive() {
        // All three must hold: a picture url, source "circle", and a non-zero colour. A result
        // with a picture but colour 0 falls back to defaultThemeColor.
        if (TextUtils.isEmpty(firstCatPicUrl) || !TextUtils.equals(themeSource, "circle")) {
            return false;
        }
        return firstCatThemeColor != 0;
    }

    @ColorInt
    public int getThemeColor() {
        return isCircleThemeActive() ? firstCatThemeColor : defaultThemeColor;
    }

    public void adjustLayoutWidths() {
        if (contentView == null) {
            return;
        }
        // Fixes the bar at 168 dp and moves the right panel's left margin by the same amount, so
        // the panels sit side by side.
        int naviPanelWidth = DensityUtils.dpToPx(168);
        categoryBarLayout.getLayoutParams().width = naviPanelWidth;
        ViewGroup.MarginLayoutParams rightLP = (ViewGroup.MarginLayoutParams) rightPanel.getLayoutParams();
        rightLP.leftMargin = naviPanelWidth;
        contentView.requestLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachGoodsList();
    }

    private void attachGoodsList() {
        // Nothing is attached before initViews creates the goods list or while the fragment is
        // detached.
        if (goodsListFragment == null || !isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        // Earlier child fragments are removed first, so only this goods list lives in the panel.
        FragmentUtils.clearFragments(manager);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.category_info_right_panel, goodsListFragment);
        // Committed now, and pending work flushed, so the goods list is attached before data
        // callbacks reach it.
        transaction.commitNowAllowingStateLoss();
        manager.executePendingTransactions();
    }

    private void resetContent() {
        if (categoryBar == null || goodsListFragment == null) {
            return;
        }
        // The bar and the goods list are emptied before reloading; the reload may still show a
        // cached result.
        categoryBar.setData(null, null, null);
        goodsListFragment.clearCategory();
        showLoadingView();
        loadData();
    }

    public void refreshData() {
        // Without a classify item the empty state is shown. If the container is not built yet,
        // loadData also returns at once.
        if (classifyItem == null && categoryContainer != null) {
            categoryContainer.showState(1);
            return;
        }
        loadData();
    }

    private void showLoadingView() {
        // A detached fragment leaves the view untouched.
        if (!isAdded()) {
            return;
        }
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (!isAdded()) {
            return;
        }
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public KClassResourceSecond getCurrentClassResource() {
        // Reads the bar's current tab, which can differ from currentClassResource after a reset.
        return (KClassResourceSecond) categoryBar.getItem(categoryBar.getCurrentTab());
    }

    public void refreshPage() {
        adjustLayoutWidths();
        if (categoryBar != null) {
            categoryBar.refresh();
        }
        if (goodsListFragment != null) {
            goodsListFragment.onConfigChanged();
        }
    }

    public KClassResourceSecond getClassResourceAt(int position) {
        return (KClassResourceSecond) categoryBar.getItem(position);
    }

    @Override
    public void onDestroyView() {
        // Drops view references and the goods list; initViews creates a new one when the view is
        // rebuilt.
        rootView = null;
        contentView = null;
        goodsListFragment = null;
        FragmentUtils.clearFragments(getChildFragmentManager());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshGoodsList() {
        // Ignored when the goods list is gone or the fragment is detached.
        if (goodsListFragment != null && isAdded()) {
            goodsListFragment.scrollToTop();
        }
    }
}
