package com.garroto.hippo.category.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.bizcomponent.guess.delegate.RecommendDelegate;
import com.garroto.hippo.bizcomponent.guess.delegate.RecommendHelper;
import com.garroto.hippo.bizcomponent.guess.delegate.RecommendScene;
import com.garroto.hippo.category.ChafingDishSceneActivity;
import com.garroto.hippo.category.adapter.GoodsListAdapter;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.model.CategoryItemBizData;
import com.garroto.hippo.category.model.CategoryItemListModel;
import com.garroto.hippo.category.model.CategoryItemResultEncryptModel;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.widget.Banner;
import com.garroto.hippo.category.widget.GoodsSwipeRefreshLayout;
import com.garroto.hippo.category.widget.NestedCoordinatorLayout;
import com.garroto.hippo.category.widget.SortTypeBar;
import com.garroto.hippo.hema_category_kmp.category.json.ExcludedFieldFilter;
import com.garroto.hippo.hema_category_kmp.category.model.KCatPicResource;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.skeleton.HMSkeletonRecyclerView;

import hema.location.ActivityChecker;
import hema.location.CategoryHost;
import hema.location.CategoryPresenter;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.TrackHelper;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 火锅场景商品列表容器：banner、排序筛选、商品列表、分页加载与滚动联动。
 */
public class ChafingDishGoodsListFragment extends NestedCoordinatorLayout
        implements RecommendDelegate, CategoryHost.CategoryViewCallback {
    private static final int AUTO_SCROLL_DELAY_MS = 500;
    /**
     * Downward prefetch starts when the last visible row is within 7 of the item count. For
     * example, with 40 rows, it starts at row 33.
     */
    private static final int LOAD_MORE_THRESHOLD = 7;
    /**
     * Previous rows are requested when the first visible row is below this index.
     */
    private static final int MAX_HEAD_SCAN_POSITION = 3;
    /**
     * Delay before loadingMore is cleared after an upward page arrives.
     */
    private static final int REFRESH_DELAY_MS = 180;
    private static final int SWIPE_HEADER_MARGIN_DP = 168;

    public interface ScrollCallback {
        void selectTab(int tabIndex, boolean smoothScroll, boolean refreshRecord);
        int getTabIndex();
        boolean isNestedScrollLocked();
        boolean canLoadMore();
        boolean isAllLoaded();
        void onRefreshStart();
        void onRefreshEnd();
        void onPushLoadMore();
        void onScrollStateChange(RecyclerView recyclerView, int newState);
    }

    private final Handler handler = new Handler();
    private final KCategoryCondition condition = new KCategoryCondition();
    private final CategoryItemListModel listModel = new CategoryItemListModel();
    /**
     * Kept as a field so armAutoScroll can remove a pending post before it posts again.
     */
    private final Runnable clearScrollRunnable = () -> autoScrolling = false;
    private final CategoryPresenter itemLoader = new CategoryPresenter(this);
    private final String loadMoreText;
    private final String noMoreText;
    private final String emptyText;

    private boolean autoScrolling = false;
    private boolean loadingMore = false;
    /**
     * Starts true, so no downward prefetch happens before the first load completes.
     */
    private boolean hintEnabled = true;
    private boolean loading;
    private int classIndex;
    private String bizType;
    private String stickyItemIds;
    private String excludeItemTags;
    private String shopIds;
    private Banner.BannerAdapter bannerAdapter;
    private KChildCatDO selectedChildCat;
    private KClassResourceSecond classResource;
    private ScrollCallback callback;
    private HMSkeletonRecyclerView goodsRecyclerView;
    private LinearLayoutManager layoutManager;
    private GoodsListAdapter goodsAdapter;
    private Banner banner;
    private AppBarLayout appBarLayout;
    private SortTypeBar sortBar;
    private GoodsSwipeRefreshLayout swipeRefresh;
    private ExceptionPageController loadMoreFooter;

    public ChafingDishGoodsListFragment(@NonNull Context context) {
        this(context, null);
    }

    public ChafingDishGoodsListFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChafingDishGoodsListFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.loadMoreText = context.getString(R.string.hm_category_load_more);
        this.noMoreText = context.getString(R.string.hm_category_no_more_goods);
        this.emptyText = "";
        // The text fields above are assigned before initViews, because its listeners read them.
        initViews();
    }

    public void setBizType(String bizType) { this.bizType = bizType; }
    public void setStickyItemIds(String ids) { this.stickyItemIds = ids; }
    public void setExcludeItemTags(String tags) { this.excludeItemTags = tags; }
    public void setShopIds(String shopIds) { this.shopIds = shopIds; }
    public void setCallback(ScrollCallback callback) { this.callback = callback; }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_category_chafing_dish_goods_list, this, true);
        banner = findViewById(R.id.banner);
        bannerAdapter = new Banner.BannerAdapter();
        bannerAdapter.setOnClickListener((v, res) -> onBannerClick(v, res));
        banner.setAdapter(bannerAdapter);
        appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setContentDescription("\0");
        // The app bar is kept out of the accessibility tree.
        appBarLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onAppBarOffsetChanged(layout, offset));
        sortBar = findViewById(R.id.category_sort_bar);
        sortBar.setThemeColor(0xFFFF6200);
        sortBar.setElderPageMode(CategoryConstants.isElderMode);
        sortBar.setOnSortTypeChangedListener((sortType, priceEnabled) -> onSortTypeChanged(sortType, priceEnabled));
        sortBar.setOnPriceRangeChangedListener((min, max) -> onPriceRangeChanged(min, max));
        swipeRefresh = findViewById(R.id.goods_swipe_refresh);
        swipeRefresh.a(false);
        swipeRefresh.b(false);
        swipeRefresh.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.b() {
            @Override
            public void b(int offset) {
                swipeRefresh.setPushDistance(offset);
            }
            @Override
            public void b() {
                if (callback != null) {
                    callback.onPushLoadMore();
                }
            }
        });
        // For example, a 1080 px screen at density 3 gives 1080 − 504 = 576 px.
        swipeRefresh.setHeaderAndFooterWidth(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(SWIPE_HEADER_MARGIN_DP));
        goodsRecyclerView = findViewById(R.id.rv_goods_list);
        // Stores this fragment on the recycler view as its recommendation callback.
        goodsRecyclerView.setTag(R.id.biz_tag_recommend_callback, this);
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is blocked while a refresh is running.
                return !swipeRefresh.isRefreshing() && super.canScrollVertically();
            }
        };
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsListAdapter(getContext());
        goodsRecyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setDataModel(listModel);
        goodsAdapter.setOnLoadClickListener(new GoodsListAdapter.OnLoadClickListener() {
            @Override
            public void onLoadMoreClick(View v, int pos) {
                notifyLoadStart();
                // noMoreDown is cleared before the request so the footer shows the load-more text
                // and prefetch can resume.
                listModel.setNoMoreDown(false);
                goodsAdapter.setFooterText(loadMoreText);
                loadItemPage(listModel.getLastItem(), true);
            }
            @Override
            public void onLoadPreviousClick(View v, int pos) {
            }
        });
        goodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at -1 so the first scroll event always runs tab syncing.
            private int lastFirstPosition = -1;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                int total = layoutManager.getItemCount();
                if (total > 0 && listModel.hasItem()) {
                    // Tab syncing runs only when the first visible row changed. It is skipped
                    // while an upward page is being inserted or a programmatic scroll is in
                    // flight, so those scrolls do not re-select tabs.
                    if (lastFirstPosition != first && !loadingMore && !autoScrolling) {
                        // The header row sits at adapter position 0 when shown, so it is
                        // subtracted to get the model index. For example, with the header visible
                        // and first = 5, the model item is 4.
                        int adjusted = first - (goodsAdapter.hasHeader() ? 1 : 0);
                        if (adjusted >= 0 && adjusted < listModel.getTotalCount()) {
                            BizData item = listModel.getItem(adjusted);
                            // A tab row carries no category of its own, so the item just below it
                            // decides the tab.
                            if (item instanceof CategoryItemListModel.Tab) {
                                item = listModel.getItem(adjusted + 1);
                            }
                            if (item instanceof CategoryItemBizData) {
                                CategoryItemBizData catData = (CategoryItemBizData) item;
                                // With enableNisitc equal to 1, rows are matched to tabs by their
                                // current item category. Otherwise they are matched by their own
                                // category id.
                                CategoryItemListModel.Tab tab = (classResource.getEnableNisitc() == 1)
                                        ? listModel.getTabByCatId(catData.kBean.getCurItemCatId())
                                        : listModel.getTabByCatId(catData.kBean.getCatId());
                                if (tab != null) {
                                    if (callback.getTabIndex() != tab.tabIndex) {
                                        callback.selectTab(tab.tabIndex, false, false);
                                    }
                                } else if ("no_inventory".equals(catData.kBean.getCatId())) {
                                    int lastIndex = Math.max(listModel.getAllTab().size() - 1, 0);
                                    callback.selectTab(lastIndex, false, false);
                                }
                            }
                        }
                        lastFirstPosition = first;
                    }
                    if (!loading) {
                        // Downward prefetch waits until hintEnabled has been cleared after a full
                        // load. Because of the else-if, the upward load runs only when no downward
                        // load was started in the same scroll event.
                        if (!listModel.isNoMoreDown() && last >= total - LOAD_MORE_THRESHOLD
                                && !hintEnabled) {
                            loadItemPage(listModel.getLastItem(), true);
                        } else if (!listModel.isNoMoreUp() && first < MAX_HEAD_SCAN_POSITION) {
                            loadItemPage(listModel.getFirstItem(), false);
                        }
                    }
                    // When the host locks nested scrolling, nested scrolling stays off while a
                    // load is running or once the first visible row is past index 2. This keeps
                    // the app bar from moving in those cases.
                    if (callback != null && callback.isNestedScrollLocked()
                            && (loading || first > 2)) {
                        goodsRecyclerView.setNestedScrollingEnabled(false);
                    } else {
                        goodsRecyclerView.setNestedScrollingEnabled(true);
                    }
                }
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.onScrollStateChange(recyclerView, newState);
                }
            }
        });
        goodsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Views being removed report a negative position and get no offsets.
                int pos = parent.getChildAdapterPosition(view);
                if (pos < 0) return;
                if (pos == 0) {
                    outRect.top = DensityUtils.dipToPx(3.0f);
                } else if (listModel.isNoMoreDown() && !callback.canLoadMore()
                        && pos == goodsAdapter.getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dipToPx(70.0f);
                } else if (goodsAdapter.getItemViewType(pos + 1) == 0) {
                    outRect.bottom = DensityUtils.dipToPx(30.0f);
                }
            }
        });
        loadMoreFooter = new ExceptionPageController();
        loadMoreFooter.bindView(this);
        loadMoreFooter.setLogoMode(true);
        loadMoreFooter.setRefreshListener((view, info) -> onFooterRetry(view, info));
    }

    private void onBannerClick(View v, KCatPicResource resource) {
        if (resource == null || TextUtils.isEmpty(resource.getLinkUrl())) return;
        StringBuilder url = new StringBuilder(resource.getLinkUrl());
        try {
            // If any level of the track params is missing, the exception is swallowed and the link
            // opens without _extra.
            String positionMaterialId = TrackParamsUtils.toJSONObject(resource.getTrackParams())
                    .getJSONObject("click").getJSONObject("args").getString("position_material_id");
            // The separator depends on whether the link already has a query. For example, "x?y=1"
            // becomes "x?y=1&_extra=…", while "x" becomes "x?_extra=…".
            if (resource.getLinkUrl().contains("?")) {
                url.append("&");
            } else {
                url.append("?");
            }
            JSONObject extra = new JSONObject();
            extra.put("position_material_id", positionMaterialId);
            url.append("_extra=");
            // The JSON is URL-encoded so it travels as a single query value.
            url.append(URLEncoder.encode(extra.toString(), "UTF-8"));
        } catch (Exception ignored) {
        }
        NavBuilder.from(getContext()).openString(url.toString());
        TrackHelper.trackClick(null, TrackParamsUtils.toJSONObject(resource.getTrackParams()), true);
    }

    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        swipeRefresh.setAppBarScrollToTop(offset >= 0);
        int bannerHeight = (banner.getVisibility() == View.VISIBLE) ? banner.getHeight() : 0;
        // The offset is 0 when the app bar is fully expanded and goes negative as it collapses.
        // "End" means collapsed to within 2 px of the banner height. For example, a 300 px banner
        // needs an offset of -298 or less. A hidden banner counts as 0, so any offset at or below
        // 2 qualifies.
        swipeRefresh.setAppBarScrollToEnd(offset <= -bannerHeight + 2);
    }

    private void onSortTypeChanged(int sortType, boolean priceEnabled) {
        switch (sortType) {
            case 1: condition.setSort("-sale;"); break;
            case 2: condition.setSort("+price;"); break;
            case 3: condition.setSort("-price;"); break;
            default: condition.setSort(null); break;
        }
        condition.setEnableDiscountSelect(priceEnabled);
        // Rows are cleared and the adapter notified before scrolling and reloading, so rows from
        // the previous sort are never shown.
        listModel.resetItems();
        goodsAdapter.notifyDataSetChanged();
        scrollToTop();
        loadCategoryItems(selectedChildCat, true);
    }

    private void onPriceRangeChanged(int min, int max) {
        condition.setPriceRange(min, max);
        listModel.resetItems();
        goodsAdapter.notifyDataSetChanged();
        scrollToTop();
        loadCategoryItems(selectedChildCat, true);
    }

    private void onFooterRetry(View view, ExceptionPageController.ExceptionInfo info) {
        loadCategoryItems(selectedChildCat, true);
    }

    // ========================== 外部控制入口 ==========================

    public void bindClassResource(KClassResourceSecond resource, int classIndex) {
        this.classResource = resource;
        this.classIndex = classIndex;
        // The model is reset before tabs are built, so tab lookups never see rows from the
        // previous class.
        listModel.reset();
        listModel.initTabs(classResource.getChildCatList());
        listModel.setSecCatId(classResource.getCatId());
        listModel.setCatIds(classResource.getChildCatDO());
        // reset receives shopIds, and later lines read bizType, excludeItemTags and stickyItemIds.
        // The setters must therefore be called before bindClassResource for their values to take
        // effect.
        condition.reset(shopIds, true);
        condition.resetSort();
        condition.setSecCatId(classResource.getCatId());
        condition.setCatIds(ExcludedFieldFilter.toJsonString(classResource.getChildCatDO()));
        condition.setBizType(bizType);
        condition.setExcludeItemTags(excludeItemTags);
        condition.setNeedProperties(0);
        condition.setNeedFullPageSize(true);
        condition.setScene(getPageScene());
        condition.setItemIds(stickyItemIds);
        loadMoreFooter.hide();
        appBarLayout.setExpanded(true, false);
        scrollToTop();
        bindSortBar();
        refreshBanner();
    }

    private void refreshBanner() {
        // The old banner is torn down before new data is bound.
        banner.destory();
        List<KCatPicResource> picList = classResource == null ? null : classResource.getPicResources();
        // The banner is shown only outside lite mode, with a non-empty list whose first picture
        // has a URL.
        if (!DeviceUtils2.isLiteMode() && CollectionUtils.isNotEmpty((Collection<?>) picList)
                && !TextUtils.isEmpty(picList.get(0).getPicUrl())) {
            bannerAdapter.setData(picList);
            banner.setAutoScroll(true);
            banner.show();
        } else {
            banner.hide(false);
            bannerAdapter.setData((List<KCatPicResource>) null);
        }
    }

    private void bindSortBar() {
        sortBar.reset();
        sortBar.bindClassify(classResource);
    }

    private void scrollToTop() {
        goodsRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sortBar.refreshViewSize();
        goodsRecyclerView.invalidateItemDecorations();
        goodsAdapter.notifyDataSetChanged();
    }

    private String getPageScene() {
        Activity activity = ActivityChecker.findActivity(getContext());
        String scene = (activity instanceof ChafingDishSceneActivity)
                ? ((ChafingDishSceneActivity) activity).getScene() : "HOT_POT";
        // Falls back to HOT_POT when the host is not a ChafingDishSceneActivity or its scene is
        // empty.
        return TextUtils.isEmpty(scene) ? "HOT_POT" : scene;
    }

    public void scrollToTab(KChildCatDO childCat, int tabIndex) {
        if (sortBar.isPriceRangeExpanded()) {
            sortBar.collapsePriceRange();
        }
        // A negative position means the tab is not among the loaded rows. In that case, and for a
        // negative tabIndex, the child category is reloaded instead of scrolled to.
        int position = listModel.getTabPositionByIndex(tabIndex);
        boolean needReload = true;
        if (tabIndex >= 0 && position >= 0) {
            needReload = false;
            // The model position is shifted by one when the header is visible.
            layoutManager.scrollToPositionWithOffset(
                    position + (goodsAdapter.hasHeader() ? 1 : 0), -1);
        }
        if (needReload) {
            loadCategoryItems(childCat, hintEnabled);
        }
    }

    /**
     * Each call restarts the AUTO_SCROLL_DELAY_MS window. Removing the pending runnable first
     * stops an earlier post from clearing the flag early.
     */
    private void armAutoScroll() {
        autoScrolling = true;
        handler.removeCallbacks(clearScrollRunnable);
        handler.postDelayed(clearScrollRunnable, AUTO_SCROLL_DELAY_MS);
    }

    // ========================== 商品加载 ==========================

    public void loadCategoryItems(KChildCatDO childCat, boolean reset) {
        // Does nothing until bindClassResource has run.
        if (classResource == null) return;
        notifyLoadStart();
        armAutoScroll();
        loading = true;
        selectedChildCat = childCat;
        condition.setEnableNisitc(classResource.getEnableNisitc());
        condition.setCurItemCatId(childCat == null ? null : childCat.getCatId());
        condition.setCatId(childCat == null ? null : childCat.getCatId());
        condition.setOriginCatId(childCat == null ? null : childCat.getCatId());
        condition.setPagination("-1-10-1-1");
        condition.setCatIds(ExcludedFieldFilter.toJsonString(classResource.getChildCatDO()));
        condition.setNOInventory(true);
        JSONObject context = new JSONObject();
        JSONObject trackParams = TrackParamsUtils.toJSONObject(classResource.getTrackParams());
        if (trackParams != null && trackParams.getJSONObject("context") != null) {
            // Context starts as a copy of the class track params' context. The child category's
            // circleType and itemCardType are then written over it.
            context.putAll(trackParams.getJSONObject("context"));
        }
        if (childCat != null && childCat.getExtend() != null) {
            context.put("circleType", TrackParamsUtils.getExtendValue(childCat.getExtend(), "circleType"));
            context.put("itemCardType", TrackParamsUtils.getExtendValue(childCat.getExtend(), "itemCardType"));
        }
        condition.setContext(context.toJSONString());
        itemLoader.loadCategory(reset, condition, false);
    }

    public void loadItemPage(CategoryItemBizData lastItem, boolean loadMore) {
        // With no anchor row or class bound, no request is made.
        if (lastItem == null || classResource == null) return;
        loading = true;
        // Only upward loads set loadingMore. While rows are being inserted above, the first
        // visible position shifts, and the scroll listener skips tab syncing until the flag clears
        // REFRESH_DELAY_MS after the insert.
        if (!loadMore) loadingMore = true;
        // The anchor index, a fixed 10, and the direction are joined with dashes. For example,
        // index 42 gives "42-10-1" when loading more and "42-10-0" when loading previous rows.
        String pagination = String.format(Locale.getDefault(),
                "%d-10-%d", lastItem.kBean.getIndex(), loadMore ? 1 : 0);
        condition.setEnableNisitc(classResource.getEnableNisitc());
        condition.setCurItemCatId(lastItem.kBean.getCurItemCatId());
        condition.setCatId(lastItem.kBean.getCatId());
        // Falls back to an empty string when no child category is selected, whereas
        // loadCategoryItems passes null in that case.
        condition.setOriginCatId(selectedChildCat == null ? "" : selectedChildCat.getCatId());
        condition.setCatIds(ExcludedFieldFilter.toJsonString(classResource.getChildCatDO()));
        condition.setNOInventory(true);
        condition.setPagination(pagination);
        itemLoader.reloadCategory(loadMore, condition, false);
    }

    // ========================== CategoryViewCallback ==========================

    @Override
    public void onStateChanged(boolean noMoreData, boolean needRefresh) {
        // The skeleton is shown only when a refresh is needed and more data exists.
        if (needRefresh && !noMoreData) {
            notifyLoadStart();
            goodsRecyclerView.showSkeleton();
        }
    }

    @Override
    public void onItemsLoaded(String catId, boolean enableDiscount, boolean appBarExpanded,
                              KCategoryItemResult result) {
        if (classResource == null) return;
        // The whole list is replaced, so exposure tracking starts over.
        TrackHelper.clearExposureCache();
        listModel.clear();
        listModel.setAllCatTab(appBarExpanded);
        condition.setRn(result.getRn());
        loadMoreFooter.hide();
        listModel.setNoInventoryText(result.getNoInventoryText());
        goodsAdapter.setCurrentCatId(catId);
        goodsAdapter.setNoInventoryText(classIndex, result.getNoInventoryText());
        goodsAdapter.setNoInventoryVisible(!TextUtils.isEmpty(result.getNoInventoryText()));
        CategoryItemListModel.MergeInfo mergeInfo = listModel.merge(
                CategoryItemResultEncryptModel.wrap(result), true);
        if (listModel.isNoMoreDown()) {
            // Once nothing more is below, the footer text depends on whether the host reports
            // every tab as loaded.
            goodsAdapter.setFooterText(callback.isAllLoaded() ? emptyText : noMoreText);
        } else {
            goodsAdapter.setFooterText(loadMoreText);
        }
        goodsAdapter.setFooterVisible(true);
        goodsAdapter.setHeaderText(loadMoreText);
        if (!listModel.hasItem()) {
            loadMoreFooter.showState(1);
        }
        // The load-previous header stays visible only while rows remain above.
        goodsAdapter.setHeaderVisible(!listModel.isNoMoreUp());
        goodsAdapter.notifyDataSetChanged();
        swipeRefresh.b(listModel.isNoMoreDown() && callback.isAllLoaded());
        if (mergeInfo.getTotalMergeCount() > 0) {
            // Suppresses tab syncing while the list smooth-scrolls to the loaded category's tab
            // row.
            autoScrolling = true;
            handler.postDelayed(this::clearAutoScroll, AUTO_SCROLL_DELAY_MS);
            int tabPosition = listModel.getTabIndexInItemsByCatId(catId);
            if (tabPosition >= 0) {
                goodsRecyclerView.smoothScrollToPosition(
                        tabPosition + (goodsAdapter.hasHeader() ? 1 : 0));
            }
        }
        loading = false;
        // hintEnabled is set back to true after every full load and cleared 500 ms later. Until
        // then, onScrolled starts no downward prefetch.
        hintEnabled = true;
        scheduleHintDismiss();
        notifyLoadEnd();
        goodsRecyclerView.hideSkeleton();
        // The recommendation manager is re-attached and given the new page after every load.
        RecommendHelper.getInstance().attach(goodsRecyclerView);
        RecommendHelper.getInstance().update(CategoryItemResultEncryptModel.wrap(result));
    }

    private void clearAutoScroll() {
        autoScrolling = false;
    }

    @Override
    public void onDataReady(boolean isLoadMore, String catId,
                            KCategoryItemResult result, boolean isFirstPage) {
        if (classResource == null) return;
        notifyLoadEnd();
        condition.setRn(result.getRn());
        if (isLoadMore) {
            listModel.setNoInventoryText(result.getNoInventoryText());
            goodsAdapter.setNoInventoryText(classIndex, result.getNoInventoryText());
            goodsAdapter.setNoInventoryVisible(!TextUtils.isEmpty(result.getNoInventoryText()));
            // New rows go in front of the footer and the no-inventory tip. For example, 25 adapter
            // rows with both present give an insert position of 23.
            int insertPos = goodsAdapter.getItemCount()
                    - (goodsAdapter.hasFooter() ? 1 : 0)
                    - (goodsAdapter.hasNoInventoryTip() ? 1 : 0);
            CategoryItemListModel.MergeInfo mergeInfo =
                    listModel.merge(CategoryItemResultEncryptModel.wrap(result), true);
            goodsAdapter.notifyItemRangeInserted(insertPos, mergeInfo.getTotalMergeCount());
            if (listModel.isNoMoreDown()) {
                goodsAdapter.setFooterText(callback.isAllLoaded() ? emptyText : noMoreText);
            } else {
                goodsAdapter.setFooterText(loadMoreText);
            }
            goodsAdapter.setFooterVisible(true);
            swipeRefresh.b(listModel.isNoMoreDown() && callback.isAllLoaded());
        } else {
            CategoryItemListModel.MergeInfo mergeInfo =
                    listModel.merge(CategoryItemResultEncryptModel.wrap(result), false);
            // The header is hidden while the upward insert is notified. It is then shown again
            // only if more rows remain above.
            goodsAdapter.setHeaderVisible(false);
            goodsAdapter.notifyItemRangeInserted(
                    goodsAdapter.hasHeader() ? 1 : 0, mergeInfo.getTotalMergeCount());
            goodsAdapter.setHeaderVisible(!listModel.isNoMoreUp());
            // Upward loads clear loadingMore only after REFRESH_DELAY_MS.
            scheduleLoadingReset();
        }
        loading = false;
        RecommendHelper.getInstance().attach(goodsRecyclerView);
        RecommendHelper.getInstance().update(CategoryItemResultEncryptModel.wrap(result));
    }

    @Override
    public void onLoadResult(boolean success, String errorMsg) {
        if (success) {
            scheduleLoadingReset();
        } else {
            loadMoreFooter.showError(errorMsg);
        }
        loading = false;
        notifyLoadEnd();
    }

    @Override
    public Activity getCategoryActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    private void scheduleHintDismiss() {
        if (hintEnabled) {
            handler.postDelayed(this::markHintShown, 500L);
        }
    }

    private void markHintShown() {
        hintEnabled = false;
    }

    private void scheduleLoadingReset() {
        if (loadingMore) {
            handler.postDelayed(this::clearLoadingMore, REFRESH_DELAY_MS);
        }
    }

    private void clearLoadingMore() {
        loadingMore = false;
    }

    private void notifyLoadStart() {
        if (callback != null) {
            callback.onRefreshStart();
        }
    }

    private void notifyLoadEnd() {
        if (callback != null) {
            callback.onRefreshEnd();
        }
    }

    // ========================== RecommendDelegate ==========================

    @Override
    public List<? extends BizData> getAdapterData() {
        return listModel.getItems();
    }

    @Override
    public int insertItem(BizData parentData, BizData childData) {
        Activity activity = getCategoryActivity();
        // Nothing is inserted or refreshed once the activity is finishing or missing. The method
        // returns -1 in that case.
        if (activity != null && !activity.isFinishing()) {
            int insertPos = listModel.insertItem(parentData, childData);
            if (insertPos >= 0) {
                // The model index is converted to an adapter index by accounting for the header.
                int adapterPos = insertPos + (goodsAdapter.hasHeader() ? 1 : 0);
                goodsAdapter.notifyItemInserted(adapterPos);
                return adapterPos;
            }
        }
        return -1;
    }

    @Override
    public int refreshItem(BizData data) {
        Activity activity = getCategoryActivity();
        if (activity != null && !activity.isFinishing()) {
            int pos = listModel.indexOf(data);
            if (pos >= 0) {
                int adapterPos = pos + (goodsAdapter.hasHeader() ? 1 : 0);
                goodsAdapter.notifyItemChanged(adapterPos);
                return adapterPos;
            }
        }
        return -1;
    }

    @Override
    public JSONObject buildTrackParams(BizData data) {
        JSONObject result = new JSONObject();
        result.put("BIZ_KEY_COLLOCATION", "CATCOLLOCATION");
        result.put("customPageName", "Page_SubNavigation");
        result.put("customSpmCnt", "a211289.8454515");
        try {
            // A missing level is ignored, and the fixed keys are still returned.
            JSONObject nextPageParam = data.getBizData().getJSONObject("item")
                    .getJSONObject("trackParams")
                    .getJSONObject("click")
                    .getJSONObject("nextPageParam");
            if (nextPageParam != null) {
                result.put("itemNextPageParam", nextPageParam);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public RecommendScene getScene() {
        return RecommendScene.HOT_POT_CATEGORY_SCENE;
    }

    public void scrollToTopOfList() {
        // Does nothing while detached or before the views exist.
        if (goodsRecyclerView == null || layoutManager == null || !isAttachedToWindow()) return;
        // Near the top the list scrolls smoothly. Farther down it jumps straight to the top to
        // avoid a long animation.
        if (layoutManager.findFirstVisibleItemPosition() < 10) {
            goodsRecyclerView.smoothScrollToPosition(0);
        } else {
            goodsRecyclerView.scrollToPosition(0);
        }
    }
}
