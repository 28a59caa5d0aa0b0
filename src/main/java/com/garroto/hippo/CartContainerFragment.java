/*
 * Hosts the cart as a child fragment and, when a feature switch is on, an "often buy" child behind
 * a tab strip, swapping between them with hide and show transactions. onViewCreated finds the
 * views, adds the children and wires the listeners. The cart child then calls back through a
 * NoticeListener and an AtmosphereCallback to rebuild tabs, undo a failed tab switch, show or hide
 * the manage button, and repaint the background and theme. The tab state in currentTab, lastTab
 * and currentTabKey is shared by switchTab, the tab click listener and those callbacks. Between
 * onAppear and onDisappear the fragment is registered with ReachRouter, so matched pushed elements
 * reach the cart child on the main thread within a bounded wait. In-site message animation
 * requests are answered by locating a target element inside the cart.
 */
package com.garroto.hippo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.bizcomponent.oftenbuy.BizOftenBuyFragmentV2;
import com.garroto.hippo.bizcomponent.oftenbuy.OftenBuyListener;
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.cart2.CartConfig;
import com.garroto.hippo.cart2.cache.HMCartCacheHelper;
import com.garroto.hippo.cart2.data.CartDataManager;
import com.garroto.hippo.cart2.view.notice.CartMsgNoticeView;
import com.garroto.hippo.cart2.view.notice.NoticeListener;
import com.garroto.hippo.message.IInSiteMessageAnimationTarget;
import com.garroto.hippo.navigation2.BaseTabContentFragment;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.tab.HMPagerSliding;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AtmosphereCallback;
import hema.location.AtmosphereConfig;
import hema.location.CartDisplayFlags;
import hema.location.CartFreeSendManager;
import hema.location.CartHelper;
import hema.location.CartSpm;
import hema.location.CartSwitches;
import hema.location.CartTracker;
import hema.location.DensityUtils;
import hema.location.FontSizeUtils;
import hema.location.NetworkUtils;
import hema.location.ReachContext;
import hema.location.ReachListener;
import hema.location.ReachPattern;
import hema.location.ReachRouter;
import hema.location.ResultCallback4;
import hema.location.StatusBarHelper;
import hema.location.TabAdapter;
import hema.location.TabInfo;
import hema.location.TabUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 购物车容器Tab页，用来装载购物车和凑单页面
 */
public class CartContainerFragment extends BaseTabContentFragment implements View.OnClickListener, IInSiteMessageAnimationTarget, ReachListener {


    /**
     * Always created in setupChildFragments and added visible, so it is the first child in
     * currentFragment.
     */
    private Cart2Fragment cartFragment;
    /**
     * Only created when featureEnabled; recreateOftenBuy can replace it with a fresh instance
     * later.
     */
    public BizOftenBuyFragmentV2 oftenBuyFragment;
    /**
     * The child that is visible now; showFragment hides it before showing another, so it must
     * always point at the shown child.
     */
    private Fragment currentFragment;
    private TabAdapter tabAdapter;
    private HMPagerSliding tabLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout bottomLayout;

    private TextView manageTitle;
    private TextView manageButton;
    private TextView locationText;
    private TextView favoriteButton;
    private View locationDetailContainer;
    private HMIconFontTextView backIcon;
    private HMIconFontTextView homeIcon;
    private HMTUrlImageView backgroundImageView;

    /**
     * Last address accepted by onAddressChanged; on the next onAppear it is passed to the cart
     * child as both source id and shop id.
     */
    private String lastAddress;
    /**
     * Background URL last applied by the atmosphere callback; updateBackground compares against it
     * to avoid reloading the same image.
     */
    private String bgImageUrl;
    /**
     * Cached tab names; setupTabs rebuilds the strip only when this is null or differs from
     * TabUtils' last names. recreateOftenBuy nulls it to force a rebuild.
     */
    private List<String> tabNames;
    /**
     * Atmosphere key last applied; a callback repeating the same key is ignored.
     */
    private String selectedKey;
    /**
     * Read from the "cartType" argument (default 0) and only passed on to tracking calls.
     */
    private int cartType;
    /**
     * Recommendation source id from the last onRecommendChanged; a different id re-arms the
     * one-time exposure report.
     */
    private String lastCartId = "";
    /**
     * Key of the tab last switched to. It is only written when the cart presenter exists, and it
     * is compared with the key TabUtils now reports for currentTab to detect a changed tab config.
     */
    private String currentTabKey;

    /**
     * Last tab known to be good; a failed switch reported through onTabSwitched(false) goes back
     * to it.
     */
    private int lastTab;
    private int currentTab;

    /**
     * True while the often-buy tab carries a recommendation badge. Opening that tab clears it
     * after it has been used for tracking.
     */
    private boolean pendingNotice;

    /**
     * Guard for reportOnce; reset only when the recommendation source id changes.
     */
    private boolean reported;
    /**
     * Whether the current tab has valid or invalid items. The manage button shows only when this
     * and manageAllowed are both true.
     */
    private boolean hasCartItems = true;
    /**
     * Written only by onManageStateChanged, so a dismiss request from the cart child keeps the
     * button hidden across tab switches.
     */
    private boolean manageAllowed = true;
    /**
     * Set by markNeedRefresh for a logged-in session; onAppear asks the cart child to refresh
     * while it is set.
     */
    private boolean needRefresh;

    /**
     * Set by onAddressChanged and consumed, then cleared, by the next onAppear.
     */
    private boolean addressChanged;
    /**
     * Becomes true once refreshLocationText swaps the back icon for the home icon; dismissGuide
     * only navigates home when it is set.
     */
    public boolean leftBackHidden;
    /**
     * Taken from the "isNeedLeftBack" argument that newInstance writes.
     */
    public boolean needLeftBack;
    /**
     * recreateOftenBuy does nothing until the first onAppear has set this.
     */
    private boolean hasAppeared;
    /**
     * Theme flag last painted, stored as text; applyTheme returns early while the flag is
     * unchanged.
     */
    private String lastDarkMode = "";

    /**
     * Read once at construction. When false the tab strip and the often-buy child never exist, and
     * every tab-related method returns at once.
     */
    private final boolean featureEnabled = CartHelper.isFeatureOn();


    /**
     * Writes the flag into the caller's bundle itself, which must be non-null; the same bundle
     * later goes to both child fragments.
     */
    public static Fragment newInstance(boolean isNeedLeftBack, Bundle arguments) {
        arguments.putBoolean("isNeedLeftBack", isNeedLeftBack);
        Fragment fragment = new CartContainerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.cart2_container_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroy.
        CartDataManager.getInstance().register(this);

        Bundle arguments = getArguments();
        if (null != arguments) {
            cartType = arguments.getInt("cartType", 0);
        }
        backgroundImageView = view.findViewById(R.id.cart_bg_view);
        tabLayout = view.findViewById(R.id.cart2_container_tab_layout);
        appBarLayout = view.findViewById(R.id.car_app_bar_layout);
        bottomLayout = view.findViewById(R.id.hm_cart2_bottom_layout);
        manageTitle = view.findViewById(R.id.hm_cart2_container_manage_title);
        manageButton = view.findViewById(R.id.hm_cart2_container_manage);
        manageButton.setOnClickListener(this);
        favoriteButton = view.findViewById(R.id.hm_cart2_container_favorite);

        /**
         * 添加购物车定位组件
         */
        locationDetailContainer = view.findViewById(R.id.cart_location_detail_view);
        locationText = view.findViewById(R.id.cart_location_detail);
        backIcon = view.findViewById(R.id.cart2_container_icon_back);
        homeIcon = view.findViewById(R.id.cart2_container_icon_homepage);
        // Runs before needLeftBack is read below, so on a first view creation refreshLocationText
        // leaves the back and home icons as they are.
        initLocationView();
        if (null != getArguments()) {
            needLeftBack = getArguments().getBoolean("isNeedLeftBack", false);
        }
        leftBackHidden = false;
        if (needLeftBack) {
            backIcon.setVisibility(View.VISIBLE);
            homeIcon.setVisibility(View.GONE);
            backIcon.setOnClickListener(this);
            homeIcon.setOnClickListener(this);
            // setTabMargin adds 12, so 25 gives a 37dp left margin to clear the back icon; the
            // else branch gives 30dp.
            setTabMargin(25);
        } else {
            setTabMargin(18);
        }
        // Must run before setupListeners and setupTabs. Tab clicks and setupTabs call switchTab,
        // which needs both children and currentFragment in place.
        setupChildFragments();
        setupListeners();
        initTextSizes();
        applyTheme();
        if (!featureEnabled) {
            tabLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        } else {
            // Reloads the tab config before setupTabs compares names, so the strip reflects the
            // latest config.
            TabUtils.getInstance().reloadConfig();
            setupTabs();
            updateTabViews();
        }
    }

    /**
     * Large font gives 18sp, otherwise 14sp, for the manage, location and favorite text. Any
     * exception is swallowed so view setup continues.
     */
    private void initTextSizes() {
        try {
            //字体样式设置大字体
            AccessibilityChecker.applyFontStyle(favoriteButton);
            AccessibilityChecker.applyFontStyle(backIcon);
            AccessibilityChecker.applyFontStyle(homeIcon);
            AccessibilityChecker.applyFontStyle(manageButton);
            final int textSize = FontSizeUtils.isLargeFont() ? 18 : 14;
            manageButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            locationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            favoriteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } catch (Exception ignore) {
        }
    }

    /**
     * Rebuilds the strip on the first call or when the names changed, reporting exposure for each
     * tab with a track param and noting the last tab flagged selected. It then returns to tab 0
     * when a flagged tab differs from currentTab, or when a non-zero currentTab now has a
     * different key. Example: currentTab 2 whose key changed after a config reload leads to
     * switchTab(0, true).
     */
    private void setupTabs() {
        if (!featureEnabled) {
            return;
        }
        if (tabAdapter == null) {
            tabAdapter = new TabAdapter(getContext());
        }
        // Stays -1 when no tab is flagged selected or when the strip was not rebuilt.
        int selectedIndex = -1;
        if (tabNames == null || !tabNames.equals(TabUtils.getInstance().getLastTabNames())) {
            tabNames = TabUtils.getInstance().getTabNames();
            tabLayout.addTabs(tabNames, tabAdapter);
            List<TabInfo> tabInfoList = TabUtils.getInstance().getTabInfoList();
            if (tabInfoList != null) {
                for (int i = 0; i < tabInfoList.size(); i++) {
                    TabInfo tabInfo = tabInfoList.get(i);
                    if (tabInfo.getTrackParam() != null) {
                        CartTracker.trackExposure(tabInfo.getTrackParam());
                    }
                    if (tabInfo.selected) {
                        selectedIndex = i;
                    }
                }
            }
        }
        //有被选中的页卡，或当前页卡已变化，则重新切换到第一个页卡
        if ((selectedIndex != -1 && selectedIndex != currentTab)
                || (currentTab != 0 && !TextUtils.equals(TabUtils.getInstance().getTabKey(currentTab), currentTabKey))) {
            switchTab(0, true);
        }
    }

    /**
     * The tab and app bar listeners are only attached when featureEnabled, because those views are
     * hidden otherwise.
     */
    private void setupListeners() {
        favoriteButton.setOnClickListener(this);
        if (featureEnabled) {
            tabLayout.setOnTabClickListener(new HMPagerSliding.OnTabClickListener() {
                @Override
                public void onTabClick(int index) {
                    //若重复点击相同Tab，则不进行任何操作
                    if (currentTab == index
                            && TextUtils.equals(TabUtils.getInstance().getTabKey(index), currentTabKey)) {
                        return;
                    }
                    switchTab(index, true);
                    // The buzz feedback follows the switch and only runs for a real change, since
                    // repeats returned above.
                    final IBuzzProvider provider = ServiceLocator.getInstance().getService(IBuzzProvider.class);
                    if (provider != null) {
                        provider.triggerBuzz(CartContainerFragment.this.getContext(), "Page_Cart");
                    }
                }
            });
            // Pull-to-refresh in the cart is enabled only while the app bar is fully expanded
            // (offset 0); any collapse disables it.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (null != cartFragment) {
                        cartFragment.setRefreshEnabled(0 == verticalOffset);
                    }
                }
            });
        }

        try {
            // Registered only if the cart tab is selected at setup time and the registry exists.
            // Each bottom tab change dismisses the cart coupon, and errors here are swallowed.
            if (CartHelper.isCartTabSelected() && com.garroto.hippo.navigation2.TabListenerRegistry.getInstance() != null) {
                com.garroto.hippo.navigation2.TabListenerRegistry.getInstance().addTabChangeListener(new com.garroto.hippo.navigation2.TabChangeListener() {
                    @Override
                    public void onTabChanged(int oldIndex, com.garroto.hippo.navigation2.TabState oldTabState) {
                        if (cartFragment != null && cartFragment.cartPresenter != null) {
                            cartFragment.cartPresenter.dismissCoupon();

                            // If manage mode is on and the previous bottom tab code is not "CART",
                            // the manage click is replayed to leave manage mode.
                            if (cartFragment.cartPresenter.isManaging()
                                    && oldTabState != null && !TextUtils.equals(oldTabState.tabCode, "CART") && manageButton != null) {
                                // performClick goes through onClick, so the button text, header
                                // views and cart mode all flip together.
                                manageButton.performClick();
                            }
                        }
                    }
                });
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Sets currentTab before highlighting and swaps the visible child. For the often-buy tab it
     * clears the badge and records lastTab at once. For cart tabs lastTab is only confirmed later
     * through onTabSwitched. notifyPresenter false updates the presenter without reloading; the
     * rollback path uses it so returning to lastTab does not trigger another reload.
     */
    private void switchTab(int index, boolean notifyPresenter) {
        if (!featureEnabled) {
            return;
        }
        currentTab = index;
        highlightTab(index);

        //判断是否是凑单tab
        if (TabUtils.getInstance().isOftenBuyTab(index)) {
            showFragment(oftenBuyFragment);
            //如果有红点则消除
            if (pendingNotice) {
                // Only clears when a badge was pending. The tracking call below still reports
                // whether one was pending before pendingNotice is reset.
                CartDisplayFlags.clearRedDot();
                updateTabLabel(1, "");
            }
            CartTracker.trackOftenBuy(pendingNotice ? "1" : "0");
            pendingNotice = false;
            CartFreeSendManager.getInstance().dismiss();
            // The often-buy tab needs no cart reload to confirm it, so it becomes the rollback
            // target immediately.
            lastTab = currentTab;
        } else { //否则为购物车tab
            showFragment(cartFragment);
        }

        //判断购物车tab是否有有效或无效数据
        boolean isCartValid = TabUtils.getInstance().hasValidItems(index);
        boolean isCartInvalid = TabUtils.getInstance().hasInvalidItems(index);

        // A tab counts as having items if either valid or invalid items exist; this feeds both the
        // manage button and the presenter's autoSelect.
        hasCartItems = isCartValid || isCartInvalid;

        //动态处理管理按钮的显示
        if (hasCartItems && manageAllowed) {
            manageButton.setVisibility(View.VISIBLE);
        } else {
            manageButton.setVisibility(View.GONE);
        }

        //向购物车的子页面通知Tab的切换
        if (null != cartFragment && null != cartFragment.cartPresenter) {
            cartFragment.cartPresenter.autoSelect = isCartValid || isCartInvalid;
            cartFragment.cartPresenter.notifySubmitter();
            currentTabKey = TabUtils.getInstance().getTabKey(index);
            cartFragment.cartPresenter.setTabKey(TabUtils.getInstance().getTabType(index));
            cartFragment.cartPresenter.setCount(currentTab);
            if (notifyPresenter) {
                if (null != cartFragment.cartRecyclerView) {
                    // Marks the list for reset so the reloaded tab data starts fresh.
                    cartFragment.cartRecyclerView.setNeedReset(true);
                }
                if (!TabUtils.getInstance().isOftenBuyTab(index)) {
                    // The delayed loading view is skipped on the often-buy tab, where the cart
                    // child is hidden.
                    cartFragment.showLoadingDelayed();
                }
                // The reload result comes back through NoticeListener.onTabSwitched, which either
                // confirms lastTab or rolls back.
                cartFragment.setNoticePending(true);
                cartFragment.reloadData();
                if (null != cartFragment.cartScrollHelper) {
                    cartFragment.cartScrollHelper.refreshBizCode(isCartInvalid);
                }
            }
        }
        if (null != TabUtils.getInstance().getTabTrackInfo(index)) {
            CartTracker.trackExposure(TabUtils.getInstance().getTabTrackInfo(index));
        }
    }

    /**
     * Does nothing unless the strip has more tabs than currentIndex. Otherwise every tab is
     * restyled, with only the one at currentIndex marked selected; for example index 3 on a
     * three-tab strip changes nothing.
     */
    public void highlightTab(int currentIndex) {
        if (!featureEnabled) {
            return;
        }
        if (tabLayout != null && tabLayout.getTabCount() > currentIndex) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                View tab = tabLayout.getTabViewAt(i);
                TabUtils.getInstance().updateTabSelected(tab, i == currentIndex, i);
            }
        }
    }

    /**
     * The cart child is added visible and the often-buy child is added hidden. Both receive the
     * same arguments bundle, and setupCallbacks runs last because it needs cartFragment.
     */
    private void setupChildFragments() {
        Bundle arguments = getArguments();
        cartFragment = new Cart2Fragment();
        cartFragment.setArguments(arguments);
        cartFragment.setBottomLayout(bottomLayout);
        cartFragment.setAppBarLayout(appBarLayout);
        addChildFragment(cartFragment, TabUtils.CART_TAG, false);
        if (featureEnabled) {
            oftenBuyFragment = BizOftenBuyFragmentV2.newInstance(arguments);
            setupOftenBuy();
            addChildFragment(oftenBuyFragment, TabUtils.OFTEN_BUY_TAG, true);
        }
        currentFragment = cartFragment;
        setupCallbacks();
    }

    /**
     * commitAllowingStateLoss avoids an exception after state has been saved, at the cost that the
     * add may be lost if the host state is restored.
     */
    private void addChildFragment(Fragment fragment, String tag, boolean hide) {
        if (null == fragment) {
            return;
        }
        if (hide) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .hide(fragment)
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment) {
        // Skips a no-op swap, a missing child, and the case where this fragment is not attached
        // and has no usable child manager.
        if (fragment == currentFragment || fragment == null || !isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(fragment)
                .commitAllowingStateLoss();
        // Updated right after commit so later swaps hide the right child even before the
        // transaction has executed.
        currentFragment = fragment;
    }

    /**
     * Used by recreateOftenBuy so it does not run transactions on a finishing or destroyed
     * activity.
     */
    private boolean isActivityAlive() {
        final FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The listener feeds the one-time exposure report and the often-buy badge. A badge is only set
     * when red dots are enabled and the source id is non-empty; otherwise the badge is cleared
     * with an empty label.
     */
    private void setupOftenBuy() {
        if (!featureEnabled) {
            return;
        }
        oftenBuyFragment.setOftenBuyListener(new OftenBuyListener() {
            private boolean isFirstLoad = true;

            @Override
            public void onDataLoaded(List<JSONObject> oftenBuyData, String sourceId) {
                oftenBuyFragment.setSearchKeyword(sourceId);
                reportOnce();
            }

            @Override
            public void onLoadFailed() {
                reportOnce();
            }

            @Override
            public void onRecommendChanged(String sourceId) {
                //清除上一个种草数弹出.不管此次是有数据还是无数据都先清除.
                pendingNotice = false;
                if (CartDisplayFlags.isRedDotEnabled()) {
                    if (!TextUtils.isEmpty(sourceId)) {
                        pendingNotice = true;
                    }
                }
                updateTabLabel(TabUtils.getInstance().getOftenBuyTabIndex(), pendingNotice ? sourceId : "");
                //动态商品实时上报
                if (!TextUtils.equals(sourceId, lastCartId)) {
                    reported = false;
                }
                lastCartId = sourceId;
                reportOnce();
            }
        });
        oftenBuyFragment.bindContext(getContext());
    }

    // 凑单曝光只上报一次
    private void reportOnce() {
        if (!featureEnabled) {
            return;
        }
        if (!reported) {
            reported = true;
            CartTracker.trackOftenBuyLead(pendingNotice ? "1" : "0");
        }
    }

    /**
     * Callers pass an empty string when no badge should be shown.
     */
    public void updateTabLabel(int index, String text) {
        if (!featureEnabled) {
            return;
        }
        if (null != tabLayout && tabLayout.getTabCount() >= index) {
            View tab = tabLayout.getTabViewAt(index);
            TabUtils.getInstance().updateTabBadge(tab, text);
        }
    }

    /**
     * Sets hasAppeared and forwards onAppear to the cart child only when a cart tab is current. It
     * then applies a pending address change and refreshes if requested. The whole body catches
     * Throwable so the ReachRouter registration below always happens.
     */
    @Override
    public void onAppear() {
        super.onAppear();
        hasAppeared = true;

        try {
            CartHelper.init();
            if (!TabUtils.getInstance().isOftenBuyTab(currentTab) && null != cartFragment) {
                cartFragment.onAppear();
            }
            //购物车曝光埋点
            CartTracker.trackCartResume();
            // Consumed once: the flag is cleared before the cart's source id and shop id are
            // replaced and the often-buy child is rebound with its flag set.
            if (addressChanged) {
                addressChanged = false;
                if (null != cartFragment) {
                    cartFragment.setSourceId(lastAddress);
                    if (null != cartFragment.cartScrollHelper) {
                        cartFragment.cartScrollHelper.setShopId(lastAddress);
                        cartFragment.cartScrollHelper.resetRecommend();
                    }
                }
                if (oftenBuyFragment != null) {
                    oftenBuyFragment.bindContextWithFlag(getContext(), true);
                }
            }
            if (needRefresh && null != cartFragment) {
                cartFragment.refreshCart(false);
            }
        } catch (Throwable ignore) {
        }
        // Registered under "Page_Cart" only while visible; onDisappear and onDestroy unregister
        // it.
        ReachRouter.getInstance().register("Page_Cart", this);
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        ReachRouter.getInstance().unregister("Page_Cart", this);
        if (null != cartFragment) {
            cartFragment.hideCart();
            // The cache key combines the cart child's simple class name with this container's hash
            // code, and the spm-url comes from the cart child's page properties.
            UTPageHitHelper.getInstance().setLastCacheKey(cartFragment.getClass().getSimpleName() + hashCode());
            UTPageHitHelper.getInstance().setLastCacheKeySpmUrl((String) UTAnalytics.getInstance().getDefaultTracker().getPageProperties(cartFragment).get("spm-url"));
        }
        TabUtils.getInstance().onPageDisappear();
    }

    @Override
    public void onDestroy() {
        // Also unregisters here so the router drops this fragment even if it is destroyed without
        // a final onDisappear.
        ReachRouter.getInstance().unregister("Page_Cart", this);
        CartConfig.getInstance().setPageKey("");
        CartFreeSendManager.getInstance().dismiss();
        CartDataManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered with this listener is handled by id below.
        final int id = v.getId();
        if (R.id.hm_cart2_container_manage == id) {
            // editable is true when the text is not "管理", meaning manage mode is on and this click
            // exits it. Example: text "管理" gives editable false, so the button becomes "退出管理" in
            // the theme color, the title and favorite show, and the location and tabs hide.
            final boolean editable = !TextUtils.equals(manageButton.getText(), "管理");
            if (null != cartFragment) {
                cartFragment.toggleManageMode();
            }
            CartTracker.trackManagerToggle(editable);
            manageButton.setText(editable ? "管理" : "退出管理");
            if (getContext() != null) {
                manageButton.setTextColor(getContext().getResources().getColor(editable ? R.color.text_dark_color : R.color.color_theme));
            }

            manageTitle.setVisibility(editable ? View.GONE : View.VISIBLE);
            favoriteButton.setVisibility(editable ? View.GONE : View.VISIBLE);
            locationDetailContainer.setVisibility(editable ? View.VISIBLE : View.GONE);
            if (featureEnabled) {
                tabLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
            }
        } else if (R.id.cart2_container_icon_back ==  id) { // 如果是左上角返回按钮则强制关闭页面
            if (null != getActivity()) {
                getActivity().finish();
            }
        } else if (R.id.cart2_container_icon_homepage ==  id) { // 右上角首页按钮
            dismissGuide();
        } else if (R.id.cart_location_detail_view ==  id) { // 跳转到地址切换页面
            if (null != getContext()) {
                CartTracker.trackAddressSwitch(cartType);
                // Request code 39321 ties this launch to onActivityResult, which clears the edit
                // mode set just below.
                NavBuilder.from(getContext()).startForResult(39321).openString("https://h5.shop.example/switchaddress");
                CartHelper.setEditMode(true);
            }
        } else if (R.id.hm_cart2_container_favorite ==  id) {
            if (null != cartFragment && null != cartFragment.cartPresenter) {
                cartFragment.cartPresenter.favoriteSelected();
            }
        }
    }

    /**
     * Each call builds a new notice view; nothing is shown once this fragment is detached.
     */
    private void bindNotice(JSONObject element, JSONObject prevElement) {
        if (null == getContext()) {
            return;
        }
        new CartMsgNoticeView(getContext()).bindData(element, prevElement);
    }

    /**
     * Connects the cart child back to this container. Notices are shown here, tab refresh and
     * rollback go to setupTabs and switchTab, the manage button follows the child's state, and
     * atmosphere changes repaint the background.
     */
    private void setupCallbacks() {
        if (null == cartFragment) {
            return;
        }
        cartFragment.setNoticeView(new NoticeListener() {
            @Override
            public void onShowNotice(JSONObject noticeElement, JSONObject prevElement) {
                if (null != noticeElement) {
                    bindNotice(noticeElement, prevElement);
                }
            }

            @Override
            public void onRefreshTabs() {
                setupTabs();
            }

            @Override
            public void onTabSwitched(boolean success) {
                // A successful reload makes the current tab the new rollback target; a failed one
                // goes back to lastTab without another reload.
                if (success) {
                    lastTab = currentTab;
                    return;
                }
                switchTab(lastTab, false);
            }

            @Override
            public void onManageStateChanged(final boolean jumpTab, final boolean needDismiss) {
                if (null == manageButton) {
                    return;
                }
                if (jumpTab && needDismiss) {
                    manageButton.performClick();
                }
                if (needDismiss && manageButton.getVisibility() == View.VISIBLE) {
                    manageButton.setVisibility(View.GONE);
                    manageAllowed = false;
                } else if (!needDismiss && manageButton.getVisibility() == View.GONE && hasCartItems) {
                    manageButton.setVisibility(View.VISIBLE);
                    manageAllowed = true;
                }

            }
        });
        cartFragment.setDataListener(new AtmosphereCallback() {
            @Override
            public void onAtmosphereChanged(String imageUrl, String spmCd, String key) {
                // bgImageUrl is assigned after updateBackground, so that method compares the new
                // URL against the previous one.
                if (TextUtils.equals(selectedKey, key)) {
                    return;
                }
                selectedKey = key;
                updateBackground(imageUrl);
                bgImageUrl = imageUrl;
            }
        });
    }

    /**
     * Loads a non-empty URL at screen width with automatic height and hides the view for an empty
     * one; an unchanged URL skips the image work. The theme and tab styles are reapplied in every
     * case because the atmosphere theme flag may change without a new image.
     */
    private void updateBackground(final String imageUrl) {
        if (null != backgroundImageView && !TextUtils.equals(imageUrl, bgImageUrl)) {
            if (!TextUtils.isEmpty(imageUrl)) {
                backgroundImageView.setVisibility(View.VISIBLE);
                backgroundImageView.setImageUrlByBitmapAutoHeight(imageUrl, DensityUtils.getScreenWidth());
            } else {
                backgroundImageView.setVisibility(View.GONE);
            }
        }
        applyTheme();
        updateTabViews();
    }

    /**
     * Restyles every tab with its selected state; errors are swallowed so a bad tab view cannot
     * break the caller.
     */
    private void updateTabViews() {
        if (!featureEnabled) {
            return;
        }
        try {
            if (null != tabLayout) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    final View tab = tabLayout.getTabViewAt(i);
                    TabUtils.getInstance().updateTabStyle(tab, i == currentTab, i);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * When the atmosphere theme is on, icons and text turn white and the status bar text turns
     * light; otherwise it is dark. The application context is the fallback when this fragment has
     * none.
     */
    private void applyTheme() {
        try {
            final boolean isDarkMode = AtmosphereConfig.getInstance().isCartThemed();
            if (TextUtils.equals(lastDarkMode, String.valueOf(isDarkMode))) {
                return;
            }
            lastDarkMode = String.valueOf(isDarkMode);
            StatusBarHelper.setDarkStatusBarText(getActivity(), !isDarkMode);
            Context context = getContext();
            if (null == context) {
                context = AppContextHolder.getContext();
            }
            final int tintColor = context.getResources().getColor(isDarkMode ? R.color.white : R.color.text_dark_color);

            // 返回按钮设置
            if (null != backIcon) {
                backIcon.setTextColor(tintColor);
            }
            // 首页按钮设置
            if (null != homeIcon) {
                homeIcon.setTextColor(tintColor);
                homeIcon.setBackgroundResource(isDarkMode ? R.drawable.cart_often_buy_bg_corner_white : R.drawable.cart_often_buy_bg_corner);
            }
            // 地址设置
            if (null != locationText) {
                final Drawable locationDrawable = getResources().getDrawable(isDarkMode ? R.drawable.cart_location_white_icon : R.drawable.cart_location_icon);
                final Drawable arrowDrawable = getResources().getDrawable(isDarkMode ? R.drawable.cart_location_arrow_white_icon : R.drawable.cart_location_arrow_icon);
                // Large font uses an 18dp... icon size of 20dp and an arrow of 18dp; normal font
                // uses 18dp and 16dp.
                float iconSize = FontSizeUtils.isLargeFont() ? 20 : 18;
                float arrowSize = FontSizeUtils.isLargeFont() ? 18 : 16;
                final int locationWidth = DensityUtils.dp2px(iconSize);
                final int arrowWidth = DensityUtils.dp2px(arrowSize);
                // setCompoundDrawables uses each drawable's own bounds, so the bounds must be set
                // first or the icons would not size correctly.
                locationDrawable.setBounds(0, 0, locationWidth, locationWidth);
                arrowDrawable.setBounds(0, 0, arrowWidth, arrowWidth);
                locationText.setCompoundDrawables(locationDrawable, null, arrowDrawable, null);
                locationText.setTextColor(tintColor);
            }
        } catch (Exception ignore) {
        }
    }

    private void initLocationView() {
        if (null != locationDetailContainer) {
            locationDetailContainer.setOnClickListener(this);
        }
        refreshLocationText();
    }

    /**
     * The label is always refreshed, but an address is only accepted when it is non-empty, differs
     * from the last one and the session is valid. Acceptance tracks old and new, marks
     * addressChanged for the next onAppear and clears the async cart cache. The often-buy child is
     * paused in every case.
     */
    public void onAddressChanged(String address) {
        refreshLocationText();
        if (!TextUtils.isEmpty(address) && !TextUtils.equals(address, lastAddress) && HMLogin.isSessionValid()) {
            CartTracker.trackShopChanged(address, lastAddress, CartSpm.getPageName(cartType));
            lastAddress = address;
            addressChanged = true;
            HMCartCacheHelper.INSTANCE.cleanAsyncDataCache();
        }

        if (oftenBuyFragment != null) {
            oftenBuyFragment.pauseFragments();
        }
    }

    public void markNeedRefresh() {
        if (HMLogin.isSessionValid()) {
            needRefresh = true;
        }
    }

    /**
     * When a left back button was requested, the back icon is swapped for the home icon and the
     * tab margin becomes 56dp (44 plus 12). The label falls back in order to locating, network
     * error, and failure text.
     */
    public void refreshLocationText() {
        if (needLeftBack) {
            leftBackHidden = true;
            if (null != backIcon) {
                backIcon.setVisibility(View.GONE);
            }
            if (null != homeIcon) {
                homeIcon.setVisibility(View.VISIBLE);
                setTabMargin(44);
            }
        }
        final ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        if (null == provider || null == locationText) {
            return;
        }
        try {
            // String.valueOf turns a null address into "null", which the contains check below
            // treats as missing; a null info object throws and is swallowed by the catch.
            final String address = String.valueOf(provider.getHomeAddressInfo().address);
            CharSequence displayText = address;
            if (TextUtils.isEmpty(address) || address.contains("null")) {
                if (!provider.isLocationReady()) {
                    displayText = "定位中...";
                } else if (!NetworkUtils.isConnected()) {
                    displayText = "网络异常，请检查网络";
                } else {
                    displayText = "定位失败，手动切换";
                }
            }
            if (!TextUtils.isEmpty(displayText)) {
                locationText.setText(displayText);
            }

        } catch (Exception ignore) {
        }
    }

    /**
     * Goes home only after refreshLocationText has replaced the back icon with the home icon.
     */
    public void dismissGuide() {
        if (needLeftBack && leftBackHidden) {
            ActivityStack.backToHome();
        }
    }

    /**
     * The tab strip's left margin becomes leftMargin plus 12dp, for example 18 gives 30dp. An
     * equal margin returns early to avoid a relayout, and only margin-capable layout params are
     * changed.
     */
    private void setTabMargin(int leftMargin) {
        if (!featureEnabled) {
            return;
        }
        try {
            final int margin = DensityUtils.dp2px(leftMargin + 12);
            final ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams.leftMargin == margin) {
                    return;
                }
                marginLayoutParams.leftMargin = margin;

                tabLayout.setLayoutParams(marginLayoutParams);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Supplies the cart's current valid and invalid item ids as extra exposure parameters.
     */
    public Map<String, String> getExposureParams() {
        final Map<String, String> exposureExtra = new HashMap<>();
        exposureExtra.put("itemIds", CartDataManager.getInstance().getItemIds());
        exposureExtra.put("invalidItemIds", CartDataManager.getInstance().getInvalidItemIds());
        return exposureExtra;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (null != cartFragment) {
            cartFragment.scrollToTop();
        }
        if (null != appBarLayout) {
            appBarLayout.setExpanded(true);
        }
        if (null != oftenBuyFragment) {
            oftenBuyFragment.scrollToTop();
        }
    }

    public String getExposureSendMode() {
        return "NO_SEND";
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 39321) {
            CartHelper.setEditMode(false);
        }
    }

    /**
     * Only runs after the first onAppear, with the force-update switch and the feature on, and
     * while the activity is alive. The old child is removed and the pending transactions are
     * executed so it is gone before the new one is added under the same tag. The new child is
     * visible only if the often-buy tab is current. Nulling tabNames forces setupTabs to rebuild
     * the strip from the reloaded config.
     */
    public void recreateOftenBuy() {
        if (hasAppeared
                && CartSwitches.forceUpdateBizOftenBuyFragment() && featureEnabled && isActivityAlive()) {
            if (null != oftenBuyFragment) {
                getChildFragmentManager().beginTransaction()
                        .remove(oftenBuyFragment)
                        .commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
            oftenBuyFragment = BizOftenBuyFragmentV2.newInstance(getArguments());
            setupOftenBuy();
            final boolean isHidden = !TabUtils.getInstance().isOftenBuyTab(currentTab);
            addChildFragment(oftenBuyFragment, TabUtils.OFTEN_BUY_TAG, isHidden);
            if (!isHidden) {
                currentFragment = oftenBuyFragment;
            }
            TabUtils.getInstance().reloadConfig();
            tabNames = null;
            setupTabs();
        }
    }


    /**
     * A target exists only when the config carries a non-empty elementId and the cart's scroll
     * helper reports it is ready.
     */
    @Override
    public boolean hasAnimationTarget(final org.json.JSONObject gifConfig) {
        JSONObject elementRequestInfo = parseRequestInfo(gifConfig);
        if (elementRequestInfo != null && !TextUtils.isEmpty(elementRequestInfo.getString("elementId"))) {
            if (null != cartFragment && null != cartFragment.cartScrollHelper) {
                return cartFragment.cartScrollHelper.isReadyToShow();
            }
        }
        return false;
    }

    /**
     * A null callback is never answered. Missing pieces are answered with null right away.
     * Otherwise the cart child locates the element and answers through a proxy that passes on only
     * the first result.
     */
    @Override
    public void requestAnimationTarget(final org.json.JSONObject gifConfig, final DismissAction dismissAction, final AnimationTargetCallback callback) {
        if (callback == null) {
            return;
        }

        final JSONObject elementRequestInfo = parseRequestInfo(gifConfig);
        if (null == cartFragment
                || null == dismissAction
                || elementRequestInfo == null
                || TextUtils.isEmpty(elementRequestInfo.getString("elementId"))) {
            callback.onTargetReady(null);
            return;
        }


        // 保证回调只触发一次
        final boolean[] called = new boolean[]{false};
        final AnimationTargetCallback naviProxyCallback = targetRect -> {
            if (!called[0]) {
                called[0] = true;
                callback.onTargetReady(targetRect);
            }
        };
        try {
            cartFragment.showTargetElement(elementRequestInfo, dismissAction, naviProxyCallback, new ResultCallback4() {
                @Override
                public void onSuccess(Object o) {
                    // Scrolls to the top only if this container is still shown and the cart child
                    // is the visible one.
                    if (isAdded() && isVisible() && null != getView() && currentFragment == cartFragment) {
                        scrollToTop();
                    }
                }

                @Override
                public void onFailure(Object o) {
                }
            });

        } catch (Exception e) {
            naviProxyCallback.onTargetReady(null);
        }

    }


    /**
     * Converts the org.json config to fastjson through its string form. It prefers a top-level
     * elementRecommendInfo and otherwise uses the one inside the first element of elementList. Any
     * parse failure or missing level returns null.
     */
    private JSONObject parseRequestInfo(final org.json.JSONObject gifConfig) {

        if (null == gifConfig) {
            return null;
        }
        try {
            JSONObject config = JSONObject.parseObject(gifConfig.toString());
            if (null == config) {
                return null;
            }
            JSONObject elementRecommendInfo = config.getJSONObject("elementRecommendInfo");
            if (null == elementRecommendInfo) {
                JSONArray jsonArray = config.getJSONArray("elementList");
                if (jsonArray != null && !jsonArray.isEmpty() && jsonArray.getJSONObject(0) != null) {
                    elementRecommendInfo = jsonArray.getJSONObject(0).getJSONObject("elementRecommendInfo");
                }
            }
            if (null == elementRecommendInfo) {
                return null;
            }
            return elementRecommendInfo.getJSONObject("requestInfo");
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @Override
    public List<ReachPattern> getPatterns() {
        final List<ReachPattern> strategies = new ArrayList<>();
        // A single pattern asks the router for a non-null requestInfo under the first list
        // element.
        strategies.add(new ReachPattern("elementList[0].elementRecommendInfo.requestInfo", "notNull"));
        return strategies;
    }

    /**
     * Only a fastjson object match is accepted. On the main thread it is handled directly. From
     * another thread a task is posted to the main looper and awaited for up to one second, with
     * the atomic state deciding whether the task or the waiting caller wins. A failed post, a lost
     * race, a timeout or an execution error all return false.
     */
    @Override
    public boolean accept(@NonNull JSONObject strategy, @NonNull ReachContext context) {
        if (!(context.matchedValue instanceof JSONObject)) {
            return false;
        }
        final JSONObject element = (JSONObject) context.matchedValue;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return tryHandleNotice(element);
        }
        final AtomicInteger thread = new AtomicInteger(THREAD_MAIN);
        final Handler mainThread = new Handler(Looper.getMainLooper());
        final FutureTask<Boolean> handleTask = new FutureTask<>(() -> {
            // The task claims the state before doing any work; if the caller has already claimed
            // it on timeout, the element is left unhandled.
            if (!thread.compareAndSet(THREAD_MAIN, THREAD_LEFT)) {
                return false;
            }
            return tryHandleNotice(element);
        });
        if (mainThread.post(handleTask)) {
            try {
                return handleTask.get(1000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException ignore) {
                // Example: the main thread is busy for 1.5s, so the first wait times out, the
                // caller wins the claim, cancels, and the late task returns false. If the task had
                // started at 0.9s, the claim fails and the caller waits up to one more second for
                // its result.
                if (thread.compareAndSet(THREAD_MAIN, THREAD_IO)) {
                    handleTask.cancel(false);
                    return false;
                }
                try {
                    return handleTask.get(1000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | ExecutionException ignore1) {

                } catch (InterruptedException ignore1) {
                    Thread.currentThread().interrupt();
                }

            } catch (InterruptedException ignore) {
                // Cancels only if the task has not started, then restores the interrupt flag so
                // callers further up still see it.
                if (thread.compareAndSet(THREAD_MAIN, THREAD_IO)) {
                    handleTask.cancel(false);
                }
                Thread.currentThread().interrupt();
            } catch (ExecutionException ignore) {

            }
        }
        return false;
    }

    /**
     * Hands the element to the cart child only while this container is attached, visible and has a
     * view.
     */
    private boolean tryHandleNotice(final JSONObject element) {
        if (isAdded() && isVisible() && null != getView() && null != cartFragment) {
            return cartFragment.loadElement(element);
        }
        return false;
    }

    /**
     * THREAD_MAIN means neither side has claimed the task, THREAD_LEFT means the main-thread task
     * claimed it, and THREAD_IO means the waiting caller gave up first.
     */
    private static final int THREAD_MAIN = 0;
    private static final int THREAD_LEFT = 1;
    private static final int THREAD_IO = 2;

}
