/*
 * Drives the native home list inside the header's content area. bindHeader must run first: it
 * finds the views and builds the adapter, layout manager and FeedsManager that the other methods
 * use, and onDataLoaded does nothing until then. Pull-down, the exception page's retry and
 * refresh() all set the loading flag and ask the ScrollListener to reload. The result comes back
 * through onDataLoaded, while setState, stopLoading or finishLoad clear the flag. Scroll events
 * become top, index and idle reports for the same listener.
 */
package com.garroto.hippo.homepage2.manager;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.widget.HMCoordinatorSwipeRefreshLayout;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

import java.util.Collections;

import hema.location.DynamicResourceParser;
import hema.location.ScrollListener;

/**
 * The native home list: its scenes and the feeds after them, pull to refresh, and the exception page shown instead of it
 * (state 0 network, 1 error, 2 empty, 3 no service here).
 */
public class ListManager {
    /**
     * Exception page codes of the states.
     */
    private static final int EXCEPTION_NETWORK = 10;
    private static final int EXCEPTION_ERROR = 12;
    private static final int EXCEPTION_EMPTY = 4;

    private final HomeContext homeContext;
    private HMCoordinatorSwipeRefreshLayout swipeLayout;
    private ParentRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomePageAdapter adapter;
    private FeedsManager feedsManager;
    private HMExceptionLayout exceptionLayout;
    private ScrollListener scrollListener;
    private Runnable pendingCallback;
    /**
     * Cleared only by a result that did not come from the cache, so a cached page shown at
     * start-up still counts as the first load.
     */
    private boolean firstLoad = true;
    /**
     * Set by each reload request and cleared by setState, stopLoading and finishLoad; onDataLoaded
     * does not touch it.
     */
    private boolean loading;
    private boolean emptyMode;
    /**
     * Starts true, so the listener first hears of the top only when the list leaves it; onScrolled
     * reports only changes.
     */
    private boolean atTop = true;
    private int tabIndex;

    public ListManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    /**
     * Finds the list in the native content area and sets it up.
     */
    public void bindHeader(View headerView) {
        swipeLayout = headerView.findViewById(R.id.home_page_swipe);
        recyclerView = headerView.findViewById(R.id.home_page_recycler_view);
        exceptionLayout = headerView.findViewById(R.id.exception_page_layout);
        adapter = new HomePageAdapter(headerView.getContext(), recyclerView);
        layoutManager = new LinearLayoutManager(headerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The home page's own feeds: no channel tab's source.
        feedsManager = new FeedsManager(homeContext, null);
        feedsManager.attachRecyclerView(recyclerView);
        // Both overrides only forward to the ScrollListener; the one without arguments also marks
        // the list as loading, like refresh() but without calling setRefreshing itself.
        swipeLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.a_2() {
            @Override
            public void a() {
                loading = true;
                if (scrollListener != null) {
                    scrollListener.onRefreshRequested();
                }
            }

            @Override
            public void a(int distance) {
                if (scrollListener != null) {
                    scrollListener.onOffsetChanged(distance);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (scrollListener == null) {
                    return;
                }
                scrollListener.onScrolled(dx, dy);
                // canScrollVertically(-1) is false when the list cannot scroll up any further, so
                // top is true at the head of the list.
                boolean top = !rv.canScrollVertically(-1);
                if (top != atTop) {
                    atTop = top;
                    scrollListener.onTopChanged(top);
                }
                scrollListener.onIndexChanged(layoutManager.findFirstVisibleItemPosition());
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (scrollListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollListener.onIdle(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });
        exceptionLayout.setOnRefreshClickListener(new HMExceptionLayout.OnRefreshClickListener() {
            @Override
            public void onClick(int exception, View v) {
                // The retry button goes through the same path as a pull down, whatever exception
                // code is shown.
                refresh();
            }
        });
    }

    /**
     * Run to show the page's stored result again, after the list is laid out anew.
     */
    public void setPendingCallback(Runnable pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public HomePageAdapter getAdapter() {
        return adapter;
    }

    public ParentRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isAtTop() {
        // Before bindHeader there is no list, which counts as being at the top.
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    /**
     * True until the first page from the network is shown.
     */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows a loaded page: usable native data replaces the scenes, then the feeds follow them as
     * ChannelTabManager does for a channel tab (the feeds tab scene, else the first feeds page and
     * its attached page once the scenes are exhausted); an H5 takeover empties the list.
     */
    public void onDataLoaded(int cachePolicy, HomeResultModel data, String error, boolean fromCache,
                             boolean overWrite) {
        // An error leaves the list as it was, and the current exception page stays; a null adapter
        // means bindHeader has not run yet.
        if (!TextUtils.isEmpty(error) || adapter == null) {
            return;
        }
        // Must come first: reset re-enables the feeds, so a page that follows an H5 takeover,
        // which disabled them, can load its feeds again.
        feedsManager.reset();
        if (overWrite) {
            adapter.setScenes(Collections.emptyList(), false, false);
            feedsManager.setFeedsEnabled(false);
        } else {
            adapter.setScenes(data.scenes, data.hasMore, data.hasFeeds());
            // A feeds tab scene takes precedence over the first-page feeds; its config is the
            // first entry parsed from its dynamic resources, and setFeedsTab gets true for its
            // refresh flag only with a network result.
            if (data.hasFeedsTab()) {
                JSONArray resources = DynamicResourceParser.parse(data.feedsTabScene.dynamicResources, 0);
                if (resources != null && !resources.isEmpty()) {
                    feedsManager.setTabConfig(resources.getJSONObject(0));
                }
                adapter.setFeedsTab(homeContext, data.feedsTabScene, !fromCache, data.hasMore);
            } else {
                adapter.setFeedsState(data.hasMore || data.hasFeeds(), false);
                // The first feeds page is shown only once the scenes are exhausted; while hasMore
                // is true the feeds stay disabled for this load. Fewer than four scenes sets the
                // fewScenes flag, e.g. three scenes gives true.
                if (!data.hasMore && data.hasFeeds()) {
                    feedsManager.loadFirstPage(data.defaultTabFirstPage, data.attachPage,
                            data.scenes.size() < 4, !fromCache);
                } else {
                    feedsManager.setFeedsEnabled(false);
                }
            }
        }
        if (!fromCache) {
            firstLoad = false;
        }
        // The exception page is only hidden here, never shown; an empty result keeps whatever
        // setState showed.
        if (adapter.getDataCount() > 0) {
            exceptionLayout.hide();
        }
    }

    /**
     * Reloads the page, as a pull down would.
     */
    public void refresh() {
        // Starts the refreshing indicator itself, then takes the same steps as the pull-down
        // override.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }
        loading = true;
        if (scrollListener != null) {
            scrollListener.onRefreshRequested();
        }
    }

    /**
     * Ends the pull-down animation.
     */
    public void refreshLoading() {
        // Only the indicator stops; the loading flag is left as is, and stopLoading clears both.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    public void relayout() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
        // The pending callback is kept after it runs, so each relayout shows the stored result
        // again; it runs straight away, while the requested layout pass happens later.
        if (pendingCallback != null) {
            pendingCallback.run();
        }
    }

    /**
     * With top tabs shown, the native page may be empty without an exception page.
     */
    public void setEmptyMode(boolean emptyMode) {
        this.emptyMode = emptyMode;
    }

    public void setRefreshable(boolean refreshable) {
        if (swipeLayout != null) {
            swipeLayout.enablePullRefresh(refreshable);
        }
    }

    public void setState(int state, boolean retry) {
        loading = false;
        if (adapter != null) {
            // Only the empty state (2) is not flagged as an error on the adapter; states 0, 1, 3
            // and any other value are.
            adapter.setError(state != 2);
        }
        // Skipped before bindHeader, and for the empty state while emptyMode is on, so top tabs
        // can leave the native page blank.
        if (exceptionLayout == null || (emptyMode && state == 2)) {
            return;
        }
        switch (state) {
            case 0:
                exceptionLayout.show(EXCEPTION_NETWORK, true);
                break;
            case 2:
                exceptionLayout.show(EXCEPTION_EMPTY, true);
                break;
            // State 1, state 3 and any unknown value all show the error page.
            default:
                exceptionLayout.show(EXCEPTION_ERROR, true);
                break;
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Clears the flag and the pull-down indicator but not the adapter's loading state, which
     * finishLoad clears instead.
     */
    public void stopLoading() {
        loading = false;
        refreshLoading();
    }

    public void finishLoad() {
        loading = false;
        if (adapter != null) {
            adapter.setLoading(false);
        }
    }
}
