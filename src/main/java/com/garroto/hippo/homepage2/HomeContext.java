/*
 * The home page implements this interface so its managers and delegates can reach its activity,
 * lists, header and listener registries without knowing the page class. The default methods are
 * built only on the abstract ones. isActive is the negation of isActivityGone. The three add
 * defaults pass their argument to the general add method of the same family, so an implementer
 * keeps one registry per family.
 */
package com.garroto.hippo.homepage2;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;

import hema.location.HomeStateListener;
import hema.location.HomeStateObserver;
import hema.location.PageLifecycleListener;
import hema.location.PageScrollListener;
import hema.location.PullOffsetObserver;
import hema.location.RefreshObserver;

/**
 * The home page as its managers and delegates see it: its activity, list, header, loading and
 * the listeners of its state, scrolling and lifecycle.
 */
public interface HomeContext {
    android.content.Context getContext();

    /**
     * True until isActivityGone reports the activity gone, so implementers only have to answer
     * isActivityGone.
     */
    default boolean isActive() {
        return !isActivityGone();
    }

    Activity getHostActivity();

    <T extends TrackFragmentActivity> T getTrackActivity();

    Object getHostObject();

    boolean isActivityGone();

    String getPageCode();

    void refreshList();

    /**
     * HomePageProviderImpl.refresh calls this with (true, false) on its registered host, but only
     * when that host implements this interface.
     */
    void refreshPage(boolean changeUi, boolean loadMore);

    void onAppear2Ready();

    void onPostInit();

    void updateConfig(JSONObject config);

    /**
     * BannerDelegate checks the result for null and for a HomePageAdapter before it redraws the
     * banner row.
     */
    ParentRecyclerView getListRecyclerView();

    ParentRecyclerView getScrollableRecyclerView();

    boolean shouldShowSimilarItems();

    View findSceneView(String sceneKey, String subKey);

    boolean isAtTop();

    void resetHeader();

    boolean isHeaderExpanded();

    void setExpanded(boolean expand);

    void refreshHeader();

    void addHomeStateListener(HomeStateListener listener);

    void removeHomeStateListener(HomeStateListener listener);

    void addLifecycleListener(PageLifecycleListener listener);

    void removeLifecycleListener(PageLifecycleListener listener);

    void addPageListener(PageScrollListener listener);

    /**
     * This compiles because a StateListener is a HomeStateListener, so removeHomeStateListener can
     * later take it out of the same registry.
     */
    default void addStateListener(HomeStateObserver.StateListener listener) {
        addHomeStateListener(listener);
    }

    /**
     * A RefreshObserver.Callback is a PageLifecycleListener, so it goes into the lifecycle
     * registry.
     */
    default void addRefreshCallback(RefreshObserver.Callback callback) {
        addLifecycleListener(callback);
    }

    /**
     * A PullOffsetObserver.Callback is a PageScrollListener, so it goes into the page scroll
     * registry.
     */
    default void addPullOffsetCallback(PullOffsetObserver.Callback callback) {
        addPageListener(callback);
    }
}
