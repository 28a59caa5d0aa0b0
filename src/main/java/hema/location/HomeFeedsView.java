/*
 * Runs the home page's pull-to-refresh container and its two-column staggered feed list, which
 * sits in a nested parent recycler view. Refresh, pull distance, list scroll, child scroll and
 * load-more events all go to one HomeFeedsCallback. The constructor keeps the page config and
 * hooks pause, and initViews must run before any other method because it creates the refresh
 * layout, list, adapter and SkeletonHelper. bindResult then pushes each page result into the
 * adapter, adds or removes the feeds tab, and decides whether SkeletonHelper loads its first page
 * or has loading turned off. The hasMore flag written by bindResult gates the load-more check in
 * the scroll listener.
 */
package hema.location;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;
import com.garroto.hippo.homepage2.manager.BaseHomeManager;
import com.garroto.hippo.homepage2.manager.SkeletonHelper;
import com.garroto.hippo.homepage2.model.FeedsResultModel;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.widget.HomePageRefreshHeader;
import com.garroto.hippo.homepage2.widget.nested.OffsetStaggerGridLayoutManager;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 功    能：首页中feeds流模块相关的View与逻辑
 */
public class HomeFeedsView extends BaseHomeManager {

    private HMSwipeRefreshLayout refreshLayout;
    private HomePageRefreshHeader refreshHeader;

    private ParentRecyclerView recyclerView;
    private OffsetStaggerGridLayoutManager layoutManager;
    private HomePageAdapter adapter;
    private int headerOffset;
    private int scrollOffset;
    /**
     * Copied from each bound result; while true, every list scroll event checks whether the end of
     * the data is near.
     */
    private boolean hasMore;
    /**
     * Stays null until setCallback runs; each forwarding site checks for null, so events fired
     * before then are dropped.
     */
    private HomeFeedsCallback callback;
    /**
     * Attached to the list in initViews and reset on every pause by the hook the constructor
     * registers.
     */
    private final ScrollHelper scrollTracker = new ScrollHelper();
    private SkeletonHelper feedsController;
    private final ChannelDataSource pageConfig;

    /**
     * Keeps pageConfig for the SkeletonHelper built in initViews, and adds a pause hook that
     * resets scrollTracker while still calling the parent's onPause.
     */
    public HomeFeedsView(HomeContext context, ChannelDataSource pageConfig) {
        super(context);
        // 0、设置页面配置信息
        this.pageConfig = pageConfig;
        // 1、注册生命周期回调
        context.addLifecycleCallback(new HomeLifecycle.Callback() {
            @Override
            public void onPause() {
                super.onPause();
                scrollTracker.reset();
            }
        });
    }

    /**
     * Creates every view-backed field; bindResult, refreshFeeds, setRefreshing and getAdapter rely
     * on these fields, so they need this method to have run first.
     */
    @Override
    public void initViews() {
        // 2、初始化下拉刷新、回弹刷新等功能;
        refreshLayout = rootView.findViewById(R.id.home_page_swipe);
        // The header is built first and set on the layout before its theme color is applied.
        refreshHeader = new HomePageRefreshHeader(context);
        refreshLayout.setHeaderView(refreshHeader);
        refreshHeader.refreshThemeColor(true, null);
        refreshLayout.a(true);
        refreshLayout.c(false);
        refreshLayout.b(false);
        refreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.a_2() {
            public final int size = DensityUtils.dp2px(20.0F);

            @Override
            public void a() {
                // A refresh triggered by this override only reaches the callback; reloading is
                // left to the receiver.
                if (callback != null) {
                    callback.onRefresh();
                }
            }

            @Override
            public void a(int offset) {
                // Stores the pull offset, then reports it together with the header height so the
                // receiver can compare the two.
                headerOffset = offset;
                if (callback != null) {
                    callback.onPullOffset(offset, refreshLayout.getHeaderViewHeight());
                }
            }

        });

        // 3、初始化列表;
        recyclerView = rootView.findViewById(R.id.home_page_recycler_view);
        adapter = new HomePageAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
        // Two spans, laid out vertically; the manager is given the list through setRecyclerView
        // after being installed on it.
        layoutManager = new OffsetStaggerGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 3.1、禁用预取
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setRecyclerView(recyclerView);
        // 3.2、列表滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // One slot per span, reused on every callback and filled by
            // findLastVisibleItemPositions.
            public final int[] scrollPositions = new int[2];

            @Override
            public void onScrolled(@NonNull RecyclerView v, int dx, int dy) {
                // The reported offset is the manager's scroll offset plus top padding, for example
                // 300 + 24 = 324.
                onScrollOffset(layoutManager.getScrollOffset() + v.getPaddingTop());

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                if (callback != null) {
                    callback.onScrollStateChanged(state);
                }

                // The offset is also recomputed on state changes, so the callback receives a fresh
                // value when scrolling starts or stops.
                onScrollOffset(layoutManager.getScrollOffset() + rv.getPaddingTop());
            }

            public void onScrollOffset(int offset) {
                scrollOffset = offset;
                if (callback != null) {
                    callback.onScrolled(offset);
                }
                if (hasMore) {
                    layoutManager.findLastVisibleItemPositions(scrollPositions);
                    // With 20 data items and last visible positions {17, 18}, the larger value 18
                    // reaches 20 - 2 = 18, so onLoadMore fires, and it fires again on each later
                    // scroll while this still holds.
                    if (Math.max(scrollPositions[0], scrollPositions[1]) >= adapter.getDataCount() - 2
                            && callback != null) {
                        callback.onLoadMore();
                    }
                }
            }

        });

        // 3.3、子容器滚动监听器
        recyclerView.addChildScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * totalScrolled:recyclerview滚动的y距离;
             */
            public int totalScrolled;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The running total is clamped at zero: a total of 10 followed by dy = -30 gives
                // -20, which becomes 0.
                totalScrolled += dy;
                if (totalScrolled < 0) {
                    totalScrolled = 0;
                }
                if (callback != null) {
                    callback.onChildScrolled(totalScrolled);
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (callback != null) {
                    callback.onChildScrollStateChanged(newState);
                }
            }
        });

        // 4、通过Tag持有HomeContext
        recyclerView.setTag(R.id.feeds_recycler_view_context, homeContext);

        // 5、初始化Feeds流
        feedsController = new SkeletonHelper(homeContext, pageConfig);
        feedsController.attachRecyclerView(recyclerView);
        feedsController.setFeedsListener(new SkeletonHelper.FeedsListener() {
            @Override
            public void onFeedsLoaded(@Nullable MtopResponse errorResponse, FeedsResultModel model, String tabId, boolean hasError, boolean cached) {
                // The footer is only updated when the feed result has no scenes and no tab id is
                // given.
                if (CollectionUtils.isEmpty(model.scenes) && TextUtils.isEmpty(tabId)) {
                    adapter.setFooterState(model.hasMore, false);
                }
            }

            @Override
            public void onFeedsError(@Nullable MtopResponse errorResponse, String msg) {
            }
        });

        // 6、scroll tracer初始化
        scrollTracker.attach(context, recyclerView);
    }

    // 设置回调
    public void setCallback(HomeFeedsCallback callback) {
        // Replaces any earlier callback; passing null stops all forwarding.
        this.callback = callback;
    }

    /**
     * 功能：获取当前activity中的feeds流列表
     *
     * @return 返回当前准备展示的feeds信息流列表
     */
    public ParentRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 功能：刷新feeds信息流
     */
    public void refreshFeeds() {
        // Reloading is handed entirely to SkeletonHelper.
        feedsController.refresh();
    }

    /**
     * 功能：绑定数据对象
     *
     * @param resultModel     带有刷新结果信息实体
     * @param selectedTabID   首页选中的tab的id
     * @param isFirstlyLoaded 是否为第一次加载
     */
    public void bindResult(HomeResultModel resultModel, String selectedTabID, boolean isFirstlyLoaded) {
        // The refresh spinner is stopped before any data is bound.
        setRefreshing(false);
        hasMore = resultModel.hasMore;
        final boolean hasFeeds = resultModel.hasFeeds();
        // A null or empty tab id counts as the first page, so the scroll resets and the scenes are
        // replaced instead of merged.
        final boolean isFirstPage = TextUtils.isEmpty(selectedTabID);
        final boolean hasFeedsTab = resultModel.hasFeedsTab();
        if (isFirstPage) {
            recyclerView.resetScroll();
            adapter.setScenes(resultModel.scenes, hasMore, hasFeeds);
        } else {
            adapter.updateScenes(resultModel.scenes, hasMore, hasFeeds);
        }
        if (hasFeedsTab) {
            try {
                // The first parsed resource object becomes the feed template; any parse exception
                // is swallowed, so the feeds tab is still set.
                JSONArray getDynamicResources = DynamicResourceParser.parse(resultModel.feedsTabScene.dynamicResources, 0);
                if (CollectionUtils.isNotEmpty(getDynamicResources)) {
                    feedsController.setTemplate(getDynamicResources.getJSONObject(0));
                }
            } catch (Exception ignored) {
            }
            adapter.setFeedsTab(homeContext, resultModel.feedsTabScene, isFirstlyLoaded, hasMore);
        } else {
            // With no feeds tab, the child list reference is cleared so the parent stops routing
            // scroll to it.
            adapter.removeFeedsTab();
            recyclerView.setCurChildRecyclerView(null);
            adapter.setFooterState(hasMore || hasFeeds || resultModel.hasFeedsTab(), false);
        }
        // SkeletonHelper state is reset on every bind, before deciding whether it loads.
        feedsController.resetState();
        if (!adapter.hasFeedsTab()) {
            // Only when the adapter holds no feeds tab, there is no more main data and feeds exist
            // does the first feed page load, and fewer than 4 scenes is passed as a flag; every
            // other case turns loading off.
            if (!hasMore && hasFeeds) {
                feedsController.loadFirstPage(
                        resultModel.defaultTabFirstPage, resultModel.attachPage, resultModel.scenes.size() < 4, isFirstlyLoaded);
            } else {
                feedsController.setLoadEnabled(false);
            }
        }
    }

    /**
     * 功能：设置FeedsView显示loading状态
     *
     * @param refreshing 是否设置为loading状态
     */
    public void setRefreshing(boolean refreshing) {
        // Shows or hides the pull-to-refresh spinner.
        refreshLayout.setRefreshing(refreshing);
    }

    // 获取首页FeedsView的adapter
    public HomePageAdapter getAdapter() {
        return adapter;
    }

}
