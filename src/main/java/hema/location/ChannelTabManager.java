/*
 * Builds and runs a channel tab in the home page: a pull-to-refresh list of scenes, an error or
 * empty view and a feeds area fed by FeedsManager. createView inflates the layout and wires
 * listeners; ensureLoaded starts the first load through HomeDataDelegate, whose callback hands
 * results to renderResult or showErrorPage. Scroll events update the shared offset and
 * scrollDistance fields, report their sum to the Listener and ask the delegate for more data near
 * the end of the list. setThemeEnabled must come before createView, and destroy detaches the
 * delegate callback and drops the feeds manager and adapter.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;
import com.garroto.hippo.homepage2.delegate.HomeDataDelegate;
import com.garroto.hippo.homepage2.manager.FeedsManager;
import com.garroto.hippo.homepage2.model.FeedsResultModel;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.widget.HMCoordinatorSwipeRefreshLayout;
import com.garroto.hippo.homepage2.widget.HomePageRefreshHeader;
import com.garroto.hippo.homepage2.widget.nested.OffsetStaggerGridLayoutManager;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;


import mtopsdk.mtop.domain.MtopResponse;

public class ChannelTabManager {
    /**
     * When this static hook is set, each method below hands its call and arguments to it and skips
     * its own body; while it is null the bodies run.
     */
    public static transient volatile IpChange $ipChange;

    private final Context context;
    private final HomeContext pageContext;
    private final ChannelDataSource dataSource;

    private HomePageAdapter adapter;
    private HomePageRefreshHeader refreshHeader;
    private HMCoordinatorSwipeRefreshLayout swipeRefreshLayout;
    private ParentRecyclerView recyclerView;
    private OffsetStaggerGridLayoutManager layoutManager;
    private HMExceptionLayout exceptionLayout;
    private View rootView;
    private FeedsManager feedsManager;
    private HomeDataDelegate delegate;
    /**
     * Set once the first load has started, so that ensureLoaded triggers loadChannel at most once.
     */
    private boolean initialized;
    /**
     * Copied from the last rendered result; the scroll listener asks for more data only while it
     * is true.
     */
    private boolean hasMore;
    /**
     * Read only inside initViews, so changing it after createView has no effect on the refresh
     * header.
     */
    private boolean themeEnabled;
    private Listener listener;
    /**
     * Scroll offset of the outer list as reported by the layout manager; shouldLoadMore compares
     * it with 200.
     */
    private int offset;
    /**
     * Running total of the nested child list's vertical scroll, never below zero.
     */
    private int scrollDistance;
    /**
     * Reused buffer for the visible positions the layout manager writes out; only slots 0 and 1
     * are read.
     */
    private final int[] firstVisiblePositions = new int[2];

    /**
     * Callbacks reach it only after setListener; with no listener set they are dropped.
     */
    public interface Listener {
        /**
         * Receives offset plus scrollDistance, e.g. an outer offset of 150 and a child distance of
         * 80 give 230.
         */
        void onScrollOffset(int offset);
        /**
         * Fires only when the result of shouldLoadMore flips, not on every scroll.
         */
        void onRefreshing(boolean refreshing);
    }

    public ChannelTabManager(HomeContext pageContext, ChannelDataSource dataSource) {
        this.pageContext = pageContext;
        this.dataSource = dataSource;
        this.context = pageContext.getContext();
    }

    /**
     * Must be called before any method that touches views, since initViews creates them here; the
     * returned root is what the caller adds to its hierarchy.
     */
    public View createView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View)ipChange.ipc$dispatch("195fbaaa", new Object[] { this });
        }

        rootView = LayoutInflater.from(context)
                .inflate(R.layout.hm_home_page_channel_content, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[] { this });
            return;
        }

        swipeRefreshLayout = (HMCoordinatorSwipeRefreshLayout) rootView
                .findViewById(R.id.home_page_swipe);
        refreshHeader = new HomePageRefreshHeader(context);
        swipeRefreshLayout.setHeaderView(refreshHeader);
        // With the theme off, the refresh view gets a transparent background so the content behind
        // it shows through.
        if (!themeEnabled) {
            refreshHeader.getRefreshView().setBackgroundColor(Color.TRANSPARENT);
        }
        refreshHeader.refreshThemeColor(!themeEnabled, null);
        swipeRefreshLayout.a(true);
        swipeRefreshLayout.c(false);
        swipeRefreshLayout.b(false);
        // The no-argument callback reloads the whole channel; the distance callback does nothing
        // beyond the hook check.
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.a_2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void a() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("56c6c68", new Object[] { this });
                    return;
                }
                loadChannel();
            }

            @Override
            public void a(int distance) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a821939b", new Object[] { this, distance });
                }
            }
        });

        recyclerView = rootView.findViewById(R.id.home_page_recycler_view);
        adapter = new HomePageAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
        // The visible-position buffer has two slots, matching the 2 given here.
        layoutManager = new OffsetStaggerGridLayoutManager(2, 1);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager keeps its own reference to the list, which getScrollOffset relies on.
        layoutManager.setRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static transient volatile IpChange $ipChange;

            // Last value sent through notifyRefreshState; starts false, so the first notification
            // happens only once shouldLoadMore turns true.
            private boolean lastCanLoad;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b9d7be25", new Object[] { this, recyclerView, dx, dy });
                    return;
                }

                // Refreshed before shouldLoadMore runs, because that check reads this field.
                offset = layoutManager.getScrollOffset();
                notifyScrollOffset();

                boolean canLoad = shouldLoadMore();
                if (canLoad != lastCanLoad) {
                    // Flipping the stored value instead of assigning canLoad gives the same
                    // result, as it only runs when the two differ.
                    lastCanLoad = !lastCanLoad;
                    notifyRefreshState(lastCanLoad);
                }
                if (hasMore && adapter != null) {
                    layoutManager.findLastVisibleItemPositions(firstVisiblePositions);
                    final int lastVisibleItem = Math.max(firstVisiblePositions[0], firstVisiblePositions[1]);
                    // Asks for more once the furthest visible item reaches the last two scenes,
                    // e.g. positions {7, 8} with 10 scenes give 8 >= 8.
                    if (lastVisibleItem >= adapter.getSceneCount() - 2) {
                        cancelDelegate();
                    }
                }
            }
        });

        // Tracks scrolling of the nested child list separately from the outer offset, and the two
        // are summed for the listener.
        recyclerView.addChildOnScrollListener(new RecyclerView.OnScrollListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b9d7be25", new Object[] { this, recyclerView, dx, dy });
                    return;
                }

                scrollDistance += dy;
                // Clamps overscroll back to zero, e.g. 30 followed by dy of -50 gives -20, stored
                // as 0.
                if (scrollDistance < 0) {
                    scrollDistance = 0;
                }
                notifyScrollOffset();
            }
        });

        // 异常页面
        exceptionLayout = rootView.findViewById(R.id.exception_page_layout);
        // Both the retry button on the error view and pull-to-refresh go through loadChannel.
        exceptionLayout.setOnRefreshClickListener(new HMExceptionLayout.OnRefreshClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(int type, View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("377993df", new Object[] { this, type, v });
                    return;
                }

                loadChannel();
            }
        });

        // Shares the same data source as the delegate and scrolls inside the outer list it is
        // attached to.
        feedsManager = new FeedsManager(pageContext, dataSource);
        feedsManager.attachRecyclerView(recyclerView);
        feedsManager.setCallback(new FeedsManager.Callback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(@Nullable MtopResponse response, String tabId) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("36dca6b7", new Object[] { this, response, tabId });
                    return;
                }

                onFeedsError(response);
            }

            @Override
            public void onSuccess(@Nullable MtopResponse response, FeedsResultModel result, String tabId,
                                    boolean refresh, boolean isSwitchTab) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("62658db1", new Object[] { this, response, result, tabId, refresh, isSwitchTab });
                    return;
                }

                // Default tab feeds state
                if (CollectionUtils.isEmpty(result.scenes) && TextUtils.isEmpty(tabId)) {
                    // Only the empty-scene, default-tab response updates the feeds state; any
                    // other success is left to FeedsManager.
                    adapter.setFeedsState(result.hasMore, false);
                }
            }
        });
    }


    public void setListener(Listener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cbbdceb8", new Object[] { this, listener });
            return;
        }

        this.listener = listener;
    }

    /**
     * Has to be called before createView to take effect.
     */
    public void setThemeEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[] { this, enabled });
            return;
        }

        themeEnabled = enabled;
    }

    private void notifyScrollOffset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[] { this });
            return;
        }

        if (listener != null) {
            listener.onScrollOffset(offset + scrollDistance);
        }
    }

    private void notifyRefreshState(boolean refreshing) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[] { this, refreshing });
            return;
        }

        if (listener != null) {
            listener.onRefreshing(refreshing);
        }
    }

    /**
     * True when the outer list has scrolled past 200 and either the first visible item is beyond
     * the scenes or the child list has scrolled; false before the views exist or after destroy
     * clears the adapter.
     */
    public boolean shouldLoadMore() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("57a83ed", new Object[] { this })).booleanValue();
        }

        if (adapter == null || layoutManager == null || recyclerView == null) {
            return false;
        }
        layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        // The smaller of the two span positions is the topmost item, e.g. {5, 6} gives 5, which
        // with 5 scenes means all scenes are above the viewport.
        final int firstVisibleItem = Math.min(firstVisiblePositions[0], firstVisiblePositions[1]);
        return (offset > 200 && (firstVisibleItem >= adapter.getSceneCount() || recyclerView.isChildScrolled()));
    }

    public int getOffset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("5889b5d", new Object[] { this })).intValue();
        }

        return offset;
    }

    public ParentRecyclerView getRecyclerView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ParentRecyclerView)ipChange.ipc$dispatch("40a8411", new Object[] { this });
        }

        return recyclerView;
    }

    /**
     * Safe to call on every tab show; only the first call loads, later refreshes come from
     * pull-to-refresh or the retry button.
     */
    public void ensureLoaded() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[] { this });
            return;
        }

        if (!initialized) {
            loadChannel();
            initialized = true;
        }
    }

    /**
     * Reuses one delegate across loads but installs a fresh callback each time, then starts a load
     * with both flags true.
     */
    private void loadChannel() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[] { this });
            return;
        }

        if (delegate == null) {
            // The context from HomeContext must be an Activity here, or the cast throws
            // ClassCastException.
            delegate = new HomeDataDelegate((Activity) context, dataSource);
        }
        delegate.setCallback(new ChannelLoadCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public boolean isActive() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    return ((Boolean)ipChange.ipc$dispatch("56c6c6c", new Object[] { this })).booleanValue();
                }

                // Lets the delegate skip delivering results while the page is not active.
                return pageContext.isActive();
            }

            @Override
            public void onLoadStart(boolean showRefreshAnim) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a821d36c", new Object[] { this, showRefreshAnim });
                    return;
                }

                if (showRefreshAnim) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                // Any error or empty view is hidden as soon as a load begins so it does not cover
                // new content.
                exceptionLayout.hide();
            }

            @Override
            public void onLoadError(int errorType, String error) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("20f12ca5", new Object[] { this, errorType, error });
                    return;
                }

                // Load errors pass their error type as the code; request errors below pass the
                // server return code.
                showErrorPage(errorType);
            }

            @Override
            public void onRequestError(int requestType, MtopResponse response, String error, int retCode) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("2ce815d9", new Object[] { this, requestType, response, error, retCode });
                    return;
                }

                showErrorPage(retCode);
            }

            @Override
            public void onLoadSuccess(int requestType, @Nullable MtopResponse response,
                                    HomeResultModel model, String tabId, boolean refresh) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("3b9daf52", new Object[] { this, requestType, response, model, tabId, refresh });
                    return;
                }

                renderResult(model, tabId, refresh);
            }
        });
        delegate.load(true, true);
    }

    /**
     * Despite its name, asks the delegate to load the next page; called from the scroll listener
     * near the list end.
     */
    private void cancelDelegate() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5f95772", new Object[] { this });
            return;
        }

        if (delegate != null) {
            delegate.loadMore();
        }
    }

    /**
     * Applies one delegate result: stops the refresh spinner, replaces or merges scenes, sets up
     * or removes the feeds tab, then decides whether FeedsManager loads its first page.
     */
    private void renderResult(HomeResultModel result, String tabId, boolean refresh) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fbe29a8a", new Object[] { this, result, tabId, refresh });
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        hasMore = result.hasMore;
        boolean hasFeeds = result.hasFeeds();
        // An empty tab id marks the default tab, which replaces all scenes and scrolls to the top;
        // other tabs merge into the current scenes.
        boolean defaultTab = TextUtils.isEmpty(tabId);
        boolean hasFeedsTab = result.hasFeedsTab();
        if (defaultTab) {
            recyclerView.scrollToTop();
            adapter.setScenes(result.scenes, hasMore, hasFeeds);
        } else {
            adapter.updateScenes(result.scenes, hasMore, hasFeeds);
        }
        if (hasFeedsTab) {
            try {
                JSONArray resources = DynamicResourceParser
                        .parse(result.feedsTabScene.dynamicResources, 0);
                // Only the first parsed resource object becomes the feeds tab config; a parse
                // failure is swallowed and the feeds tab is still set.
                if (CollectionUtils.isNotEmpty(resources)) {
                    feedsManager.setTabConfig(resources.getJSONObject(0));
                }
            } catch (Exception e) {
            }
            adapter.setFeedsTab(pageContext, result.feedsTabScene, refresh, hasMore);
        } else {
            adapter.removeFeedsTab();
            // Without a feeds tab there is no nested child list, so the outer list forgets its
            // reference to one.
            recyclerView.setCurChildRecyclerView(null);
            adapter.setFeedsState(hasMore || hasFeeds || result.hasFeedsTab(), false);
        }

        // Feeds state is reset on every result before deciding whether to load again.
        feedsManager.reset();
        if (!adapter.hasFeedsTab()) {
            // The first feeds page is loaded only when scenes are complete and feeds exist; the
            // flag is true for fewer than 4 scenes, e.g. 3 scenes pass true.
            if (!hasMore && hasFeeds) {
                feedsManager.loadFirstPage(result.defaultTabFirstPage, result.attachPage,
                        result.scenes.size() < 4, refresh);
            } else {
                feedsManager.setFeedsEnabled(false);
            }
        }
        // The no-data view shows only when there are no scenes, no feeds and no feeds tab.
        if (CollectionUtils.isEmpty(result.scenes) && !hasFeeds && !hasFeedsTab) {
            exceptionLayout.show(HMExceptionLayout.TYPE_NO_DATA, true);
        }
    }

    private void showErrorPage(int retCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[] { this, retCode });
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // Errors show the error view only when nothing is displayed yet, so a failed refresh keeps
        // existing content.
        if (adapter.getSceneCount() == 0) {
            // A code of 1 selects the network error view and every other code the system error
            // view.
            if (retCode == 1) {
                exceptionLayout.show(HMExceptionLayout.TYPE_NETWORK_ERROR, true);
            } else {
                exceptionLayout.show(HMExceptionLayout.TYPE_SYSTEM_ERROR, true);
            }
        }
    }

    /**
     * Does nothing before createView has built the list.
     */
    public void scrollToTop() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[] { this });
            return;
        }

        if (recyclerView != null) {
            recyclerView.scrollToTop();
        }
    }

    private void onFeedsError(@Nullable MtopResponse response) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab3bce2d", new Object[] { this, response });
            return;
        }

        // Feeds errors are only logged; the view state is left unchanged.
        HMLog.e("ChannelTabManager", "Feeds request error",
                response != null ? response.toString() : "null");
    }

    /**
     * After this the manager should not be reused: the adapter and feeds manager are null and a
     * later loadChannel would create a new delegate.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[] { this });
            return;
        }

        if (delegate != null) {
            // Clearing the callback stops any in-flight load from reaching views after teardown.
            delegate.setCallback((ChannelLoadCallback)null);
            delegate = null;
        }
        if (feedsManager != null) {
            feedsManager.destroy();
            feedsManager = null;
        }
        adapter = null;
    }
}
