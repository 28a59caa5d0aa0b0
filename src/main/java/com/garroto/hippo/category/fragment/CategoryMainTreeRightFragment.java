/*
 * Shows the second-level categories of one chosen first-level category as a vertical list, with a
 * tab bar kept in step with the scroll position. loadFirstCategory clears the view and then takes
 * one of three paths: a ClassResourceFirstRecommend renders its own data list, a cached unexpired
 * result renders at once, or a gateway request is sent tagged with a random requestId. The
 * callback drops any reply whose id no longer matches. renderSecondCategory flattens and filters
 * the entries, caches fresh results, and fills the adapter and tab bar. Pulling past either end of
 * the list switches to the previous or next first-level tab through TabController, and tapping a
 * child opens a search page.
 */
package com.garroto.hippo.category.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.category.adapter.CategoryTreeRightAdapter;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.model.ClassResourceFirstRecommend;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.widget.GoodsSwipeRefreshLayout;
import com.garroto.hippo.category.widget.SecondCategoryTabBar;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemModel;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.hema_category_kmp.category.model.KClassification;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMLoadingView;

import hema.location.CallbackAdaptersKt;
import hema.location.CategoryKmpGateway;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

/**
 * setCatId has to be called before the view is first created, because initViews hands catId to the
 * adapter only once.
 */
public class CategoryMainTreeRightFragment extends Fragment {
    private ViewGroup rootView;

    private SecondCategoryTabBar tabBar;
    private GoodsSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CategoryTreeRightAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ExceptionPageController stateContainer;
    private HMLoadingView loadingView;
    private KClassResourceFirst firstCategory;
    private TabController tabController;
    private String catId;
    private String shopId;
    /**
     * Set while a tab click scrolls the list, so that the scroll listener does not override the
     * tapped tab with the first visible row.
     */
    private boolean programmaticScrolling;
    /**
     * Token of the most recent loadFirstCategory call; a gateway reply carrying any other value is
     * stale and is ignored.
     */
    private int requestId;
    private boolean showSearchTab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views, adapter and listeners are
        // set up only once per fragment instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_tree_right_category, container, false);
            initViews();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        tabBar = rootView.findViewById(R.id.category_second_tab);

        tabBar.getLayoutParams().height = DensityUtils.dp2px(94);
        // swipeRefreshLayout is still null at this point, so this call only clears the tab bar
        // data and skips the margin change.
        updateTabBar(null, null);

        tabBar.setOnTabClickListener(new SecondCategoryTabBar.TabSelectListener() {
            @Override
            public void onTabSelected(KClassResourceSecond classResourceSecond, int position) {
                // Tab positions map one to one onto adapter rows, so a tab with no matching row is
                // ignored.
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                programmaticScrolling = true;
                // The tapped row's top edge is placed 1 pixel above the list's top.
                layoutManager.scrollToPositionWithOffset(position, -1);
                tabBar.setSelectPosition(position);
                // The flag stays set for 50 ms so that onScrolled calls caused by this jump leave
                // the tab selection alone.
                TaskExecutor.postTaskDelayed(new NamedTask("") {
                    @Override
                    public void run() {
                        programmaticScrolling = false;
                    }
                }, 50);
            }
        });

        swipeRefreshLayout = rootView.findViewById(R.id.category_swipe_refresh);
        swipeRefreshLayout.setHeaderAndFooterWidth(DensityUtils.dp2px(582));
        // Both edge gestures stay off until renderSecondCategory has data and knows whether
        // neighbouring tabs exist.
        swipeRefreshLayout.enablePullRefresh(false);
        swipeRefreshLayout.enableLoadMore(false);
        swipeRefreshLayout.setAppBarScrollToEnd(true);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-down gesture reloads nothing: the indicator is stopped at once and the
                // previous first-level tab is selected.
                swipeRefreshLayout.setRefreshing(false);
                moveTab(false);
            }

            @Override
            public void onPullDistance(int distance) {
                swipeRefreshLayout.setPullDistance(distance);
            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.PushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // In the same way, pushing past the bottom stops the footer and selects the next
                // first-level tab.
                swipeRefreshLayout.setLoadMore(false);
                moveTab(true);
            }

            @Override
            public void onPushDistance(int distance) {
                swipeRefreshLayout.setPushDistance(distance);
            }
        });

        recyclerView = rootView.findViewById(R.id.rv_category_list);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Adds a fixed 24dp gap below every row, including the last one.
            private final int spacing = DensityUtils.dp2px(24);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = spacing;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (programmaticScrolling) {
                    return;
                }

                int first = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 when there are no items, so the tab bar
                // is synced only while the list has rows.
                if (layoutManager.getItemCount() > 0) {
                    tabBar.setSelectPosition(first);
                }
            }
        });

        adapter = new CategoryTreeRightAdapter();
        adapter.setPageSpm(catId);
        adapter.setListener(new CategoryTreeRightAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(KClassResourceSecond classResourceSecond, KChildCatDO childCat, int groupPos, int childPos) {
                openCategorySearch(classResourceSecond, childCat);
            }
        });
        recyclerView.setAdapter(adapter);

        stateContainer = new ExceptionPageController();
        stateContainer.bindView(rootView);
        // A retry from the error page reloads the last first-level category that was requested.
        stateContainer.setRefreshListener(this::onRetry);

        loadingView = rootView.findViewById(R.id.loading_view);
    }

    private void onRetry(View view, ExceptionPageController.ExceptionInfo exceptionInfo) {
        loadFirstCategory(firstCategory);
    }

    public void setTabController(TabController tabController) {
        this.tabController = tabController;
    }

    /**
     * Moves one tab within bounds. For example, index 2 of 5 with next selects 3, while index 0
     * with previous gives -1 and does nothing.
     */
    private void moveTab(boolean next) {
        if (tabController == null) {
            return;
        }
        int index = tabController.getCurrentIndex();
        int count = tabController.getTabCount();
        int offset = next ? 1 : -1;
        index += offset;
        if (index >= 0 && index < count) {
            tabController.selectTab(index, true);
        }
    }

    public void loadFirstCategory(KClassResourceFirst classResourceFirst) {
        // A null category is ignored, and whatever is already shown stays on screen.
        if (classResourceFirst == null) {
            return;
        }

        firstCategory = classResourceFirst;

        // Old rows and tabs are cleared first, so the previous category's content never shows
        // while the new one loads.
        updateTabBar(null, null);
        adapter.setData(null, null);

        stateContainer.hide();
        swipeRefreshLayout.enablePullRefresh(false);
        swipeRefreshLayout.enableLoadMore(false);

        // Each load draws a new random int, which makes every reply from an earlier request fail
        // the check in onSecondCategoryLoaded.
        requestId = new Random(System.currentTimeMillis()).nextInt();
        if (classResourceFirst instanceof ClassResourceFirstRecommend) {
            ClassResourceFirstRecommend withGoodsFirst = (ClassResourceFirstRecommend) classResourceFirst;
            // renderSecondCategory copies this list with the ArrayList constructor, which would
            // throw on null, so an empty list is put in its place.
            if (withGoodsFirst.getDataList() == null) {
                withGoodsFirst.dataList = new ArrayList<>();
            }
            loadingView.setVisibility(View.GONE);
            // No params and fromCache true, so this local data is never written to the gateway
            // cache.
            renderSecondCategory(classResourceFirst, null, null, true);
        } else {
            String shopId = getShopId();
            String categoryIds = classResourceFirst.getFrontCatIds();
            SecondCategoryRequestParams params = new SecondCategoryRequestParams();
            params.shopIds = shopId;
            params.catIds = categoryIds;
            params.excludeItemTags = classResourceFirst.getExcludeItemTags();
            params.source = "Page_Navigation";
            // The cache is looked up by the params' key, and a hit is used only while the gateway
            // says it has not expired. In that case there is no spinner and no request.
            KSecondCategoryResult cachedResult = CategoryKmpGateway.getSecondCatItems(params.getCacheKey());
            if (cachedResult != null && !CategoryKmpGateway.isCategoryExpired(cachedResult.getCacheParams())) {
               renderSecondCategory(classResourceFirst, params, cachedResult, true);
               return;
            }
            loadingView.setVisibility(View.VISIBLE);
            // The lambda's requestId is the one echoed back by the gateway, not the field, so the
            // two can be compared on arrival.
            CategoryKmpGateway.requestSecondClassify(requestId, params, CallbackAdaptersKt.adaptResult(
                    (requestId, success, result, errorMsg)
                            -> onSecondCategoryLoaded(classResourceFirst, params, requestId, success, result, errorMsg)));
        }
    }

        private void onSecondCategoryLoaded(KClassResourceFirst classResourceFirst, SecondCategoryRequestParams params, int requestId, boolean success, KSecondCategoryResult result, String errorMsg) {
        // Example: category A is loaded with id 7, then B with id 9 before A's reply comes; A's
        // reply carries 7, differs from 9, and is dropped.
        if (this.requestId != requestId) {
            return;
        }
        // On failure the spinner is hidden and the error page is shown, whose refresh button calls
        // onRetry.
        if (!success) {
            loadingView.setVisibility(View.GONE);
            stateContainer.showError(errorMsg);
            return;
        }
        renderSecondCategory(classResourceFirst, params, result, false);
    }

    private void renderSecondCategory(KClassResourceFirst classResourceFirst,
            @Nullable SecondCategoryRequestParams params,
            @Nullable KSecondCategoryResult result,
            boolean fromCache) {
        loadingView.setVisibility(View.GONE);
        List<KClassResourceSecond> data;

        if (classResourceFirst instanceof ClassResourceFirstRecommend) {
            ClassResourceFirstRecommend withGoodsFirst = (ClassResourceFirstRecommend) classResourceFirst;
            data = new ArrayList<>(withGoodsFirst.getDataList());
        } else if (result == null || !CollectionUtils.isNotEmpty(result.getScenes())) {
            data = new ArrayList<>();
        } else {
            // Each scene expands into its classifications. Those with a non-empty resBean are kept
            // and then expanded into their second-level resource beans.
            data = StreamSupport.stream(result.getScenes())
                    .flatMap(CategoryMainTreeRightFragment::flattenScene)
                    .filter(CategoryMainTreeRightFragment::hasResBean)
                    .flatMap(CategoryMainTreeRightFragment::flattenResourceBeans)
                    .collect(Collectors.toList());
        }

        // isValidSecond also replaces each entry's child list with its filtered copy, so the
        // adapter and tab bar only see valid children.
        List<KClassResourceSecond> filtered = StreamSupport.stream(data)
                .filter(CategoryMainTreeRightFragment::isValidSecond)
                .collect(Collectors.toList());
        if (!filtered.isEmpty()) {
            // Only fresh network results with at least one valid entry are written to the cache;
            // cached, local and empty results are not.
            if (!fromCache && params != null) {
                CategoryKmpGateway.putSecondCatItems(params.getCacheKey(), result, false, false);
            }
            adapter.setData(classResourceFirst, filtered);
            // Each edge gesture is enabled only when the controller reports a neighbouring
            // first-level tab in that direction.
            swipeRefreshLayout.enablePullRefresh(tabController != null && tabController.hasPrevious());
            swipeRefreshLayout.enableLoadMore(tabController != null && tabController.hasNext());
        } else {
            // When nothing valid remains, the state page with code 1 is shown instead of the list.
            stateContainer.showState(1);
        }

        // Runs for both outcomes, so an empty result also empties the tab bar and sets the 20dp
        // top margin.
        updateTabBar(classResourceFirst, filtered);
    }

    private static Stream<KClassification> flattenScene(KCategoryItemModel it) {
        return StreamSupport.stream(it.getContent());
    }

    private static boolean hasResBean(KClassification it) {
        return CollectionUtils.isNotEmpty(it.getResBean());
    }

    private static Stream<KClassResourceSecond> flattenResourceBeans(KClassification it) {
        return StreamSupport.stream(it.getResourceBeanSecond());
    }

    /**
     * An entry passes only if it is non-null, has a non-empty title, and still has children once
     * children with empty titles are removed.
     */
    private static boolean isValidSecond(KClassResourceSecond it) {
        if (it == null) {
            return false;
        }
        if (TextUtils.isEmpty(it.getTitle())) {
            return false;
        }
        List<KChildCatDO> list = it.getChildCatList();
        if (list != null) {
            list = StreamSupport.stream(list)
                    .filter(CategoryMainTreeRightFragment::isValidChild)
                    .collect(Collectors.toList());
            it.setChildCatList(list);
        }
        return CollectionUtils.isNotEmpty(it.getChildCatList());
    }

    private static boolean isValidChild(KChildCatDO it) {
        return it != null && !TextUtils.isEmpty(it.getTitle());
    }

    private void updateTabBar(KClassResourceFirst classResourceFirst, List<KClassResourceSecond> data) {
        tabBar.setDataList(classResourceFirst, data);
        if (swipeRefreshLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swipeRefreshLayout.getLayoutParams();
            // With zero or one entries, for example right after clearing, the list gets a 20dp top
            // margin; with two or more it gets none.
            params.topMargin = CollectionUtils.size(data) <= 1 ? DensityUtils.dp2px(20) : 0;
        }
    }

    public void openCategorySearch(KClassResourceSecond classResourceSecond, KChildCatDO childCat) {
        // Without a context no navigation is possible, and null arguments give nothing to build a
        // link from.
        if (getContext() == null || classResourceSecond == null || childCat == null) {
            return;
        }
        // Any exception while building or opening the link is caught and ignored, so the tap then
        // has no effect.
        try {
            String childTitle = childCat.getTitle();
            // The titles of all siblings of the tapped child, joined with commas, are used as the
            // search tab list.
            String tabs = StreamSupport.stream(classResourceSecond.getChildCatList())
                    .map(CategoryMainTreeRightFragment::getChildTitle)
                    .collect(Collectors.joining(","));
            if (TextUtils.isEmpty(childTitle)) {
                return;
            }
            StringBuilder url = new StringBuilder();
            url.append("https://h5.store.example/searchresult?searchfrom={\"from\":\"categoryinfo\"}");
            // The tapped child's title is encoded into both the text name and the page title, and
            // the parent's title is used as the navigation title.
            url.append("&textname=").append(Uri.encode(childTitle));
            url.append("&title=").append(Uri.encode(childTitle));
            url.append("&navTitle=").append(Uri.encode(classResourceSecond.getTitle()));
            if (showSearchTab) {
                url.append("&categorySearchNew=").append("true");
                // Passing "," as an allowed character keeps commas literal, so a list such as
                // "Apples,Pears" stays split on the receiving side.
                url.append("&categorySearchTab=").append(Uri.encode(tabs, ","));
            }
            NavBuilder.from(getContext())
                    .openString(url.toString());
        } catch (Exception e) {
        }
    }

    private static String getChildTitle(KChildCatDO it) {
        return it.getTitle();
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShowSearchTab(boolean showSearchTab) {
        this.showSearchTab = showSearchTab;
    }

    /**
     * An empty or unset shop id falls back to ShopUtils' value.
     */
    public String getShopId() {
        if (TextUtils.isEmpty(shopId)) {
            return ShopUtils.getShopId();
        }
        return shopId;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.requestLayout();
        }

        if (tabBar != null) {
            tabBar.getLayoutParams().height = DensityUtils.dp2px(94);
            tabBar.onConfigurationChanged();
        }

        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Supplied by the host that owns the first-level tabs. moveTab relies on the index and count,
     * while hasPrevious and hasNext only decide which edge gestures are enabled.
     */
    public interface TabController {
        void selectTab(int index, boolean smooth);

        int getCurrentIndex();

        int getTabCount();

        boolean hasPrevious();

        boolean hasNext();
    }
}
