/*
 * Builds a recommendation list that is mounted as a footer of the cart list, and locates a screen
 * rectangle on a cart row for an in-site message animation. createRecommendView configures and
 * loads the list, and its first-action render result mounts or removes the footer. Scroll
 * listeners on both lists and an app bar offset listener share recommendEnabled, scrollDistance
 * and verticalOffset. These fields decide when to reset the inner list, collapse the app bar or
 * ask the host to refresh. The animation flow is showTarget, then startAnimation, which polls once
 * per frame until a row whose timeLimitActId matches is visible or 1200 ms pass. notifyTargetReady
 * delivers each request's callback at most once, with null after 5000 ms if nothing else resolved
 * it.
 */
package hema.location;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.bizcomponent.guess.RecommendFixedViewAdapter;
import com.garroto.hippo.bizcomponent.guess.RecommendRecyclerView;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.cart2.CartViewManager;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.view.CartRecommendRecyclerView;
import com.garroto.hippo.cart2.view.HMCartRecyclerView;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.message.IInSiteMessageAnimationTarget;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Cart-side animation target for recommend recycler view.
 */
public class CartRecommendTarget {

    /**
     * Assigned only through setCartRecyclerView; most methods return early while it is null.
     */
    private HMCartRecyclerView cartRecyclerView;
    private CartRecommendRecyclerView recommendRecyclerView;
    private AppBarLayout appBarLayout;

    /**
     * Absolute app bar offset in pixels, written by the bindAppBar listener; 0 means fully
     * expanded, and isStableLayout treats any other value as unstable.
     */
    public int verticalOffset;
    /**
     * Running sum of the cart list's dy, forced back to 0 whenever that list can no longer scroll
     * up.
     */
    public int scrollDistance;
    /**
     * Pixel value of 32 dp; it is compared with both scrollDistance and verticalOffset before the
     * app bar is collapsed.
     */
    public int expandThreshold = DensityUtils.dp2px(32);

    /**
     * Set true when the cart list itself moves or a reset runs, set false when the recommend list
     * scrolls on its own; both the inner reset and the animation target depend on it.
     */
    public boolean recommendEnabled = true;
    /**
     * Coalesces refresh requests so at most one posted runnable is pending.
     */
    private boolean refreshPending = false;
    private CartPresenter host;

    /**
     * This field and activityId hold the single open target request; showTarget sets them and
     * notifyTargetReady clears them.
     */
    private IInSiteMessageAnimationTarget.AnimationTargetCallback targetCallback;
    private String activityId;
    /**
     * Uptime in milliseconds after which checkVisibility stops waiting for a stable layout.
     */
    private long animationDeadline;
    /**
     * Reused buffer for the cart list's global visible rect; checkVisibility fills it and
     * findTargetRect clips against it.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Kept as one instance so removeCallbacks can cancel the exact runnable that was posted.
     */
    private final Runnable visibilityCheckTask = this::checkVisibility;
    private final Runnable dismissTask = () -> notifyTargetReady(null);

    /**
     * Create the recommend recycler view and bind listeners.
     *
     * @param context cart context
     * @param cartRecyclerView target recycler view
     * @param shopId active shop id
     * @param showData selects the biz code used for recommendations
     * @return recommend view
     */
    public CartRecommendRecyclerView createRecommendView(Context context, HMCartRecyclerView cartRecyclerView,
                                                         String shopId, boolean showData) {
        // Each call replaces the field, so later setters and listeners act on the newest view.
        recommendRecyclerView = new CartRecommendRecyclerView(context);
        recommendRecyclerView.setEnableUpdate(true);
        recommendRecyclerView.setEnableLoadMore(true);
        recommendRecyclerView.setAutoLoad(false);
        recommendRecyclerView.setPageSize(10);
        recommendRecyclerView.setShopId(shopId);
        recommendRecyclerView.setTriggerItemIds(CartDataManager.getInstance().getTriggerItemIds());
        recommendRecyclerView.setHeaderLeftText("为你推荐");
        recommendRecyclerView.setShowHeader(true);
        recommendRecyclerView.setFocusableInTouchMode(false);
        recommendRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Must follow construction because setBizCode does nothing while the field is null.
        setBizCode(showData);
        recommendRecyclerView.setNestedScrollingEnabled(false);

        recommendRecyclerView.setRenderDataCallback(new RecommendRecyclerView.RenderDataCallback() {
            @Override
            public void onRenderSuccess(int action, List<? extends BizData> bizDataList) {
                // Only renders reported with action 1 change mounting; other actions leave the
                // footer as it is.
                if (action == 1) {
                    attachRecommend(cartRecyclerView);
                }
            }

            @Override
            public void onRenderError(int action, MtopResponse response) {
                if (action == 1) {
                    detachRecommend(cartRecyclerView);
                }
            }

            @Override
            public void onRenderStart(int action) {
            }
        });

        // If setHost ran earlier and the host is managing, this initial load is skipped.
        loadRecommend();
        // Relies on the field assigned above; called earlier it would return without binding.
        bindRecommendScroll();
        return recommendRecyclerView;
    }

    /**
     * Place recommend view inside cart list.
     *
     * @param cartRecyclerView target recycler view
     */
    private void placeRecommend(HMCartRecyclerView cartRecyclerView) {
        // Undoes the GONE set by detachRecommend, so a re-mounted footer is shown again.
        if (recommendRecyclerView.getVisibility() == View.GONE) {
            recommendRecyclerView.setVisibility(View.VISIBLE);
        }
        // Guards against adding the same footer twice on repeated success callbacks or
        // switchRecommend calls.
        if (!cartRecyclerView.hasFooter(recommendRecyclerView)) {
            ViewGroup.LayoutParams layoutParams = recommendRecyclerView.getLayoutParams();
            if (layoutParams != null) {
                // The footer is as tall as the cart list's measured height, so it fills one
                // viewport; before measurement this height is 0.
                layoutParams.height = cartRecyclerView.getMeasuredHeight();
                recommendRecyclerView.setLayoutParams(layoutParams);
            } else {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cartRecyclerView.getMeasuredHeight());
                recommendRecyclerView.setLayoutParams(layoutParams);
            }
            // Links the two lists in both directions so scrolling can hand over between parent and
            // footer.
            cartRecyclerView.setNestedScrollChild(recommendRecyclerView);
            recommendRecyclerView.setNestedScrollParent(cartRecyclerView);
            cartRecyclerView.addFooter(recommendRecyclerView);
        }
    }

    /**
     * Mount recommend view to cart list.
     *
     * @param cartRecyclerView target recycler view
     */
    private void attachRecommend(HMCartRecyclerView cartRecyclerView) {
        placeRecommend(cartRecyclerView);
    }

    /**
     * Detach recommend view from cart list.
     *
     * @param cartRecyclerView target recycler view
     */
    public void detachRecommend(HMCartRecyclerView cartRecyclerView) {
        if (cartRecyclerView == null) {
            return;
        }
        if (recommendRecyclerView != null && cartRecyclerView.hasFooter(recommendRecyclerView)) {
            // Hidden before removal so that placeRecommend's visibility check restores it on the
            // next mount.
            recommendRecyclerView.setVisibility(View.GONE);
            cartRecyclerView.removeFooter(recommendRecyclerView);
        }
    }

    /**
     * Toggle recommend mount.
     *
     * @param isLogin true to detach, false to mount
     */
    public void switchRecommend(boolean isLogin) {
        // Uses the field, not a parameter, so setCartRecyclerView must have run first.
        if (cartRecyclerView == null || recommendRecyclerView == null) {
            return;
        }
        if (isLogin) {
            detachRecommend(cartRecyclerView);
        } else {
            placeRecommend(cartRecyclerView);
        }
    }

    /**
     * Each call registers another listener; setCartRecyclerView calls it on every assignment.
     */
    public void bindCartScroll() {
        if (cartRecyclerView == null) {
            return;
        }
        cartRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the top with room below means the user returned to the start of the cart, so
                // the inner list is reset.
                if (!recyclerView.canScrollVertically(-1)
                        && recyclerView.canScrollVertically(1)) {
                    resetRecommend();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recommendEnabled && getRecommendRecyclerView() != null
                            && getRecommendRecyclerView().canScrollVertically(-1)) {
                        resetScroll();
                    }
                    // A refresh is requested when the footer has no data or the cart list has not
                    // reached its bottom.
                    if (getRecommendRecyclerView() == null || getRecommendRecyclerView().isDataEmpty()
                            || getCartRecyclerView() == null || !getCartRecyclerView().isAtBottom()) {
                        requestRefresh();
                    }
                }

                // Example with a 96 px threshold: scrollDistance 120 and verticalOffset 40
                // collapse the app bar without animation; with offset 100 it is left alone.
                if (scrollDistance >= expandThreshold && verticalOffset < expandThreshold && getAppBarLayout() != null) {
                    getAppBarLayout().setExpanded(false, false);
                }

                if (!recyclerView.canScrollVertically(-1)) {
                    scrollDistance = 0;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls give negative dy and reduce the sum, so it tracks net travel.
                scrollDistance += dy;
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollDistance = 0;
                }
                // Any real movement of the outer list hands control back from the inner list.
                if (dy != 0) {
                    recommendEnabled = true;
                }
                // Runs on every scroll frame that lands at the top, but requestRefresh coalesces
                // the repeated calls.
                if (recommendEnabled && !recyclerView.canScrollVertically(-1)
                        && recyclerView.canScrollVertically(1)) {
                    resetRecommend();
                    requestRefresh();
                }
            }
        });
    }

    public void resetRecommend() {
        recommendEnabled = true;
        resetScroll();
        scrollDistance = 0;
    }

    /**
     * Bind scroll callbacks for recommend view.
     */
    public void bindRecommendScroll() {
        if (recommendRecyclerView == null) {
            return;
        }
        recommendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the inner list stops away from its top while control belongs to the cart
                // list, it is scrolled back.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recommendEnabled
                        && recyclerView.canScrollVertically(-1)) {
                    resetScroll();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The inner list moved by itself, so outer-driven resets and the animation target
                // are disabled until the cart list moves.
                if (dy != 0) {
                    recommendEnabled = false;
                }
            }
        });
    }

    /**
     * Posts a single pending refresh request to the host.
     */
    private void requestRefresh() {
        // Calls made before the posted runnable runs are dropped, so a burst of scroll events
        // yields one host.syncPendingRefresh.
        if (cartRecyclerView == null || refreshPending) {
            return;
        }
        refreshPending = true;
        cartRecyclerView.post(() -> {
            // Cleared before calling the host, so a request made during syncPendingRefresh is
            // queued again instead of lost.
            refreshPending = false;
            if (host != null) {
                host.syncPendingRefresh();
            }
        });
    }

    /**
     * Reset recommend scroll position.
     */
    public void resetScroll() {
        if (cartRecyclerView == null) {
            return;
        }
        if (recommendRecyclerView != null) {
            // The inner list returns to position 0 only when the cart list is not at its bottom;
            // syncWithParent runs either way.
            if (!cartRecyclerView.isAtBottom()) {
                recommendRecyclerView.scrollToPosition(0);
            }
            recommendRecyclerView.syncWithParent(cartRecyclerView);
        }
        recommendEnabled = true;
    }

    public boolean isRecommendEnabled() {
        return recommendEnabled;
    }

    public void refreshBizCode(boolean showData) {
        setBizCode(showData);
        loadRecommend();
    }

    public void setBizCode(boolean showData) {
        if (recommendRecyclerView != null) {
            // showData picks one of two biz codes; the change takes effect on the next load, as
            // refreshBizCode does.
            recommendRecyclerView.setBizCode(showData ? "cart_all_dis" : "CART_RECOMMEND");
        }
    }

    public void updateTriggerItemIds() {
        if (recommendRecyclerView != null) {
            recommendRecyclerView.setTriggerItemIds(CartDataManager.getInstance().getTriggerItemIds());
        }
    }

    public void loadRecommend() {
        // No load while the host reports it is managing; a later loadRecommend or refreshBizCode
        // call must load it.
        if (host != null && host.isManaging()) {
            return;
        }
        if (recommendRecyclerView != null) {
            recommendRecyclerView.loadData();
        }
    }

    public void setShopId(String shopId) {
        if (recommendRecyclerView != null) {
            recommendRecyclerView.setShopId(shopId);
        }
    }

    public void setHost(CartPresenter host) {
        this.host = host;
    }

    public void setCartRecyclerView(HMCartRecyclerView recyclerView) {
        // Binding here means scroll tracking starts only once a cart list is supplied.
        this.cartRecyclerView = recyclerView;
        bindCartScroll();
    }

    public boolean showTarget(JSONObject params, IInSiteMessageAnimationTarget.DismissAction dismissAction,
                              IInSiteMessageAnimationTarget.AnimationTargetCallback callback) {
        // Ends any earlier request first, so its callback receives null before the new one is
        // stored.
        dismiss();
        if (callback == null) {
            return false;
        }
        // An unusable request is answered with null right away and reported as not shown.
        if (cartRecyclerView == null || params == null || TextUtils.isEmpty(params.getString("elementId"))) {
            callback.onTargetReady(null);
            return false;
        }
        activityId = params.getString("elementId");
        targetCallback = callback;
        // Resolves the request with null after 5000 ms unless startAnimation's polling or dismiss
        // resolves it sooner.
        cartRecyclerView.postDelayed(dismissTask, 5000);
        return true;
    }

    public void startAnimation() {
        if (targetCallback == null) {
            return;
        }
        if (host == null || cartRecyclerView == null || TextUtils.isEmpty(activityId)) {
            notifyTargetReady(null);
            return;
        }
        // Gives the polling loop 1200 ms from now to wait for a stable layout and a visible row.
        animationDeadline = SystemClock.uptimeMillis() + 1200;
        scheduleVisibilityCheck();
    }

    private void scheduleVisibilityCheck() {
        if (cartRecyclerView != null) {
            // Removing first keeps at most one check pending; postOnAnimation runs it on the next
            // frame.
            cartRecyclerView.removeCallbacks(visibilityCheckTask);
            cartRecyclerView.postOnAnimation(visibilityCheckTask);
        }
    }

    private boolean isStableLayout() {
        // A layout in progress, a pending layout, a moving list, a partly collapsed app bar or
        // running item animations all count as unstable.
        if (cartRecyclerView.isComputingLayout() || cartRecyclerView.isLayoutRequested()
                || !cartRecyclerView.isLaidOut() || cartRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || verticalOffset != 0) {
            return false;
        }
        RecyclerView.ItemAnimator itemAnimator = cartRecyclerView.getItemAnimator();
        return itemAnimator == null || !itemAnimator.isRunning();
    }

    private void checkVisibility() {
        if (targetCallback == null) {
            return;
        }
        // Conditions that rule out showing the target end the request immediately with null.
        if (host == null || cartRecyclerView == null || !canShowRecommend() || !recommendEnabled) {
            notifyTargetReady(null);
            return;
        }

        boolean deadlineReached = SystemClock.uptimeMillis() >= animationDeadline;
        // Before the deadline, an unstable layout just waits another frame; after it, the lookup
        // is tried anyway.
        if (!isStableLayout() && !deadlineReached) {
            scheduleVisibilityCheck();
            return;
        }

        Rect targetRect = null;
        if (cartRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) cartRecyclerView.getLayoutManager();
            visibleRect.setEmpty();
            // During a smooth scroll or when the cart list is off screen, targetRect stays null.
            if (!layoutManager.isSmoothScrolling() && cartRecyclerView.getGlobalVisibleRect(visibleRect)) {
                targetRect = findTargetRect(layoutManager, layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition());
            }
        }

        // With no rectangle found, polling continues until the deadline; a check after it reports
        // null.
        if (targetRect == null && !deadlineReached) {
            scheduleVisibilityCheck();
            return;
        }
        notifyTargetReady(targetRect);
    }

    private Rect findTargetRect(LinearLayoutManager layoutManager, int firstVisibleItem, int lastVisibleItem) {
        // Only a RecommendFixedViewAdapter wrapping a RecyclerViewAdapter exposes the rows
        // searched here; any other adapter gives null.
        if (firstVisibleItem == RecyclerView.NO_POSITION
                || !(cartRecyclerView.getAdapter() instanceof RecommendFixedViewAdapter)) {
            return null;
        }
        RecommendFixedViewAdapter recommendAdapter = (RecommendFixedViewAdapter) cartRecyclerView.getAdapter();
        if (!(recommendAdapter.getInnerAdapter() instanceof RecyclerViewAdapter)) {
            return null;
        }
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recommendAdapter.getInnerAdapter();
        List<IDMComponent> items = adapter.a();
        if (items == null) {
            return null;
        }
        int firstIndex = Math.max(firstVisibleItem, 0);
        // Clamps to the inner list, since visible positions can include footer rows past it; for
        // example, last visible 12 with 10 items stops at index 9.
        int lastIndex = Math.min(lastVisibleItem, items.size() - 1);
        for (int index = firstIndex; index <= lastIndex; index++) {
            JSONObject comp = CartDataUtils.getFields(items.get(index));
            // The first matching row decides the outcome; if that row is not visible, null is
            // returned without searching further.
            if (comp != null && TextUtils.equals(comp.getString("timeLimitActId"), activityId)) {
                View view = layoutManager.findViewByPosition(index);
                Rect viewVisibleRect = new Rect();
                if (view == null || !view.getGlobalVisibleRect(viewVisibleRect)) {
                    return null;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A 100 by 18 dp box, offset 135 dp right and 12 dp down from the row's screen
                // origin.
                Rect targetRect = new Rect(location[0] + DensityUtils.dp2px(135),
                        location[1] + DensityUtils.dp2px(12),
                        location[0] + DensityUtils.dp2px(235),
                        location[1] + DensityUtils.dp2px(30));
                // Rect.intersect shrinks targetRect in place, so the result is clipped to both the
                // row's and the list's visible areas.
                if (!targetRect.intersect(viewVisibleRect) || !targetRect.intersect(visibleRect)) {
                    return null;
                }
                return targetRect;
            }
        }
        return null;
    }

    private boolean canShowRecommend() {
        // Requires the cart page, the host count not being blocked, no discount view shown and,
        // with a CartViewManager, edit mode off.
        return host != null && cartRecyclerView != null && CartHelper.isCartPage()
                && !TabUtils.getInstance().isBlocked(host.count)
                && !CartCalculator.getInstance().discountViewShown
                && !(host.getViewManager() instanceof CartViewManager
                && ((CartViewManager) host.getViewManager()).isEditMode());
    }

    public boolean isReadyToShow() {
        // Also requires the cart list to be at its top, since scrollDistance is 0 only there.
        return canShowRecommend() && recommendEnabled && scrollDistance == 0;
    }

    public void dismiss() {
        notifyTargetReady(null);
    }

    private void notifyTargetReady(Rect targetRect) {
        // State is cleared before the callback runs, so a dismiss issued from inside it finds
        // nothing and cannot notify twice.
        IInSiteMessageAnimationTarget.AnimationTargetCallback callback = targetCallback;
        targetCallback = null;
        activityId = null;
        if (cartRecyclerView != null) {
            // Both the polling check and the 5000 ms timer are cancelled, so neither can fire for
            // a finished request.
            cartRecyclerView.removeCallbacks(visibilityCheckTask);
            cartRecyclerView.removeCallbacks(dismissTask);
        }
        if (callback != null) {
            callback.onTargetReady(targetRect);
        }
    }

    public void onTargetRemoved() {
        dismiss();
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public void bindAppBar(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        if (this.appBarLayout != null) {
            this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // AppBarLayout reports 0 or negative offsets while collapsing; the absolute
                    // value is stored for comparisons.
                    verticalOffset = Math.abs(offset);
                }
            });
        }
    }

    public CartRecommendRecyclerView getRecommendRecyclerView() {
        return recommendRecyclerView;
    }

    public HMCartRecyclerView getCartRecyclerView() {
        return cartRecyclerView;
    }
}
