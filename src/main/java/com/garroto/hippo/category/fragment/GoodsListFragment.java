/*
 * Shows the goods of one second-level category as a paged list under a banner, a sort bar and a
 * strip of third-level tabs. bindSecondCategory resets the shared list model, the single reused
 * query condition and the header widgets, then either loads at once or leaves loading to the tab
 * container's callbacks. Requests go through CategoryPresenter. Results come back through
 * onItemsLoaded, which replaces the whole list, or onDataReady, which merges a page at either end
 * and notifies only the inserted range. A scroll listener keeps the top tab in step with the
 * visible goods and asks for pages near either end, gated by the loading, scrollPending,
 * noMoreDownPending and autoLoadEnabled flags, which a shared Handler resets after short delays.
 * Pull gestures past the list ends ask the GoodsListController host to move to the neighbouring
 * category, and the RecommendDelegate methods let recommendation cards be inserted into and
 * refreshed in the same list.
 */
package com.garroto.hippo.category.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.category.adapter.GoodsListAdapter;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.container.GoodsTopTabContainer;
import com.garroto.hippo.category.model.CategoryItemBizData;
import com.garroto.hippo.category.model.CategoryItemListModel;
import com.garroto.hippo.category.model.CategoryItemResultEncryptModel;
import com.garroto.hippo.category.utils.CategoryPageHost;
import com.garroto.hippo.category.utils.RecyclerViewHelper;
import com.garroto.hippo.category.utils.ShopUtils;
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
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.skeleton.HMSkeletonRecyclerView;
import com.garroto.hippo.uikit.viewpager.LazyLoadFragment;

import hema.location.CategoryHost;
import hema.location.CategoryParamsHelper;
import hema.location.CategoryPresenter;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Goods list container, managing tabs, presenter, and bridging with GoodsListController.
 */
public class GoodsListFragment extends LazyLoadFragment implements
                                                        RecommendDelegate,
                                                        GoodsListAdapter.AdapterCallback,
                                                        CategoryPageHost,
                                                        CategoryHost.CategoryViewCallback {

    /**
     * Inflated root; null before initViews and after onDestroyView, so onConfigChanged uses it to
     * tell whether the views exist.
     */
    private View rootView;
    private NestedCoordinatorLayout coordinatorLayout;
    private Banner bannerView;
    private Banner.BannerAdapter bannerAdapter;
    private SortTypeBar sortTypeBar;
    private AppBarLayout appBarLayout;
    private GoodsSwipeRefreshLayout swipeRefreshLayout;
    private HMSkeletonRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Kept in a field so restoreItemAnimatorDelayed can put back the same instance that
     * disableItemAnimator removes.
     */
    private final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

    private GoodsListAdapter goodsListAdapter;
    private GoodsTopTabContainer topTabContainer;
    private ExceptionPageController stateView;
    /**
     * Host controller. resetGoodsList, onItemsLoaded, onDataReady and the tab callbacks call it
     * without a null check, so it must be set before a category is bound or loaded.
     */
    private GoodsListController listener;
    /**
     * Built in onCreate with this fragment as its callback; every request passes the shared
     * condition and its answer returns through onItemsLoaded, onDataReady, onStateChanged or
     * onLoadResult.
     */
    private CategoryPresenter loader;
    /**
     * Tab whose goods were last chosen, by tap or by scroll sync; sort and price changes reload
     * it.
     */
    private KChildCatDO selectedTab;
    private KClassResourceSecond secondCategory;
    private KTitleClassifyItem classifyItem;
    /**
     * Single model shared with the adapter via setListModel, holding tab dividers and goods;
     * adapter positions are model positions plus one when the adapter has a tab header.
     */
    private final CategoryItemListModel listModel = new CategoryItemListModel();
    /**
     * True from the moment a request is sent until a result or failure arrives; while set, the
     * scroll listener starts no further page request.
     */
    private boolean loading = false;
    /**
     * Set for 500 ms after a fresh list scrolls itself to its tab, so that programmatic scroll
     * does not drive the tab sync in the scroll listener.
     */
    private boolean scrollPending = false;
    /**
     * Set when a page before the first item is requested and cleared 500 ms after that page or a
     * successful result arrives; while set, tab sync is skipped because rows are being prepended.
     */
    private boolean noMoreDownPending = false;
    /**
     * Set true when a fresh list arrives and turned false 500 ms later; while true, the scroll
     * listener never appends a page after the last item.
     */
    private boolean autoLoadEnabled = true;
    /**
     * Sent as the isdefaultclick value of the next tab click report and then cleared; binding a
     * category or restoring a pending tab sets it again.
     */
    private boolean firstTabReport = true;
    private String loadMoreText;
    private String noMoreText;
    private String emptyText;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; all delayed flag
     * resets and the animator restore run on it.
     */
    private final Handler handler = new Handler();
    /**
     * One mutable query reused by every request; each load overwrites the category ids,
     * pagination, catIds and flags, so fields not set by a given load keep their previous value.
     */
    private final KCategoryCondition condition = new KCategoryCondition();
    /**
     * Tab of the latest loadCategoryGoods call; page requests send its id as the origin category
     * and the state view's retry reloads it.
     */
    private KChildCatDO pendingTab;
    private int secondIndex = 0;
    /**
     * Only read in this class; when true the banner stays hidden, tabs are not built, loads ignore
     * the chosen tab and initData binds the stored category.
     */
    private boolean elderPageMode = false;
    private String categoryId;
    private boolean enableInsertCard = true;
    /**
     * Cleared by the first restorePendingTab call, which decides whether a pending tab report is
     * replayed.
     */
    private boolean firstLoad = true;
    private String itemIds;
    /**
     * Passed as isAll when sort or price changes reload, so a reload after the tabs were cleared
     * stays in whole-category mode.
     */
    private boolean needsReload;
    /**
     * Last tab reported by trackTabSelectionInstance, with its position and all-flag stored on it;
     * a tab with the same category id is not reported twice.
     */
    private KChildCatDO pendingCatTab;
    private String circleType;

    @Override
    public void onVisible() {
        super.onVisible();
        // Only in elder mode is a page show reported to IBuzzProvider; if none is obtained nothing
        // is reported.
        if (elderPageMode) {
            IBuzzProvider provider = com.ali.adapt.api.a_2.a().a(IBuzzProvider.class);
            if (provider != null) {
                provider.onPageShow(getContext(), "Page_SubNavigation");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in initViews so the presenter exists before any bind or load
        // can reach it.
        loader = new CategoryPresenter(this);
        loadMoreText = getString(R.string.hm_category_load_more);
        noMoreText = getString(R.string.hm_category_no_more_goods);
        emptyText = "";
    }

    @Nullable
    @Override
    public View initViews(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a NestedCoordinatorLayout, because it is cast to that type on
        // the next lines.
        View layout = inflater.inflate(R.layout.fragment_category_goods_list, container, false);
        rootView = layout;
        coordinatorLayout = (NestedCoordinatorLayout) rootView;
        bannerView = layout.findViewById(R.id.banner);
        bannerAdapter = new Banner.BannerAdapter();
        bannerAdapter.setOnClickListener((v, res) -> onBannerClick(v, res));
        bannerView.setAdapter(bannerAdapter);

        sortTypeBar = layout.findViewById(R.id.category_sort_bar);
        // elderPageMode is read here, so it has to be final before the views are created; later
        // changes don't reach the sort bar or adapter.
        sortTypeBar.setElderPageMode(elderPageMode);
        sortTypeBar.setOnSortTypeChangedListener((type, freeDelivery) -> applySort(type, freeDelivery));
        sortTypeBar.setOnPriceRangeChangedListener((min, max) -> applyPriceRange(min, max));

        appBarLayout = layout.findViewById(R.id.app_bar);
        appBarLayout.setContentDescription("\0");
        // Keeps the app bar out of accessibility traversal.
        appBarLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
        // The coordinator asks this checker before letting the app bar scroll; without a
        // controller the answer is false.
        coordinatorLayout.bindAppBar(appBarLayout, new NestedCoordinatorLayout.ScrollableChecker() {
            @Override
            public boolean isScrollable() {
                return listener != null && listener.canPullDown();
            }
        });

        swipeRefreshLayout = layout.findViewById(R.id.goods_swipe_refresh);
        // Both gestures start disabled and are turned on later only at the list ends, by
        // resetGoodsList, onItemsLoaded, onDataReady and the tab callbacks, depending on the
        // controller's canPullDown and canPullUp.
        swipeRefreshLayout.setPullDownEnabled(false);
        swipeRefreshLayout.setPullUpEnabled(false);
        // When a pull-down completes, the indicator is cleared and the previous category is
        // selected through switchTabByOffset(false); the int overload only mirrors the pull
        // distance.
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.a_2() {
            @Override
            public void a() {
                swipeRefreshLayout.setRefreshing(false);
                switchTabByOffset(false);
            }

            @Override
            public void a(int distance) {
                swipeRefreshLayout.setPullDistance(distance);
            }
        });
        // When a push at the bottom completes, the app bar is expanded at once, the load-more
        // state is cleared and the next category is selected; the int overload only mirrors the
        // distance.
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.b() {
            @Override
            public void b() {
                appBarLayout.setExpanded(true, false);
                swipeRefreshLayout.setLoadMore(false);
                switchTabByOffset(true);
            }

            @Override
            public void b(int distance) {
                swipeRefreshLayout.setPushDistance(distance);
            }
        });

        recyclerView = layout.findViewById(R.id.rv_goods_list);
        RecyclerViewHelper.init(recyclerView);
        // Lets code that holds only the RecyclerView reach this fragment as its RecommendDelegate
        // through this tag.
        recyclerView.setTag(R.id.biz_tag_recommend_callback, this);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(itemAnimator);
        goodsListAdapter = new GoodsListAdapter(inflater.getContext());
        goodsListAdapter.setElderPageMode(elderPageMode);
        goodsListAdapter.setListModel(listModel);
        goodsListAdapter.setAdapterCallback(this);
        recyclerView.setAdapter(goodsListAdapter);
        // Keeps the top tab in step with the first visible item and pages in more goods near either end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Tab sync runs only when the first visible position changes, so steady scrolling
            // within one row does no lookups.
            private int lastFirstVisiblePosition = RecyclerView.NO_POSITION;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no bound category (before binding or after clearCategory) the listener does
                // nothing.
                if (secondCategory == null) return;
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int totalItems = layoutManager.getItemCount();
                if (totalItems > 0 && listModel.hasItem()) {
                    if (lastFirstVisiblePosition != firstVisible && !noMoreDownPending && !scrollPending) {
                        // Adapter position 0 is the tab header when present, e.g. first visible 5
                        // with a header gives model index 4.
                        int modelIndex = firstVisible - (goodsListAdapter.hasTabHeader() ? 1 : 0);
                        if (modelIndex >= 0 && modelIndex < listModel.getTotalCount()) {
                            BizData data = listModel.getItem(modelIndex);
                            // When the first visible row is a tab divider, the row after it is
                            // used, so the tab chosen is the one whose goods follow.
                            if (data instanceof CategoryItemListModel.Tab) {
                                data = listModel.getItem(modelIndex + 1);
                            }
                            // While the all-tab is selected, scrolling never moves the tab
                            // selection.
                            if (data != null && !topTabContainer.isAllTabSelected()) {
                                CategoryItemListModel.Tab tab = null;
                                boolean isCatData = data instanceof CategoryItemBizData;
                                if (isCatData) {
                                    CategoryItemBizData catData = (CategoryItemBizData) data;
                                    // With getEnableNisitc() equal to 1 the item's current-item
                                    // category id decides the tab, otherwise its plain category
                                    // id.
                                    if (secondCategory.getEnableNisitc() == 1) {
                                        tab = listModel.getTabByCatId(catData.kBean.getCurItemCatId());
                                    } else {
                                        tab = listModel.getTabByCatId(catData.kBean.getCatId());
                                    }
                                } else if (data instanceof CategoryItemListModel.Tab) {
                                    tab = (CategoryItemListModel.Tab) data;
                                } else if (data instanceof CategoryItemListModel.NoneData) {
                                    CategoryItemListModel.NoneData noneData = (CategoryItemListModel.NoneData) data;
                                    tab = listModel.getTabByCatId(noneData.catId);
                                }
                                // Selection moves only when the matched tab differs from the
                                // current one, keeping selectedTab in step with the bar.
                                if (tab != null && topTabContainer.getCurrentTab() != tab.tabIndex) {
                                    selectedTab = tab.getChildCatDO();
                                    topTabContainer.selectTab(tab.tabIndex, false, false);
                                }
                                if (isCatData) {
                                    CategoryItemBizData catData = (CategoryItemBizData) data;
                                    // A no_inventory row selects the last entry of getAllTab,
                                    // clamped to 0, e.g. four tabs give index 3.
                                    if ("no_inventory".equals(catData.kBean.getCatId())) {
                                        int fakeAllTabIndex = Math.max(listModel.getAllTab().size() - 1, 0);
                                        topTabContainer.selectTab(fakeAllTabIndex, false, false);
                                    }
                                }
                            }
                        }
                        lastFirstVisiblePosition = firstVisible;
                    }

                    // Paging rule, traced with 40 rows: at lastVisible 35 with more goods below
                    // and auto-load stopped, 35 < 33 fails and the page after the last item is
                    // requested; at lastVisible 30 the first branch runs, which only asks for the
                    // page before the first item when more exists above and one of the first three
                    // rows is visible.
                    if (!GoodsListFragment.this.loading) {
                        if (listModel.isNoMoreDown()
                                || autoLoadEnabled || lastVisible < totalItems - 7) {
                            if (!listModel.isNoMoreUp() && firstVisible < 3) {
                                loadItemGoodsPage(listModel.getFirstItem(), false, listModel.isAllCatTab());
                            }
                        } else {
                            loadItemGoodsPage(listModel.getLastItem(), true, listModel.isAllCatTab());
                        }
                    }
                }
            }
        });
        // Shown until the first page arrives; onItemsLoaded hides it.
        recyclerView.showSkeleton();

        topTabContainer = new GoodsTopTabContainer();
        topTabContainer.init(inflater.getContext(), layout);
        topTabContainer.setTabFilter(this);
        topTabContainer.setChildCatListener(new GoodsTopTabContainer.ChildCatChangeListener() {
            @Override
            public void onChildCatChanged(KChildCatDO childCat, int tabPos, boolean notFirst) {
                // The tab's divider position in the model decides the path, e.g. divider at 12
                // with a tab header scrolls to 14, the first goods row. A tab not yet in the list
                // is loaded from scratch instead, with pull-down allowed only on the first tab.
                int i = listModel.getTabPositionByIndex(tabPos);
                boolean loadByScroll;
                if (tabPos >= 0 && i >= 0) {
                    layoutManager.scrollToPositionWithOffset(i + (goodsListAdapter.hasTabHeader() ? 1 : 0) + 1, -1);
                    loadByScroll = false;
                } else {
                    swipeRefreshLayout.setPullDownEnabled(!topTabContainer.hasPreviousTab() && listener.canPullDown());
                    swipeRefreshLayout.setPullUpEnabled(false);
                    loadByScroll = true;
                }
                // A normal tab leaves whole-category mode, so later sort and price reloads query
                // only the chosen tab.
                GoodsListFragment.this.needsReload = false;
                selectedTab = childCat;
                if (loadByScroll) {
                    loadCategoryGoods(childCat, notFirst, false);
                }
                trackTabSelectionInstance(childCat, tabPos, false);

                // Stores the tab's id as the page's third-level category in the page properties
                // used for tracking.
                Context context = GoodsListFragment.this.getContext();
                Map<String, String> params = CategoryParamsHelper.buildParams(context);
                params.put("catId-3rd", childCat.getCatId());
                UtTracker.updatePageProps(context, params);
            }

            @Override
            public void onChildCatCleared(KChildCatDO childCat, boolean firstTab) {
                swipeRefreshLayout.setPullDownEnabled(listener.canPullDown());
                swipeRefreshLayout.setPullUpEnabled(false);
                GoodsListFragment.this.needsReload = true;
                selectedTab = childCat;
                loadCategoryGoods(childCat, true, true);
                trackTabSelectionInstance(childCat, 0, true);
            }
        });
        // Selection events here only send analytics; loading is handled by the change listener
        // above.
        topTabContainer.setTabSelectListener(new GoodsTopTabContainer.ChildCatSelectListener() {
            @Override
            public void onChildCatSelected(KChildCatDO childCat) {
                reportCate2All(childCat);
            }

            @Override
            public void onChildCatIndexSelected(KChildCatDO childCat, int index) {
                reportThreeCatTab(index, childCat);
            }
        });

        stateView = new ExceptionPageController();
        stateView.bindView(layout);
        stateView.setLogoMode(true);
        // An action with info re-applies the current sort, which reloads the list; without info
        // the last requested tab is loaded again.
        stateView.setRefreshListener((v, info) -> onStateAction(v, info));
        // Sized now because the swipe layout's header and footer width depends on screen width and
        // mode.
        updateHeaderWidth();
        return rootView;
    }

    /**
     * Appends an _extra query parameter holding the banner's position_material_id as URL-encoded
     * JSON, using & when the link already has a query and ? otherwise, e.g. a link with ?a=1 gets
     * &_extra=... If the track params lack the nested click.args path, the exception is swallowed
     * and the plain link is opened; the click is tracked either way.
     */
    private void onBannerClick(View v, KCatPicResource res) {
        if (res != null && !TextUtils.isEmpty(res.getLinkUrl())) {
            StringBuilder extraUrl = new StringBuilder(res.getLinkUrl());
            try {
                JSONObject trackParams = TrackParamsUtils.parse(res.getTrackParams());
                String materialId = trackParams.getJSONObject("click")
                                               .getJSONObject("args")
                                               .getString("position_material_id");

                if (res.getLinkUrl().contains("?")) {
                    extraUrl.append("&");
                } else {
                    extraUrl.append("?");
                }
                JSONObject queryParams = new JSONObject();
                queryParams.put("position_material_id", materialId);
                extraUrl.append("_extra=")
                        .append(URLEncoder.encode(queryParams.toString(), "UTF-8"));
            } catch (Exception ignore) {
            }
            NavBuilder.from(getActivity()).openString(extraUrl.toString());
            TrackHelper.trackClick(null,
                    TrackParamsUtils.parse(res.getTrackParams()), true);
        }
    }

    /**
     * Sort codes 1, 2 and 3 map to sales descending, price ascending and price descending; any
     * other value, such as 0, passes null. The items are cleared and the adapter notified before
     * resetGoodsList, then the selected tab reloads from the first page.
     */
    private void applySort(int sort, boolean discount) {
        String sortStr = null;
        switch (sort) {
            case 1:
                sortStr = "-sale;";
                break;
            case 2:
                sortStr = "+price;";
                break;
            case 3:
                sortStr = "-price;";
                break;
        }
        condition.setSort(sortStr);
        condition.setEnableDiscountSelect(discount);
        listModel.resetItems();
        goodsListAdapter.notifyDataSetChanged();
        resetGoodsList();
        loadItemGoods(selectedTab, true, needsReload);
    }

    /**
     * Same reset and reload sequence as applySort, with only the price range changed on the
     * condition.
     */
    private void applyPriceRange(int min, int max) {
        condition.setPriceRange(min, max);
        listModel.resetItems();
        goodsListAdapter.notifyDataSetChanged();
        resetGoodsList();
        loadItemGoods(selectedTab, true, needsReload);
    }

    /**
     * Offset 0 means fully expanded, so the swipe layout is at the top. The end is reached within
     * 2 px of collapsing past the banner, e.g. a 300 px banner at offset -298 counts. With the
     * banner hidden the height is 0, so the end flag holds whenever the offset is at most 2.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        swipeRefreshLayout.setAppBarScrollToTop(verticalOffset >= 0);
        int height = 0;
        if (bannerView.getVisibility() == View.VISIBLE) {
            height = bannerView.getHeight();
        }
        boolean atMax = verticalOffset <= -height + 2;
        swipeRefreshLayout.setAppBarScrollToEnd(atMax);
    }

    private void onStateAction(View v, ExceptionPageController.ExceptionInfo info) {
        if (info != null) {
            onSortBarClick(v, 0);
        } else {
            loadItemGoods(pendingTab, true, needsReload);
        }
    }

    /**
     * Both widgets are null-checked, so this can be called before initViews.
     */
    public void setThemeColor(int color) {
        if (topTabContainer != null) {
            topTabContainer.setThemeColor(color);
        }
        if (sortTypeBar != null) {
            sortTypeBar.setThemeColor(color);
        }
    }

    public void restorePendingTab() {
        // On the first call a pending tab is only kept, later calls report it again.
        if (!firstLoad || pendingCatTab == null) {
            firstLoad = false;
            KChildCatDO tab = pendingCatTab;
            // Cleared before reporting because trackTabSelectionInstance skips a tab whose id
            // equals pendingCatTab's; left set, the replay would be dropped.
            pendingCatTab = null;
            if (tab != null && tab.getTabPos() >= 0) {
                firstTabReport = true;
                trackTabSelectionInstance(tab, tab.getTabPos(), tab.getTabIsAll());
            }
            return;
        }
        firstLoad = false;
    }

    /**
     * Even when tracking params are missing, the tab is stored as pendingCatTab with its position
     * and all-flag, so restorePendingTab can replay it once the category is bound.
     */
    private void trackTabSelectionInstance(@Nullable KChildCatDO childCat, int pos, boolean all) {
        if (childCat == null) {
            return;
        }
        if (pendingCatTab != null && TextUtils.equals(pendingCatTab.getCatId(), childCat.getCatId())) {
            return;
        }
        pendingCatTab = childCat;
        pendingCatTab.setTabPos(pos);
        pendingCatTab.setTabIsAll(all);

        if (secondCategory == null || secondCategory.getTrackParams() == null) {
            return;
        }
        Map<String, String> trackMap = new HashMap<>();
        String spmUrl;
        // The all-tab uses a fixed spm; a normal tab appends a one-based suffix to the category's
        // spmUrl, e.g. position 2 gives _tab3.
        if (all) {
            spmUrl = "a211289.8454515.cate2all.1";
        } else {
            String secondSpmUrl = TrackParamsUtils.getParam(secondCategory.getTrackParams(), "spmUrl");
            spmUrl = secondSpmUrl + "_tab" + (pos + 1);
        }
        trackMap.put("isdefaultclick", String.valueOf(firstTabReport));
        firstTabReport = false;
        trackMap.put("spm-url", spmUrl);
        trackMap.put("shopid", ShopUtils.getShopId());
        trackMap.put("catid", childCat.getCatId());
        trackMap.put("thirdCatName", childCat.getTitle());
        trackMap.put("spm-pre", listener.getSpmPre());
        String controlName = all ? "cate2all" : "three_cat_tab_click";
        UtTracker.trackClick("Page_SubNavigation", controlName, spmUrl, trackMap);
    }

    @Override
    public void initData() {
        // Only elder mode binds here, from the stored fields with a null catId; in normal mode the
        // host calls bindSecondCategory directly.
        if (!elderPageMode) {
            return;
        }
        bindSecondCategory(classifyItem, secondCategory, secondIndex, null, enableInsertCard);
    }

    /**
     * Outside elder mode 168 dp is taken off the screen width, e.g. 1080 px at density 3 leaves
     * 1080 - 504 = 576 px.
     */
    private void updateHeaderWidth() {
        int widthOffset = 0;
        if (!elderPageMode) {
            widthOffset = DensityUtils.dp2px(168);
        }
        swipeRefreshLayout.setHeaderAndFooterWidth(DensityUtils.getScreenWidth() - widthOffset);
    }

    /**
     * Does nothing before the views exist; otherwise re-measures header, tabs and sort bar and
     * redraws every row and decoration.
     */
    public void onConfigChanged() {
        if (rootView == null) {
            return;
        }
        updateHeaderWidth();
        topTabContainer.reset();
        sortTypeBar.refreshViewSize();
        recyclerView.invalidateItemDecorations();
        goodsListAdapter.notifyDataSetChanged();
    }

    /**
     * Used by onDataReady so bulk inserted ranges appear without item animations.
     */
    private void disableItemAnimator() {
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
        }
    }

    /**
     * Puts the animator back 300 ms later, after the insert has been laid out; a destroyed view is
     * skipped through the null check.
     */
    private void restoreItemAnimatorDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.setItemAnimator(itemAnimator);
                }
            }
        }, 300);
    }

    /**
     * Moves the host one category up or down and ignores moves past either end, e.g. previous from
     * index 0 gives -1, and next from 4 of 5 gives 5, both dropped.
     */
    private void switchTabByOffset(boolean next) {
        if (listener == null) {
            return;
        }
        int currentIndex = listener.getCurrentTabIndex();
        int tabCount = listener.getTabCount();
        int targetIndex = currentIndex + (next ? 1 : -1);
        if (targetIndex < 0 || targetIndex >= tabCount) {
            return;
        }
        listener.selectTab(targetIndex, true);
    }

    /**
     * Returns early before initViews or when detached, since bannerView is set only by initViews.
     * The order matters: the model is reset and the adapter notified before new tabs are built,
     * and the condition is reset before the category fields are written.
     */
    public void bindSecondCategory(@Nullable KTitleClassifyItem classifyItem, KClassResourceSecond second, int index, String catId, boolean insertCardEnabled) {
        if (second == null || !isAdded() || bannerView == null) {
            return;
        }
        secondCategory = second;
        secondIndex = index;
        enableInsertCard = insertCardEnabled;
        firstTabReport = true;
        listModel.reset();
        goodsListAdapter.notifyDataSetChanged();

        listModel.initTabs(second.getChildCatList());
        listModel.setSecCatId(second.getCatId());
        listModel.setCatIds(second.getChildCatDO());
        condition.reset(categoryId, false);
        condition.resetSort();
        selectedTab = null;
        condition.setSecCatId(second.getCatId());
        condition.setCatIds(second.getChildCatDO() == null
                ? null : ExcludedFieldFilter.toJsonString(second.getChildCatDO()));
        if (classifyItem != null) {
            condition.setBizType(classifyItem.getBizType());
            condition.setExcludeItemTags(classifyItem.getExcludeItemTags());
        }
        JSONObject context = new JSONObject();
        // Builds the request context from the category's track context, dynamic tag fields and
        // circleType, then drops spm-pre; the controller's spm-pre is sent through
        // setCurrentSpmPre instead.
        if (second.getTrackParams() != null
                && TrackParamsUtils.parse(second.getTrackParams()).getJSONObject("context") != null) {
            context.putAll(TrackParamsUtils.parse(second.getTrackParams()).getJSONObject("context"));
        }
        if (second.getDynamicTagInfo() != null) {
            context.put("tag_type", TrackParamsUtils.parse(second.getDynamicTagInfo()).getString("tagType"));
            context.put("tag_id", TrackParamsUtils.parse(second.getDynamicTagInfo()).getString("chaosId"));
        }
        if (!TextUtils.isEmpty(circleType)) {
            context.put("circleType", circleType);
        }
        context.remove("spm-pre");
        condition.setContext(context.toJSONString());
        condition.setNeedProperties(0);
        condition.setNeedFullPageSize(true);
        // Shelves mode is on only when resolveTagType() returns 1.
        condition.setShelves(second.resolveTagType() == 1);
        condition.setItemIds(itemIds);
        appBarLayout.setExpanded(true, false);
        updateBanner();
        updateClassify();
        resetGoodsList();
        topTabContainer.bindSecondCategory(secondCategory);
        stateView.hide();
        // Elder mode skips tabs and loads the whole category at once.
        if (elderPageMode) {
            topTabContainer.updateTabs(false, null, null);
            loadItemGoods(null, true, false);
            return;
        }
        // With tabs, no load is issued in this branch; without tabs the whole category is loaded
        // with a null tab.
        if (listModel.getTabsCount() > 0) {
            topTabContainer.updateTabs(secondCategory.hasAllCatTab(), listModel.getAllTab(), catId);
        } else {
            condition.setNOInventory(true);
            topTabContainer.updateTabs(false, null, null);
            loadCategoryGoods(null, true, false);
        }
    }

    /**
     * The banner shows only outside elder mode and only when the first picture has a URL;
     * otherwise its data is cleared so stale pictures don't stay.
     */
    private void updateBanner() {
        bannerView.destory();
        List<KCatPicResource> data = secondCategory.getPicResources();
        if (!elderPageMode && CollectionUtils.isNotEmpty(data)
                && !TextUtils.isEmpty(data.get(0).getPicUrl())) {
            bannerAdapter.setData(data);
            bannerView.setAutoScroll(true);
            bannerView.show();
            return;
        }
        bannerView.hide(false);
        bannerAdapter.setData(null);
    }

    private void updateClassify() {
        sortTypeBar.reset();
        sortTypeBar.bindClassify(secondCategory);
    }

    /**
     * Leaves both list ends showing empty text and pull-up off until the next result sets them;
     * canPullDown requires the controller to be set.
     */
    private void resetGoodsList() {
        swipeRefreshLayout.setPullDownEnabled(listener.canPullDown());
        swipeRefreshLayout.setPullUpEnabled(false);
        goodsListAdapter.setHeaderVisible(true);
        goodsListAdapter.setFooterVisible(true);
        goodsListAdapter.setHeaderText("");
        goodsListAdapter.setFooterText("");
        goodsListAdapter.setNoInventoryVisible(false);
        goodsListAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Clearing secondCategory makes loads, page requests, scroll handling and late results return
     * early until the next bind.
     */
    public void clearCategory() {
        secondCategory = null;
        listModel.reset();
        goodsListAdapter.notifyDataSetChanged();
        goodsListAdapter.setFooterVisible(false);
        goodsListAdapter.setNoInventoryVisible(false);
        bannerView.hide(false);
        topTabContainer.updateTabs(false, null, null);
        sortTypeBar.reset();
        sortTypeBar.setVisibility(View.GONE);
        stateView.hide();
    }

    /**
     * In elder mode the arguments are ignored: the all-tab is loaded when present, otherwise the
     * first child tab, or null with no children.
     */
    public void loadItemGoods(KChildCatDO cat, boolean isUp, boolean isAll) {
        if (elderPageMode) {
            if (secondCategory.hasAllCatTab()) {
                loadCategoryGoods(secondCategory.getAllCatDOObj(), true, true);
            } else {
                List<KChildCatDO> catList = secondCategory.getChildCatList();
                loadCategoryGoods(CollectionUtils.isEmpty(catList)
                        ? null : catList.get(0), true, false);
            }
        } else {
            loadCategoryGoods(cat, isUp, isAll);
        }
    }

    /**
     * First-page load. Pagination is -1-10-1 for the whole category and gains -1 for a single tab,
     * giving -1-10-1-1. catIds lists every category for whole-category loads and only the child
     * list otherwise. The answer arrives through onItemsLoaded.
     */
    private void loadCategoryGoods(KChildCatDO cat, boolean isUp, boolean isAll) {
        if (secondCategory == null) {
            return;
        }
        loading = true;
        pendingTab = cat;
        condition.setEnableNisitc(secondCategory.getEnableNisitc());
        condition.setCurItemCatId(cat == null ? null : cat.getCatId());
        condition.setCatId(cat == null ? null : cat.getCatId());
        condition.setOriginCatId(cat == null ? null : cat.getCatId());
        String pagination = "-1-10-1";
        if (!isAll) {
            pagination = pagination + "-1";
        }
        condition.setPagination(pagination);
        if (isAll) {
            condition.setCatIds(ExcludedFieldFilter.toJsonString(secondCategory.resolveAllCatDOArray()));
        } else {
            condition.setCatIds(ExcludedFieldFilter.toJsonString(secondCategory.getChildCatDO()));
        }
        condition.setNOInventory(true);
        condition.setBigCard(isBigCard());
        condition.setElderPageMode(elderPageMode);
        if (listener != null) {
            condition.setCurrentSpmPre(listener.getSpmPre());
        }
        loader.loadCategory(isUp, condition, isAll);
    }

    /**
     * In elder mode, whether the category has an all-tab decides isAll, not the argument.
     */
    public void loadItemGoodsPage(CategoryItemBizData item, boolean isUp, boolean isAll) {
        if (elderPageMode) {
            requestItemGoodsPage(item, isUp, secondCategory.hasAllCatTab());
        } else {
            requestItemGoodsPage(item, isUp, isAll);
        }
    }

    /**
     * Page around an existing item, e.g. index 25 with isUp true gives 25-10-1; whole-category
     * mode adds -0, and isUp false gives 25-10-0-0. The answer arrives through onDataReady, and
     * isUp false also sets noMoreDownPending.
     */
    public void requestItemGoodsPage(CategoryItemBizData item, boolean isUp, boolean isAll) {
        if (item == null || secondCategory == null || !isAdded()) {
            return;
        }
        loading = true;
        if (!isUp) {
            noMoreDownPending = true;
        }
        String pagination = String.format(Locale.getDefault(),
                "%d-10-%d",
                item.kBean.getIndex(), isUp ? 1 : 0);
        condition.setEnableNisitc(secondCategory.getEnableNisitc());
        condition.setCurItemCatId(item.kBean.getCurItemCatId());
        condition.setCatId(item.kBean.getCatId());
        condition.setOriginCatId(pendingTab == null ? "" : pendingTab.getCatId());
        if (isAll) {
            pagination = pagination + "-" + 0;
            condition.setCatIds(ExcludedFieldFilter.toJsonString(secondCategory.resolveAllCatDOArray()));
        } else {
            condition.setCatIds(ExcludedFieldFilter.toJsonString(secondCategory.getChildCatDO()));
        }
        condition.setNOInventory(true);
        condition.setPagination(pagination);
        condition.setBigCard(isBigCard());
        condition.setElderPageMode(elderPageMode);
        loader.reloadCategory(isUp, condition, isAll);
    }

    @Override
    public void onStateChanged(boolean empty, boolean isInitial) {
        // Only an initial, non-empty state tells the host a load started and shows the skeleton.
        if (isInitial && !empty) {
            notifyLoadStart();
            recyclerView.showSkeleton();
        }
    }

    private boolean isBigCard() {
        return "scene".equals(circleType);
    }

    /**
     * Replaces the whole list. The footer says no more goods at the end, is blank when the host
     * can pull up to the next category, and says load more otherwise. Whole-category results are
     * marked as having nothing above, which hides the header and stops upward paging.
     */
    @Override
    public void onItemsLoaded(String catId, boolean isUp, boolean isAllCatTab, KCategoryItemResult result) {
        if (!isAdded() || secondCategory == null) {
            return;
        }
        TrackHelper.reset();
        listModel.clear();
        listModel.setAllCatTab(isAllCatTab);
        listModel.setCatId(catId);
        condition.setRn(result.getRn());
        stateView.hide();
        listModel.setNoInventoryText(result.getNoInventoryText());
        goodsListAdapter.setCatId(catId);
        goodsListAdapter.setNoInventory(secondIndex, result.getNoInventoryText());
        goodsListAdapter.setNoInventoryVisible(!TextUtils.isEmpty(result.getNoInventoryText()));
        List<CategoryItemBizData> items = CategoryItemResultEncryptModel.wrap(result);
        CategoryItemListModel.MergeInfo mergeInfo = listModel.merge(items, true);
        if (listModel.isNoMoreDown()) {
            goodsListAdapter.setFooterText(listener.canPullUp() ? emptyText : noMoreText);
        } else {
            goodsListAdapter.setFooterText(loadMoreText);
        }
        if (isAllCatTab) {
            listModel.setNoMoreUp(true);
        }
        goodsListAdapter.setFooterVisible(mergeInfo.getMergeItemCount() > 0);
        goodsListAdapter.setHeaderText(loadMoreText);
        // An empty result shows the empty state through stateView.
        if (!listModel.hasItem()) {
            stateView.showState(1);
        }
        goodsListAdapter.setHeaderVisible(!listModel.isNoMoreUp());
        goodsListAdapter.notifyDataSetChanged();

        // Pull-up is enabled only when no more goods exist below and the host allows it, so the
        // gesture then moves to the next category.
        swipeRefreshLayout.setPullUpEnabled(listModel.isNoMoreDown() && listener.canPullUp());
        loading = false;
        // Auto-load is set here and switched off 500 ms later, so the list's own scroll does not
        // append a page during that window.
        autoLoadEnabled = true;
        scheduleStopAutoLoad();
        notifyLoadEnd();
        recyclerView.hideSkeleton();
        // After a merge the list scrolls to the loaded tab's divider; outside all-tab and elder
        // mode one more row is skipped, e.g. tab index 6 with a tab header scrolls to 8.
        if (mergeInfo.getTotalMergeCount() > 0) {
            scrollPending = true;
            handler.postDelayed(() -> clearScrollPending(), 500);
            int tabIndex = listModel.getTabIndexInItemsByCatId(catId);
            if (tabIndex >= 0) {
                int headerOffset = !isAllCatTab && !elderPageMode ? 1 : 0;
                recyclerView.smoothScrollToPosition(tabIndex + (goodsListAdapter.hasTabHeader() ? 1 : 0) + headerOffset);
            }
        }
        // The recommend helper is reattached and given the new items after each load so cards can
        // be inserted against them.
        RecommendHelper.getInstance().attach(recyclerView);
        RecommendHelper.getInstance().update(items);
    }

    private void clearScrollPending() {
        scrollPending = false;
    }

    @Override
    public void onDataReady(boolean isUp, String catId, KCategoryItemResult result, boolean isAllCatTab) {
        if (!isAdded() || secondCategory == null) {
            return;
        }
        notifyLoadEnd();
        // Animations stay off for the insert and return 300 ms later through
        // restoreItemAnimatorDelayed.
        disableItemAnimator();
        condition.setRn(result.getRn());
        List<CategoryItemBizData> items = CategoryItemResultEncryptModel.wrap(result);
        if (isUp) {
            listModel.setNoInventoryText(result.getNoInventoryText());
            goodsListAdapter.setNoInventory(secondIndex, result.getNoInventoryText());
            goodsListAdapter.setNoInventoryVisible(!TextUtils.isEmpty(result.getNoInventoryText()));
            // Measured before merging, so it is where the appended rows begin, e.g. 22 rows with
            // header and footer give 21.
            int startPos = goodsListAdapter.getItemCount()
                    - (goodsListAdapter.hasNoInventoryTip() ? 1 : 0)
                    - (goodsListAdapter.isFooterVisible() ? 1 : 0);
            CategoryItemListModel.MergeInfo mergeInfo = listModel.merge(items, true);
            goodsListAdapter.notifyItemRangeInserted(startPos, mergeInfo.getTotalMergeCount());
            if (listModel.isNoMoreDown()) {
                goodsListAdapter.setFooterText(listener.canPullUp() ? emptyText : noMoreText);
            } else {
                goodsListAdapter.setFooterText(loadMoreText);
            }
            // After any appended page the footer stays visible, and pull-up follows the same
            // end-of-list rule as onItemsLoaded.
            goodsListAdapter.setFooterVisible(true);
            swipeRefreshLayout.setPullUpEnabled(listModel.isNoMoreDown() && listener.canPullUp());
        } else {
            // The header is hidden while the prepended range is notified and then shown again only
            // if more goods remain above; pull-down is allowed only once nothing is left above.
            CategoryItemListModel.MergeInfo mergeInfo = listModel.merge(items, false);
            goodsListAdapter.setHeaderVisible(false);
            goodsListAdapter.notifyItemRangeInserted(goodsListAdapter.hasTabHeader() ? 1 : 0, mergeInfo.getTotalMergeCount());
            goodsListAdapter.setHeaderVisible(!listModel.isNoMoreUp());
            swipeRefreshLayout.setPullDownEnabled(listModel.isNoMoreUp() && listener.canPullDown());
            // Clears noMoreDownPending 500 ms later so tab sync resumes after the prepended rows
            // settle.
            scheduleRestoreAutoLoad();
        }
        restoreItemAnimatorDelayed();
        loading = false;
        RecommendHelper.getInstance().attach(recyclerView);
        RecommendHelper.getInstance().update(items);
    }

    /**
     * Failure shows the message in the state view; in both cases loading is cleared and the host
     * told the load ended.
     */
    @Override
    public void onLoadResult(boolean success, String message) {
        if (success) {
            scheduleRestoreAutoLoad();
        } else {
            stateView.showError(message);
        }
        loading = false;
        notifyLoadEnd();
    }

    @Override
    public Activity getCategoryActivity() {
        return getActivity();
    }

    /**
     * Only the first schedule after a fresh list matters; once auto-load is off no further stop is
     * posted.
     */
    private void scheduleStopAutoLoad() {
        if (autoLoadEnabled) {
            handler.postDelayed(() -> stopAutoLoad(), 500);
        }
    }

    /**
     * The host is told so it can react to auto-load ending.
     */
    private void stopAutoLoad() {
        autoLoadEnabled = false;
        if (listener != null) {
            listener.onAutoLoadStopped();
        }
    }

    private void scheduleRestoreAutoLoad() {
        if (noMoreDownPending) {
            handler.postDelayed(() -> clearNoMoreDownFlag(), 500);
        }
    }

    private void clearNoMoreDownFlag() {
        noMoreDownPending = false;
    }

    /**
     * Clears the no-more-below flag and asks again for the page after the last item, then tracks
     * the click with a one-based category index, e.g. secondIndex 0 puts 1 in the spm.
     */
    @Override
    public void onRetryLoad(View v, int pageSize) {
        notifyLoadStart();
        listModel.setNoMoreDown(false);
        goodsListAdapter.setFooterText(loadMoreText);
        loadItemGoodsPage(listModel.getLastItem(), true, listModel.isAllCatTab());
        UtTracker.trackClick("Page_SubNavigation", "no_inventory_btn",
                "a211289.8454515." + (secondIndex + 1) + ".no_inventory_1",
                null);
    }

    /**
     * Re-applies the sort bar's current sort type regardless of which view or id was clicked.
     */
    @Override
    public void onSortBarClick(View v, int id) {
        sortTypeBar.onSortChange(sortTypeBar.getCurrentSortType());
    }

    public void setListener(GoodsListController goodsListController) {
        listener = goodsListController;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private void notifyLoadStart() {
        if (listener != null && isAdded()) {
            listener.notifyLoadStartCallback();
        }
    }

    private void notifyLoadEnd() {
        if (listener != null && isAdded()) {
            listener.notifyLoadEndCallback();
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public List<? extends BizData> getAdapterData() {
        return listModel.getItems();
    }

    /**
     * The model position is shifted past the tab header before notifying, so the returned value is
     * an adapter position; -1 means the activity is gone or the model rejected the item.
     */
    @Override
    public int insertItem(BizData item, BizData previousItem) {
        Activity activity = getCategoryActivity();
        if (activity == null || activity.isFinishing()) {
            return -1;
        }
        int insertPos = listModel.insertItem(item, previousItem);
        if (insertPos >= 0) {
            insertPos += goodsListAdapter.hasTabHeader() ? 1 : 0;
            goodsListAdapter.notifyItemInserted(insertPos);
            return insertPos;
        }
        return -1;
    }

    /**
     * Same position mapping as insertItem; an item not in the model, or a finishing activity,
     * gives -1.
     */
    @Override
    public int refreshItem(BizData item) {
        Activity activity = getCategoryActivity();
        if (activity == null || activity.isFinishing()) {
            return -1;
        }
        int pos = listModel.indexOf(item);
        if (pos >= 0) {
            pos += goodsListAdapter.hasTabHeader() ? 1 : 0;
            goodsListAdapter.notifyItemChanged(pos);
            return pos;
        }
        return -1;
    }

    /**
     * Fixed page keys plus the page's first, second and third category ids. The item's click
     * nextPageParam is added when present; any missing level along that JSON path throws, the
     * exception is swallowed, and the key is left out.
     */
    @Override
    public JSONObject buildTrackParams(BizData item) {
        JSONObject trackParams = new JSONObject();
        trackParams.put("BIZ_KEY_COLLOCATION", "CATCOLLOCATION");
        trackParams.put("customPageName", "Page_SubNavigation");
        trackParams.put("customSpmCnt", "a211289.8454515");
        trackParams.put("enableInsertCard", enableInsertCard);
        Context context = getContext();
        JSONObject contextParams = new JSONObject();
        Map<String, String> pageParams = CategoryParamsHelper.buildParams(context);
        contextParams.put("cateIds", pageParams.get("catId-1st"));
        contextParams.put("secondCateIds", pageParams.get("catId-2nd"));
        contextParams.put("thirdCateIds", pageParams.get("catId-3rd"));
        trackParams.put("context", contextParams);
        try {
            JSONObject nextPageParam = item.getBizData()
                    .getJSONObject("item")
                    .getJSONObject("trackParams")
                    .getJSONObject("click")
                    .getJSONObject("nextPageParam");
            if (nextPageParam != null) {
                trackParams.put("itemNextPageParam", nextPageParam);
            }
        } catch (Exception ignore) {
        }
        return trackParams;
    }

    @Override
    public RecommendScene getScene() {
        return RecommendScene.CATEGORY_SCENE;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void setCircleType(String circleType) {
        this.circleType = circleType;
    }

    /**
     * Near the top (first visible under 10) it scrolls smoothly; further down it jumps, e.g. from
     * row 40.
     */
    public void scrollToTop() {
        if (recyclerView == null || layoutManager == null || !isAdded()) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible < 10) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reports only when the category has an all-tab object and tracking params; the tab's id,
     * title and the category's item count are added only when a tab is given.
     */
    private void reportCate2All(KChildCatDO childCat) {
        if (secondCategory == null || secondCategory.getAllCatDOObj() == null) {
            return;
        }
        if (secondCategory.getTrackParams() == null) {
            return;
        }
        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("spm-url", "a211289.8454515.cate2all.1");
        trackMap.put("shopid", ShopUtils.getShopId());
        if (childCat != null) {
            trackMap.put("catid", childCat.getCatId());
            trackMap.put("thirdCatName", childCat.getTitle());
            trackMap.put("recall_sku_num", secondCategory.getItemCount());
        }
        UtTracker.trackCustomEvent("Page_SubNavigation", "cate2all",
                0L,
                trackMap);
    }

    private void reportThreeCatTab(int pos, KChildCatDO childCat) {
        if (secondCategory == null || secondCategory.getTrackParams() == null) {
            return;
        }
        Map<String, String> trackMap = new HashMap<>();
        String secondSpmUrl = TrackParamsUtils.getParam(secondCategory.getTrackParams(), "spmUrl");
        String spmUrl = secondSpmUrl + "_tab" + (pos + 1);
        // Clearing this here makes the next trackTabSelectionInstance report isdefaultclick false.
        firstTabReport = false;
        trackMap.put("spm-url", spmUrl);
        trackMap.put("shopid", ShopUtils.getShopId());
        if (childCat != null) {
            trackMap.put("catid", childCat.getCatId());
            trackMap.put("thirdCatName", childCat.getTitle());
            trackMap.put("recall_sku_num", childCat.getItemCount());
        }
        if (!TextUtils.isEmpty(circleType)) {
            trackMap.put("circleType", circleType);
        }
        UtTracker.trackCustomEvent("Page_SubNavigation", "three_cat_tab",
                0L,
                trackMap);
    }

    /**
     * Releases the adapter and detaches it from the list before the references are dropped;
     * rootView becoming null turns onConfigChanged into a no-op.
     */
    @Override
    public void onDestroyView() {
        if (goodsListAdapter != null) {
            goodsListAdapter.release();
        }
        goodsListAdapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Host contract. switchTabByOffset drives selectTab, getTabCount and getCurrentTabIndex; the
     * load callbacks bracket requests; canPullUp and canPullDown decide whether list ends hand
     * over to neighbouring categories; getSpmPre feeds requests and tracking.
     */
    public interface GoodsListController {
        void selectTab(int tabIndex, boolean notFirst);

        void notifyLoadStartCallback();

        void notifyLoadEndCallback();

        int getTabCount();

        int getCurrentTabIndex();

        void onAutoLoadStopped();

        boolean canPullUp();

        boolean canPullDown();

        String getSpmPre();
    }
}
