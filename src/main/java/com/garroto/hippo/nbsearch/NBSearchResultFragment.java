/*
 * Shows the goods list for a keyword, coupon or activity search inside the host NBSearchActivity,
 * with a title bar, coupon or activity banners, a drop-down filter menu and, in some coupon and
 * activity cases, an embedded topic cart. Search state is read from the activity's SearchParamBean
 * in onAttach and copied into one reusable SearchParams request. Each search goes out through
 * SearchRequests with the shared requestCallback, which drops replies whose id is not the latest
 * requestId and updates the list on the UI thread. Header word taps, attribute chips, scroll
 * paging and tab changes end in onSearchWordSelected, reloadSearch or a direct page request, while
 * filter widgets hand their picks to SearchPresenter. createContentView depends on onCreate having
 * run, since it reads searchRequest, searchPresenter and the collocation and cart flags set there.
 */
package com.garroto.hippo.nbsearch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.cart.CartConfiguration;
import com.garroto.hippo.base.cart.ICartHandler;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.bizcomponent.guess.delegate.GuessManager;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.common.HMBaseFragment;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nbsearch.model.SearchParamBean;
import com.garroto.hippo.nbsearch.model.SearchPriceBandModel;
import com.garroto.hippo.nbsearch.widget.ActivityInfoView;
import com.garroto.hippo.nbsearch.widget.CouponInfoView;
import com.garroto.hippo.nbsearch.widget.CouponStairsView;
import com.garroto.hippo.nbsearch.widget.NBSearchFilterMenu;
import com.garroto.hippo.nbsearch.widget.SearchFilterBrandBar;
import com.garroto.hippo.nbsearch.widget.SearchFilterCategoryBar;
import com.garroto.hippo.nbsearch.widget.SearchFilterSortBar;
import com.garroto.hippo.nbsearch.widget.SearchPriceBandBar;
import com.garroto.hippo.search.dynamic.DynamicUtils;
import com.garroto.hippo.search.model.ADInfo;
import com.garroto.hippo.search.model.CategoryGroupNode;
import com.garroto.hippo.search.model.CouponInfo;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;
import com.garroto.hippo.search.model.SearchAttributeBase;
import com.garroto.hippo.search.model.SearchServiceItem;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.model.SubGroupNode;
import com.garroto.hippo.search.request.SearchRequests;
import com.garroto.hippo.search.widget.ClickableAttrsLayout;
import hema.location.ElderModeHelper;
import com.garroto.hippo.search.widget.HeaderLayout;
import com.garroto.hippo.search.widget.list.GoodsListView;
import com.garroto.hippo.search.widget.list.OnCustomScrollListener;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.tab.HMPagerSliding;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.KeywordPanel;
import hema.location.SearchCallback;
import hema.location.SearchParams;
import hema.location.SearchPresenter;
import hema.location.SearchResultController;
import hema.location.SearchTracker;
import hema.location.ServiceItemView;
import hema.location.ShopContext;
import hema.location.StringCodec;
import hema.location.TrackHelper;
import hema.location.TrackParams;
import hema.location.TrackParams2;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.global.SDKUtils;

/**
 * NB搜索结果页
 */
public class NBSearchResultFragment extends HMBaseFragment implements View.OnClickListener,
        KeywordPanel.WordPanelListener, ServiceItemView.ServiceItemListener {
    /**
     * When this static field holds an IpChange, each method that checks it forwards its call and
     * arguments to ipc$dispatch and skips its own body; while it is null the normal code runs.
     */
    public static transient volatile IpChange $ipChange;

    private CartListener cartListener;
    /**
     * Looked up once per instance; registerCartListener and unregisterCartListener check it for
     * null, but setupTopicCart calls it directly, so the topic cart path needs a registered
     * provider.
     */
    private final ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
    private ICartHandler cartHandler;
    /**
     * Computed at construction from the user's address context; getShopIdOrDefault falls back to
     * it whenever the search parameters carry no shop id.
     */
    private final String defaultShopId = ShopContext.getShopIdsByUserAddr();
    /**
     * Id of the latest list request; requestCallback ignores any reply whose id differs, so a late
     * answer to an older search or page cannot overwrite newer results.
     */
    private int requestId;
    /**
     * Tracking payload from the last reply; updateListStyle replaces it only with non-null data,
     * and the style toggle tracks its click only once it is set.
     */
    private JSONObject listTrackParams;
    /**
     * Last non-null data object from a successful reply; it goes back as request context on
     * pull-to-refresh, tab changes and new keyword searches.
     */
    private JSONObject searchExtras;
    /**
     * Items held back from the list; onExpandMore shows these first and clears them, and sends a
     * new page request only when this is null or empty.
     */
    private List<SearchServiceItem> pendingItems;
    /**
     * Set through setCanSwitchStyle; while false, taps on the list style icon do nothing.
     */
    private boolean styleToggleEnabled;
    /**
     * Copied into loadingMore when buffered items are shown, so it decides whether scroll paging
     * may continue after that expansion.
     */
    private boolean keepScrollPosition;

    // 滚动距离超过该值时显示回到顶部
    private final int scrollThreshold;
    /**
     * True for the text-only list style, false for the picture style; bindFullVars runs for a
     * reply only while this is false.
     */
    private boolean textStyle = false;
    /**
     * Index 0 goes with the category bar, 1 with the sort bar and 2 with the brand bar;
     * setupFilterMenu, onClear and the brand listener all rely on this order, so reordering must
     * change them together.
     */
    private final String[] tabTitles = {"全部分类", "综合排序", "全部品牌"};
    // 搭配卡片请求需要传的参数
    private final JSONObject collocationParams = new JSONObject();
    /**
     * Latches to true the first time startGuessIfReady passes all its checks, so the guess request
     * is made at most once per fragment.
     */
    private boolean guessLoaded = false;
    /**
     * Decided in onCreate; turns on collocation cards in the goods list and gates the guess
     * request.
     */
    private boolean collocationEnabled = false;
    /**
     * Decided in onCreate; while false, setupTopicCart adds no embedded cart.
     */
    private boolean cartTopicEnabled = false;

    /**
     * Shared with the host activity and read in onAttach; applySearchWord writes the current
     * keyword back into it.
     */
    private SearchParamBean searchParam;
    /**
     * Coupon or activity data from searchParam, or null for a plain keyword search; isCouponMode,
     * isActivityMode and isCashGiftMode all return false when it is null.
     */
    private CouponInfo couponInfo;
    /**
     * One request builder reused for every search and page; fillRequestParams and reloadSearch
     * refresh its fields before each send.
     */
    private SearchParams searchRequest;
    private SearchPresenter searchPresenter;
    private SearchResultController searchResultController;

    private NBSearchActivity activity;
    private View rootView;
    private TextView backButton;
    private HMLoadingView loadingView;
    private View backToTopView;
    private TextView attrsHintView;
    private ClickableAttrsLayout attrsLayout;
    private HMBadgeTipsLayout cartIconLayout;
    private TextView listStyleIcon;
    private GoodsListView goodsListView;
    private AppBarLayout appBarLayout;
    private CouponStairsView couponStairsView;
    private HMPagerSliding tabs;
    private CouponInfoView couponInfoView;
    private ActivityInfoView activityInfoView;
    private NBSearchFilterMenu filterMenu;
    private SearchPriceBandBar priceBandBar;
    private SearchFilterCategoryBar categoryBar;
    private SearchFilterSortBar sortBar;
    private SearchFilterBrandBar brandBar;
    /**
     * True while a list request is in flight; set before sending and cleared in requestCallback on
     * success or error, it keeps scroll paging and onExpandMore from sending a second request.
     */
    private boolean loading;
    /**
     * Whether more pages may be fetched by scrolling; set to true before each new search or reload
     * and then taken from the reply's hasMore flag.
     */
    private boolean loadingMore;

    public NBSearchResultFragment() {
        // Converted once to pixels through DensityUtils.dp2px so updateBackToTop can compare raw
        // scroll offsets against it.
        scrollThreshold = DensityUtils.dp2px(700);
    }

    /**
     * Reads the search parameters from the host before onCreate needs them; the cast ties this
     * fragment to NBSearchActivity, and a null activity leaves searchParam and couponInfo null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a141669d", new Object[]{this, context});
            return;
        }
        super.onAttach(context);
        activity = (NBSearchActivity) getActivity();
        searchParam = activity != null ? activity.getSearchParam() : null;
        couponInfo = searchParam != null ? searchParam.getCouponInfo() : null;
    }

    /**
     * Builds the request, controller and presenter, then picks the collocation and topic cart
     * flags, which both start false and stay false for scene types mz and mj. Example: in coupon
     * mode with discount type 24 and benefit type TMGJ_COUPON, collocation is on and the topic
     * cart stays off; with discount type 1 and any other benefit type, both are on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // searchRequest must exist before the presenter and the list, which are both given this
        // same object.
        searchRequest = new SearchParams(getShopIdOrDefault());
        searchResultController = new SearchResultController(activity, this);
        searchPresenter = new SearchPresenter(this, searchRequest);
        String searchSceneType = searchParam.getSearchSceneType();
        cartTopicEnabled = collocationEnabled = false;
        if (TextUtils.equals(searchSceneType, "mz") || TextUtils.equals(searchSceneType, "mj")) {
            return;
        }
        // As grouped, the check is true for coupon mode with discount type 1 or 24, or for
        // discount type 27 on its own.
        if ((isCouponMode() && (("1".equals(couponInfo.couponDiscountType) || "24".equals(couponInfo.couponDiscountType))
                || "27".equals(couponInfo.couponDiscountType)))) {
            collocationEnabled = true;
            if (!TextUtils.equals(couponInfo.benefitType, "TMGJ_COUPON")) {
                cartTopicEnabled = true;
            }
        } else if (isActivityMode() && !isCashGiftMode()) {
            // In activity mode without cash gift the topic cart follows newActSearchPage, and
            // collocation also needs suggestive code 3, 4 or 8; code 5 with newActSearchPage gives
            // a cart without collocation cards.
            cartTopicEnabled = couponInfo.newActSearchPage;
            collocationEnabled = couponInfo.newActSearchPage && ("3".equals(couponInfo.suggestiveCode)
                    || "4".equals(couponInfo.suggestiveCode) || "8".equals(couponInfo.suggestiveCode));
        }
    }

    /**
     * Starts the first search when there is either a keyword or coupon data; with neither, no
     * request is sent from here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4b668f6c", new Object[]{this, savedInstanceState});
            return;
        }
        if (searchParam.getKey() != null || couponInfo != null) {
            onSearchWordSelected(searchParam.getKey());
        }
    }

    /**
     * Order matters: the title bar, coupon views and list views must be found before
     * applySearchWord, which resets attrsLayout, goodsListView and appBarLayout. The cart listener
     * registered first is removed in onDestroyView.
     */
    @Override
    @Nullable
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("ddc46abd", new Object[]{this, inflater, container, savedInstanceState});
        }
        registerCartListener();
        rootView = inflater.inflate(R.layout.fragment_nb_search_list_new, container, false);
        initTitleBar();
        initCouponViews();
        setupGoodsList();
        applySearchWord(searchParam.getKey(), true);
        // For the mj scene a single tab with the activity title is shown when that title is
        // non-empty, and a search request is sent at once with a null id.
        if (TextUtils.equals(searchParam.getSearchSceneType(), "mj")) {
            if (!TextUtils.isEmpty(searchParam.getMjActivityTitle())) {
                tabs.addTabs(Collections.singletonList(searchParam.getMjActivityTitle()));
                tabs.setVisibility(View.VISIBLE);
            }
            SearchRequests.sendRequestWithId(null, searchRequest.buildSearchRequest(true, true), requestCallback);
        }
        // Runs last so the cart can attach to cart_container inside the inflated root.
        setupTopicCart();
        return rootView;
    }

    /**
     * Attaches an embedded topic cart under cart_container when cartTopicEnabled is set and the
     * coupon has started. A startTime later than the corrected clock from
     * SDKUtils.getCorrectionTimeMillis means no cart; a startTime of 0 or below counts as already
     * started.
     */
    private void setupTopicCart() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
            return;
        }
        if (!cartTopicEnabled) {
            return;
        }
        if ((couponInfo != null
                && couponInfo.startTime > 0
                && couponInfo.startTime > SDKUtils.getCorrectionTimeMillis())) {
            return;
        }
        cartHandler = cartProvider.createTopicCartHandler();
        CartConfiguration cartConfiguration = new CartConfiguration();
        cartConfiguration.titleName = "已选商品";
        cartConfiguration.cartScene = "topicBuy";
        // Coupon mode identifies the cart by coupon id and activity mode by a JSON object holding
        // the activity id; in any other mode neither field is set.
        if (isCouponMode()) {
            cartConfiguration.topicDetail = "COUPON_SEARCH";
            cartConfiguration.couponId = couponInfo.getCouponId();
        } else if (isActivityMode()) {
            cartConfiguration.topicDetail = "ACTIVITY_SEARCH";
            JSONObject identity = new JSONObject();
            identity.put("id", couponInfo.activityId);
            cartConfiguration.topicIdentity = identity.toJSONString();
        }
        cartConfiguration.enableToMainCart = true;
        cartHandler.attach((FrameLayout) rootView.findViewById(R.id.cart_container),
                cartConfiguration, getChildFragmentManager());
        cartHandler.setCartCallback(new ICartHandler.CartCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onCartInfo(JSONObject cartInfo) {
                final IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("266fb88", new Object[]{this, cartInfo});
                    return;
                }
                if (cartInfo == null) {
                    collocationParams.put("priceStart", Long.valueOf(couponInfo.startFee));
                } else if (cartInfo.getIntValue("gap") > 0
                        && cartInfo.getIntValue("couponActStatus") != 1
                        && cartInfo.getIntValue("actStatus") != 1) {
                    collocationParams.put("priceStart", cartInfo.get("gap"));
                } else {
                    collocationParams.put("priceStart", 0);
                    if (isCouponMode()) {
                        Map<String, String> param = new HashMap<>();
                        param.put("couponIds", couponInfo.getCouponId());
                        param.put("thresholdReach", "1");
                        UtTracker.trackCustomEvent(getPageName(), "coupon_threshold_reach", 0L, param);
                    } else if (isActivityMode()) {
                        Map<String, String> param = new HashMap<>();
                        param.put("actIds", couponInfo.activityId);
                        param.put("act_threshold_reach", "1");
                        UtTracker.trackCustomEvent(getPageName(), "act_threshold_reach", 0L, param);
                    }
                }
                // Each cart update retries the guess request, which only proceeds once all its
                // inputs are present and it has not run before.
                startGuessIfReady();
            }

            @Override
            public void onCartCleared(JSONObject cartInfo) {
                final IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("63b99827", new Object[]{this, cartInfo});
                }
            }
        });
    }

    /**
     * Finds, sizes and wires the title bar controls, using larger sizes in elder mode, for example
     * a 54 dp bar instead of 44 dp and a 30 dp back icon instead of 24 dp. It must run before
     * applySearchWord and updateTitleColors, which use the views found here.
     */
    private void initTitleBar() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5f95772", new Object[]{this});
            return;
        }
        rootView.findViewById(R.id.search_title_bar).getLayoutParams().height
                = DensityUtils.dip2px(ElderModeHelper.isElderMode() ? 54.0F : 44.0F);
        appBarLayout = rootView.findViewById(R.id.search_result_appbar);
        // A fresh AppBarLayout.Behavior lets the bar collapse with list scrolling inside the
        // CoordinatorLayout and be reopened by the setExpanded calls.
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(behavior);
        // Color 0 is fully transparent, so the app bar draws no background of its own.
        ViewCompat.setBackground(appBarLayout, new ColorDrawable(0));
        backToTopView = rootView.findViewById(R.id.back_to_top);
        backToTopView.setOnClickListener(this);
        backButton = rootView.findViewById(R.id.search_result_back);
        backButton.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 30 : 24
        );
        backButton.setOnClickListener(this);
        AccessibilityChecker.apply(backButton);
        loadingView = rootView.findViewById(R.id.search_result_progress);
        // The spinner is visible from the start and is hidden when a reply or error for the
        // current request arrives.
        loadingView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.search_layout).getLayoutParams().height
                = DensityUtils.dip2px(ElderModeHelper.isElderMode() ? 33.0F : 30.0F);
        ((HMIconFontTextView) rootView.findViewById(R.id.search_edit_icon)).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 21 : 18
        );
        attrsHintView = rootView.findViewById(R.id.search_edit_attrs_hint);
        attrsHintView.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 15 : 14
        );
        attrsLayout = rootView.findViewById(R.id.search_edit_attrs_layout);
        attrsLayout.setClickableAttrCallback(new ClickableAttrsLayout.ClickableAttrCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onAttrClick(SearchAttributeBase attrBase) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("5afa00dc", new Object[]{this, attrBase});
                    return;
                }
                searchRequest.selectAttribute(attrBase, false);
                reloadSearch(true, null);
            }

            @Override
            public void onSearchBoxClick(String text) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, text});
                    return;
                }
                filterMenu.forceCloseMenu();
                activity.openSearchInput(false, text, false);
                activity.setLastSearchWord(searchParam.getKey());
                Map<String, String> param = new HashMap<>();
                if (searchParam.isCouponMode()) {
                    param.put("couponID", couponInfo.getCouponId());
                }
                param.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "titlebar", "search"));
                UtTracker.trackClick(getPageName(), "Search",
                        SearchTracker.joinWithDots(getPageSpm(), "titlebar", "search"), param);
            }
        });
        cartIconLayout = rootView.findViewById(R.id.search_cart_icon_layout);
        cartIconLayout.setIconViewText(R.string.uik_icon_font_cart);
        cartIconLayout.setOnClickListener(this);
        cartIconLayout.setElderMode(ElderModeHelper.isElderMode());
        AccessibilityChecker.apply(cartIconLayout);
        // Called only after cartIconLayout is found, since it writes the badge into that view.
        updateCartBadge();
        listStyleIcon = rootView.findViewById(R.id.search_list_style_icon);
        listStyleIcon.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 30 : 24
        );
        listStyleIcon.setOnClickListener(this::onListStyleClick);
        AccessibilityChecker.apply(listStyleIcon);
    }

    /**
     * Flips between text and picture style only while switching is enabled. The choice is saved as
     * the string true or false under search/user_line_style, updateListStyle runs with firstLoad
     * false so no exposure is sent, and the click is tracked with type txt or pic once a tracking
     * payload exists.
     */
    private void onListStyleClick(View v) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, v});
            return;
        }
        if (styleToggleEnabled) {
            textStyle = !textStyle;
            ConfigCenter2.getInstance().putString("search", "user_line_style",
                    String.valueOf(this.textStyle));
            updateListStyle(false, listTrackParams);
            if (this.listTrackParams != null) {
                Map<String, String> param = new HashMap<>();
                param.put("type", this.textStyle ? "txt" : "pic");
                TrackHelper.trackClick(new TrackParams(param), listTrackParams, false);
            }
        }
    }

    /**
     * Finds the banner, tab and filter views and binds them by mode: coupon mode shows the coupon
     * banner and stairs and puts couponIds into collocationParams, activity mode shows the
     * activity banner and puts actIds, and other searches hide both banners. The filter menu
     * background follows the same split.
     */
    private void initCouponViews() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6076ef3", new Object[]{this});
            return;
        }
        priceBandBar = rootView.findViewById(R.id.search_price_band_bar);
        priceBandBar.setOnConditionChangeListener(new SearchPriceBandBar.OnConditionChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onConditionChange(SearchPriceBandBar bar, int index, boolean reselect) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("37b35290", new Object[]{this, bar, new Integer(index), new Boolean(reselect)});
                    return;
                }
                if (bar.isValidIndex(index)) {
                    SearchPriceBandModel bandModel = bar.getBand(index);
                    if (bandModel != null) {
                        searchPresenter.selectPriceBand(bandModel);
                    }
                }
            }
        });
        tabs = rootView.findViewById(R.id.search_tabs);
        couponStairsView = rootView.findViewById(R.id.search_coupon_stairs);
        couponInfoView = rootView.findViewById(R.id.search_coupon_info);
        activityInfoView = rootView.findViewById(R.id.search_activity_info);
        filterMenu = rootView.findViewById(R.id.search_filter_menu);
        if (isCouponMode()) {
            couponInfoView.bindData(couponInfo);
            couponInfoView.setCallback(new CouponInfoView.StoreClickCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onStoreClick() {
                    final IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                        return;
                    }
                    if (couponInfo != null) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(couponInfo.couponInstanceId)) {
                            if (couponInfo.getCouponInfoObj() != null) {
                                JSONArray shopIdArray = couponInfo.getCouponInfoObj()
                                        .getJSONArray("canUseShopList");
                                if (shopIdArray != null) {
                                    bundle.putString("canuseshopids", TextUtils.join(",", shopIdArray));
                                }
                            }
                        } else {
                            bundle.putString("couponinfo", couponInfo.couponInfo);
                        }
                        NavBuilder.from(getContext()).withExtras(bundle)
                                .openString("https://h5.store.example/couponshoplist");
                        Map<String, String> param = new HashMap<>();
                        param.put("couponId", couponInfo.getCouponId());
                        param.put("spm-url", SearchTracker.joinWithDots(
                                getPageSpm(), "shopview", "1"));
                        UtTracker.trackClick(getPageName(), "ShopView", SearchTracker.joinWithDots(
                                getPageSpm(), "shopview", "1"), param);
                    }
                }
            });

            // Runs after couponInfoView is found, since a stair pick updates that view.
            setupCouponStairs();
            collocationParams.put("couponIds", couponInfo.getCouponId());
            filterMenu.setBackgroundResource(R.drawable.hm_search_shape_coupon_filter_background);
        } else if (isActivityMode()) {
            activityInfoView.bindData(couponInfo);
            collocationParams.put("actIds", couponInfo.activityId);
            filterMenu.setBackgroundResource(R.drawable.hm_search_shape_coupon_filter_background);
        } else {
            couponInfoView.setVisibility(View.GONE);
            activityInfoView.setVisibility(View.GONE);
            filterMenu.setBackgroundResource(R.drawable.hm_search_shape_body_background);
        }
    }

    /**
     * Shows the stairs bar only when the coupon has two or more benefit stairs; with no list, 0 or
     * 1 stair the bar is hidden. Picking a stair puts its amount and threshold text into the
     * coupon banner.
     */
    private void setupCouponStairs() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("63fccf7", new Object[]{this});
            return;
        }
        if (couponInfo != null && couponInfo.benefitInstanceStairsList != null
                && couponInfo.benefitInstanceStairsList.size() > 1) {
            couponStairsView.setOnStairSelectedListener(new CouponStairsView.OnStairSelectedListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onStairSelected(int index, CouponInfo.BenefitStair stair) {
                    final IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("4209646c", new Object[]{this, new Integer(index), stair});
                        return;
                    }
                    couponInfoView.updateStairInfo(stair.amount, stair.thresholdInstruction);
                }
            });
            couponStairsView.bindData(couponInfo.benefitInstanceStairsList);
        } else {
            couponStairsView.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the list to the shared request and routes its header and scroll events back here.
     * The collocation request context is set only when collocation is enabled, while the enable
     * flag itself is always passed.
     */
    private void setupGoodsList() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("64de478", new Object[]{this});
            return;
        }
        goodsListView = rootView.findViewById(R.id.search_list_view);
        if (collocationEnabled) {
            goodsListView.setCollocationReqContext(collocationParams);
        }
        goodsListView.setEnableCollocationCard(collocationEnabled);
        goodsListView.bindSearchParams(searchRequest);
        goodsListView.setHeaderCallback(new HeaderLayout.HeaderCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onWordClick(SearchWord word) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("2558dd9d", new Object[]{this, word});
                    return;
                }
                onSearchWordSelected(word);
            }

            @Override
            public void onCorrectionClick(SearchWord word) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("24e2779e", new Object[]{this, word});
                    return;
                }
                onSearchWordSelected(word);
            }

            @Override
            public void onRefresh() {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                reloadSearch(true, searchExtras);
            }

            @Override
            public void onAdClick(ADInfo adInfo) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("4029c63e", new Object[]{this, adInfo});
                    return;
                }
                if (adInfo != null && !TextUtils.isEmpty(adInfo.linkUrl)) {
                    NavBuilder.from(getContext()).openString(adInfo.linkUrl);
                    TrackHelper.trackClick(null, adInfo.trackParams, true);
                }
            }

            @Override
            public void onRetry() {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                }
            }
        });
        goodsListView.setOnCustomScrollListener(new OnCustomScrollListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onScrolled(int absolute) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, new Integer(absolute)});
                    return;
                }
                if (!loading && loadingMore && goodsListView.isNearBottom()) {
                    loading = true;
                    requestId = SearchRequests.sendRequest(
                            searchRequest.buildRequest(false), requestCallback);
                }
                updateBackToTop(absolute);
            }

            @Override
            public void onScrollToTop() {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });
        goodsListView.setOnExpendMoreListener(() -> onExpandMore());
        updateStyleIconColor();
    }

    /**
     * Handles the list's expand-more action. Buffered pendingItems are shown first and cleared,
     * with loadingMore taken from keepScrollPosition; without buffered items and with nothing in
     * flight, the spinner is shown and the next page is requested.
     */
    private void onExpandMore() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3c5ab4a", new Object[]{this});
            return;
        }
        if (CollectionUtils.isNotEmpty(pendingItems)) {
            loadingMore = keepScrollPosition;
            searchRequest.setLoadMore(true);
            goodsListView.addPendingItems(pendingItems, loadingMore);
            pendingItems = null;
        } else if (!loading) {
            loading = true;
            showLoading();
            searchRequest.setLoadMore(true);
            requestId = SearchRequests.sendRequest(searchRequest.buildRequest(false), requestCallback);
        }
    }

    /**
     * White over a hot-rank header and dark grey otherwise, the same rule updateTitleColors uses
     * for the keyword part of its check.
     */
    private void updateStyleIconColor() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("65bfbf9", new Object[]{this});
            return;
        }
        listStyleIcon.setEnabled(true);
        if (searchParam.getKey() != null && searchParam.getKey().getHotRankInfo() != null) {
            listStyleIcon.setTextColor(0xFFFFFFFF);
        } else {
            listStyleIcon.setTextColor(0xFF333333);
        }
    }

    /**
     * Shows the button once the offset passes scrollThreshold and hides it below; an offset
     * exactly equal to the threshold leaves it as it is. Visibility is set only when it would
     * change.
     */
    private void updateBackToTop(int offset) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(offset)});
            return;
        }
        if (offset > scrollThreshold && backToTopView.getVisibility() != View.VISIBLE) {
            backToTopView.setVisibility(View.VISIBLE);
        } else if (offset < scrollThreshold && backToTopView.getVisibility() == View.VISIBLE) {
            backToTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cart count for the search's shop as the badge text, or an empty string for no
     * badge; the accessibility description adds the count only when it is above zero.
     */
    private void updateCartBadge() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("66a137a", new Object[]{this});
            return;
        }
        int cnt = ShopContext.getCartItemCount(0, getShopIdAsLong());
        cartIconLayout.showTips(cnt > 0 ? cnt + "" : "");
        // accessibility
        if (cnt > 0) {
            cartIconLayout.setContentDescription("购物车，" + cnt);
        } else {
            cartIconLayout.setContentDescription("购物车");
        }
    }

    /**
     * The null check keeps repeat calls from creating a second listener; without a provider the
     * listener is created but not registered.
     */
    private void registerCartListener() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6782afb", new Object[]{this});
            return;
        }
        if (cartListener == null) {
            cartListener = cartEvent -> onCartChanged(cartEvent);
            if (cartProvider != null) {
                cartProvider.addCartListener(cartListener);
            }
        }
    }

    /**
     * Events while the fragment is not added are ignored, so the badge views are not touched then.
     */
    private void onCartChanged(CartEvent e) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5aa75e9f", new Object[]{this, e});
            return;
        }
        if (!isAdded()) {
            return;
        }
        updateCartBadge();
    }

    /**
     * Paired with registerCartListener and called from onDestroyView.
     */
    private void unregisterCartListener() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("686427c", new Object[]{this});
            return;
        }
        if (this.cartListener != null) {
            if (this.cartProvider != null) {
                this.cartProvider.removeCartListener(this.cartListener);
            }
        }
    }

    /**
     * Syncs the style icon and the list with textStyle. New tracking data replaces
     * listTrackParams, and the exposure event is sent only on a first load from a reply. The icon
     * shows the card icon in text style and the list icon in picture style, and the list is
     * switched only when its style differs.
     */
    private void updateListStyle(boolean firstLoad, JSONObject data) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b98504", new Object[]{this, new Boolean(firstLoad), data});
            return;
        }
        if (goodsListView == null) {
            return;
        }
        if (data != null) {
            listTrackParams = data;
        }
        if (listTrackParams != null && firstLoad) {
            Map<String, String> param = new HashMap<>();
            param.put("type", textStyle ? "txt" : "pic");
            TrackHelper.trackExpose(new TrackParams2(param), listTrackParams);
        }
        // 更新界面
        if (textStyle) {
            listStyleIcon.setText(R.string.uik_icon_font_cardview);
        } else {
            listStyleIcon.setText(R.string.uik_icon_font_listview);
        }
        if (goodsListView.isTextStyle() != textStyle) {
            goodsListView.setTextStyle(textStyle);
        }
    }

    /**
     * Starts a fresh search for word: request fields are filled first, the screen is reset only
     * once the view exists, and the returned id replaces requestId so older replies are ignored.
     * The item-top string is cleared after building so later requests from searchRequest do not
     * carry it.
     */
    public void onSearchWordSelected(SearchWord word) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2558dd9d", new Object[]{this, word});
            return;
        }
        fillRequestParams(word);
        if (rootView != null) {
            applySearchWord(word, false);
        }
        loading = true;
        requestId = SearchRequests.sendRequest(searchRequest.buildSearchRequest(true, true), requestCallback);
        searchRequest.setItemTopStr(null);
    }

    /**
     * Resets the list and filters, then shows the word in the title. A title of only spaces adds
     * no chips and removes the search_keyword property even in a coupon search, because it is not
     * empty; only a truly empty title with coupon data keeps the property. The hint shows only
     * when there are no chips, with coupon or activity text, or empty text for plain searches.
     */
    private void applySearchWord(SearchWord searchWord, boolean firstLoad) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("85c388d7", new Object[]{this, searchWord, new Boolean(firstLoad)});
            return;
        }
        resetBeforeSearch();
        showLoading();
        // 标题信息
        if (searchWord != null) {
            searchParam.setKey(searchWord);
            updateTitleColors();
            setupFilterMenu();
            String keyword = searchWord.getTitle();
            if (!keyword.trim().isEmpty()) {
                attrsLayout.addKeyword(keyword);
                if (searchWord.getAttribute() != null) {
                    attrsLayout.addKeyword(searchWord.getAttribute());
                }
                UtTracker.putPageProperty("search_keyword", keyword);
            } else if (couponInfo != null && TextUtils.isEmpty(keyword)) {
                // 优惠券场景这里先不清理
            } else {
                UtTracker.removePageProperty("search_keyword");
            }
        } else {
            UtTracker.removePageProperty("search_keyword");
        }
        if (attrsLayout.hasKeyword()) {
            attrsHintView.setVisibility(View.GONE);
        } else {
            attrsHintView.setVisibility(View.VISIBLE);
            attrsHintView.setText(
                    isCouponMode() ? getString(R.string.search_coupon_hint)
                            : (isActivityMode() ? getString(R.string.search_activity_hint)
                            : ""));
        }
    }

    /**
     * Copies what a new search needs from searchParam into searchRequest. The item-top string
     * moves over and is then cleared in searchParam so it applies once, the scroll offset is 0
     * while the list does not exist yet, and an attribute on the word is preselected with true.
     */
    private void fillRequestParams(SearchWord searchWord) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("24e2779e", new Object[]{this, searchWord});
            return;
        }
        searchRequest.setShopIds(getShopIdOrDefault());
        searchRequest.setSearchWord(searchWord, couponInfo, searchParam.getSearchFrom(),
                null, searchParam.getMjActivityId());
        searchRequest.setCityId(ShopContext.getLocationIdsByGeoLoc());
        searchRequest.setSearchMode("1");
        searchRequest.setBizTabType(searchParam.getBizTabType());
        searchRequest.setSearchSceneType(searchParam.getSearchSceneType());
        searchRequest.setPrefixWord(searchParam.getPrefixWord());
        searchRequest.setContext(searchExtras, goodsListView != null
                ? goodsListView.computeVerticalScrollOffset() : 0);
        searchRequest.setNavExtParams(searchParam.getNavExtParams());
        searchRequest.setItemTopStr(searchParam.getItemTopStr());
        searchParam.setItemTopStr(null);
        searchRequest.setCartParams(0, getShopIdAsLong());
        // 关键词属性
        if (searchWord != null && searchWord.getAttribute() != null) {
            searchRequest.selectAttribute(searchWord.getAttribute(), true);
        }
    }

    /**
     * Clears visible state for a new search: expands the bar, removes chips, empties and scrolls
     * the list, drops the header and footer, allows paging again and resets the presenter.
     */
    private void resetBeforeSearch() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("69459fd", new Object[]{this});
            return;
        }
        appBarLayout.setExpanded(true, true);
        attrsLayout.reset();
        attrsHintView.setVisibility(View.VISIBLE);
        goodsListView.clearItems();
        goodsListView.scrollToTop();
        goodsListView.setHeaderData(null, true);
        goodsListView.resetFooter();
        loadingMore = true;
        searchPresenter.reset();
    }

    /**
     * Uses white icons and passes false to setStatusBarDarkMode when the keyword has hot-rank info
     * or any scene type is set; otherwise uses dark grey icons and passes true. Returns early
     * while not added.
     */
    public void updateTitleColors() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (searchParam.getKey() != null && searchParam.getKey().getHotRankInfo() != null
                || !TextUtils.isEmpty(searchParam.getSearchSceneType())) {
            activity.setStatusBarDarkMode(false);
            backButton.setTextColor(0xFFFFFFFF);
            cartIconLayout.setIconViewColor(0xFFFFFFFF);
            listStyleIcon.setTextColor(0xFFFFFFFF);
        } else {
            activity.setStatusBarDarkMode(true);
            backButton.setTextColor(0xFF333333);
            cartIconLayout.setIconViewColor(0xFF333333);
            listStyleIcon.setTextColor(0xFF333333);
        }
    }

    /**
     * Builds the three filter popups once; later calls return as soon as the menu reports isInit.
     * Popups follow the tabTitles order, the category one capped at 375 dp tall and the other two
     * sized to their content.
     */
    private void setupFilterMenu() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6a2717e", new Object[]{this});
            return;
        }
        if (filterMenu.isInit()) {
            return;
        }

        final List<View> popupViews = new ArrayList<>();
        categoryBar = new SearchFilterCategoryBar(getContext());
        popupViews.add(categoryBar);
        sortBar = new SearchFilterSortBar(getContext());
        popupViews.add(sortBar);
        brandBar = new SearchFilterBrandBar(getContext());
        popupViews.add(brandBar);

        final List<Integer> heights = new ArrayList<>();
        heights.add(DensityUtils.dip2px(375.0F));
        heights.add(ViewGroup.LayoutParams.WRAP_CONTENT);
        heights.add(ViewGroup.LayoutParams.WRAP_CONTENT);

        filterMenu.setDropDownMenu(Arrays.asList(tabTitles), popupViews, heights);
        sortBar.setOnSortChangeListener(new SearchFilterSortBar.OnSortChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSortChanged(int type, int index) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("5c1152c8", new Object[]{this, new Integer(type), new Integer(index)});
                    return;
                }
                filterMenu.setTabText(sortBar.getCurrentFilterName());
                searchPresenter.selectSort(type);
                filterMenu.closeMenu();
                Map<String, String> param = new HashMap<>();
                param.put("title", sortBar.getCurrentFilterName());
                param.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "ranktab", String.valueOf(type)));
                UtTracker.trackControlClick(getPageName(), "RankTab", SearchTracker.joinWithDots(getPageSpm(),
                        "ranktab", String.valueOf(type)), param);
            }
        });
        categoryBar.setOnCategoryChangeListener(new SearchFilterCategoryBar.OnCategoryChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onCategoryChanged(int mainIndex, int childIndex1, int childIndex2) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("2619793b", new Object[]{this, new Integer(mainIndex),
                            new Integer(childIndex1), new Integer(childIndex2)});
                    return;
                }
                Object item = categoryBar.getCurrentSelectedNode();
                if (item instanceof CategoryGroupNode) {
                    CategoryGroupNode node = (CategoryGroupNode) item;
                    filterMenu.setTabText(node.name);
                    searchPresenter.selectCategory(node.code, node.trackParams);
                    Map<String, String> param = new HashMap<>();
                    param.put("title", node.name);
                    param.put("spm-url", SearchTracker.joinWithDots(
                            getPageSpm(), "categorytab", mainIndex + "_" + childIndex1));
                    UtTracker.trackControlClick(getPageName(), "CaTab", SearchTracker.joinWithDots(
                            getPageSpm(), "categorytab", mainIndex + "_" + childIndex1), param);
                } else if (item instanceof SubGroupNode) {
                    SubGroupNode node = (SubGroupNode) item;
                    filterMenu.setTabText(node.name);
                    searchPresenter.selectCategory(node.code, node.trackParams);
                    Map<String, String> param = new HashMap<>();
                    param.put("title", node.name);
                    param.put("spm-url", SearchTracker.joinWithDots(
                            getPageSpm(), "salestab", mainIndex + "_" + childIndex1));
                    UtTracker.trackControlClick(getPageName(), "CaTab", SearchTracker.joinWithDots(
                            getPageSpm(), "categorytab", mainIndex + "_" + childIndex1), param);
                }
                if (filterMenu.isShowing() && filterMenu.getCurrentMenuIndex() == 0) {
                    filterMenu.closeMenu();
                }
            }
        });
        brandBar.setOnBrandChangeListener(new SearchFilterBrandBar.OnBrandChangeListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onBrandSelected(List<FacetValue> facetValues, String brandName) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("3c6e0ee3", new Object[]{this, facetValues, brandName});
                    return;
                }
                // An empty brand name puts back the default brand title, the last entry of
                // tabTitles.
                filterMenu.setTabText(TextUtils.isEmpty(brandName) ? tabTitles[tabTitles.length - 1] : brandName);
                searchPresenter.selectBrands(facetValues);
                filterMenu.closeMenu();
            }

            @Override
            public void onBrandChanged(List<FacetValue> facetValues, String brandName, JSONObject trackData) {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("e7e4d46d", new Object[]{this, facetValues, brandName, trackData});
                    return;
                }
                TrackHelper.trackClick(null, trackData, false);
            }
        });

        filterMenu.setOnItemMenuClickListener(new NBSearchFilterMenu.OnItemMenuClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onMenuClick() {
                final IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                // Each time a menu tab is clicked, the brand panel re-marks the presenter's
                // currently selected facets.
                brandBar.restoreFacetStatus(searchPresenter.getSelectedFacets());
            }
        });
    }

    /**
     * Refetches page one after a chip, tab or refresh change. Shop, city, tab type, scene and
     * prefix are refreshed and the page reset, and filterData becomes the request context with the
     * current scroll offset. resetRequestId goes to buildRequest, and the returned id replaces
     * requestId so replies to earlier requests are dropped.
     */
    private void reloadSearch(boolean resetRequestId, JSONObject filterData) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cfba7c45", new Object[]{this, new Boolean(resetRequestId), filterData});
            return;
        }
        appBarLayout.setExpanded(true, true);
        showLoading();
        loading = true;
        loadingMore = true;
        searchRequest.updateShopIds(getShopIdOrDefault());
        searchRequest.setCityId(ShopContext.getLocationIdsByGeoLoc());
        searchRequest.setBizTabType(searchParam.getBizTabType());
        searchRequest.setSearchSceneType(searchParam.getSearchSceneType());
        searchRequest.setPrefixWord(searchParam.getPrefixWord());
        searchRequest.setSearchMode("1");
        searchRequest.resetPage();
        searchRequest.setContext(filterData, goodsListView.computeVerticalScrollOffset());
        goodsListView.prepareReload();
        requestId = SearchRequests.sendRequest(
                searchRequest.buildRequest(resetRequestId), requestCallback);
    }

    /**
     * Skipped while the fragment is not added; loadingView is null before createContentView has
     * run.
     */
    @Override
    public void showLoading() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b088ff", new Object[]{this});
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same guards as showLoading, hiding the spinner instead.
     */
    @Override
    public void hideLoading() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6bea080", new Object[]{this});
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    // 搜索请求结果回调
    private final SearchCallback requestCallback = new SearchCallback() {
        // Work before runOnUi happens on the callback's own thread: non-null data is kept as
        // searchExtras, template vars are generated in picture style, and facets are parsed. The
        // spinner, list and paging flags are then updated through runOnUi.
        @Override
        public void onSuccess(int id, JSONObject data, List<SearchServiceItem> items, boolean hasMore) {
            // 过滤陈旧请求
            if (id != requestId) {
                return;
            }
            if (data != null) {
                searchExtras = data;
            }
            if (!textStyle) {
                bindFullVars(items);
            }
            // A missing facets array gives null facets, which leaves the brand panel as it is.
            JSONArray facetArray = data == null ? null : data.getJSONArray("facets");
            List<Facet> facets = facetArray == null ? null : facetArray.toJavaList(Facet.class);
            runOnUi(() -> {
                hideLoading();
                updateListStyle(true, data);
                // hasMore goes both to the list and to loadingMore, so a last page stops scroll
                // paging.
                goodsListView.addPendingItems(items, hasMore);
                loading = false;
                loadingMore = hasMore;
                // The brand panel lists the answer's brands until one is picked; then it keeps the
                // listed ones, which the picks are.
                if (brandBar != null && facets != null && searchPresenter.getSelectedFacets().isEmpty()) {
                    brandBar.bindFacet(facets);
                }
            });
        }

        @Override
        public void onError(int id) {
            // 过滤陈旧请求
            if (id != requestId) {
                return;
            }
            runOnUi(() -> {
                hideLoading();
                loading = false;
            });
        }
    };

    @Override
    public void onServiceItemsLoaded(List<SearchServiceItem> serviceItems, boolean goodsUpdated, boolean screenUpdated) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a769199", new Object[]{this, serviceItems, new Boolean(goodsUpdated),
                    new Boolean(screenUpdated)});
        }
    }

    private void bindPlainVars(List<SearchServiceItem> items) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, items});
            return;
        }
        DynamicUtils.generateVars(activity, DynamicUtils.handlerGoodsTemplateData(items, false), "SEARCH_PAGE");
    }

    /**
     * Passes true to handlerGoodsTemplateData, where bindPlainVars passes false; both register the
     * result under SEARCH_PAGE for the host activity.
     */
    private void bindFullVars(List<SearchServiceItem> items) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d39e1eda", new Object[]{this, items});
            return;
        }
        DynamicUtils.generateVars(activity, DynamicUtils.handlerGoodsTemplateData(items, true), "SEARCH_PAGE");
    }

    /**
     * Posts the task to the host activity's UI thread.
     */
    private void runOnUi(Runnable task) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("39112e6", new Object[]{this, task});
            return;
        }
        activity.runOnUiThread(task);
    }

    /**
     * Starts the guess request once, and only when collocation is on and collocationParams holds
     * both itemListTotalCount and priceStart; the list is bound to GuessManager before
     * requestGuess.
     */
    private void startGuessIfReady() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ccb801", new Object[]{this});
            return;
        }
        if (!collocationEnabled) {
            return;
        }
        if (!collocationParams.containsKey("itemListTotalCount") || !collocationParams.containsKey("priceStart")) {
            return;
        }
        if (guessLoaded) {
            return;
        }
        guessLoaded = true;
        GuessManager.getInstance().bindListView(goodsListView);
        GuessManager.getInstance().requestGuess();
    }

    @Override
    public boolean isListTextStyle() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this});
        }
        return textStyle;
    }

    /**
     * Allows or blocks the style toggle checked in onListStyleClick.
     */
    @Override
    public void setCanSwitchStyle(boolean enabled) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(enabled)});
            return;
        }
        this.styleToggleEnabled = enabled;
    }

    /**
     * Handles back, cart and back-to-top taps. A cart tap finishes the activity when the coupon
     * search came from the main cart; otherwise it formats the cart page with the search's shop id
     * and spm and opens it after login. Either way it tracks the URL-encoded search keyword.
     */
    @Override
    public void onClick(View v) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }
        int id = v.getId();
        if (id == R.id.search_result_back) {
            handleBackPress(true);
        } else if (id == R.id.search_cart_icon_layout) {
            final String cartH5TrackPage = "https://h5.store.example/cart?shopid=%1$s&carttype=0&spm-url=%2$s";
            String spmUrl = SearchTracker.joinWithDots(getPageSpm(), "titlebar", "cart");
            if (couponInfo != null && couponInfo.isFromMainCart) {
                activity.finish();
            } else {
                String url = String.format(cartH5TrackPage, getShopIdAsLong(), spmUrl);
                HMLogin.navigateAfterLogin(activity, url);
            }
            Map<String, String> param = new HashMap<>();
            param.put("keyword", SearchTracker.urlEncode(UtTracker.getPageProperty("search_keyword")));
            param.put("spm-url", SearchTracker.joinWithDots(getPageSpm(), "titlebar", "cart"));
            UtTracker.trackClick(getPageName(), "cart", spmUrl, param);
        } else if (id == R.id.back_to_top) {
            goodsListView.scrollToTop();
            // Expands without animation so the bar is open at once together with the jump to the
            // top.
            appBarLayout.setExpanded(true, false);

            // Spm_url埋点
            Map<String, String> param = null;
            String name = "Top_Back";
            String spmValue = SearchTracker.buildSpmFromCode("back_to_top", 1);
            UtTracker.trackControlClick(getPageName(), name, spmValue, param);
        }
    }

    /**
     * Parses the search's shop id with 0 as the fallback given to parseLongOr; unlike
     * getShopIdOrDefault it never uses defaultShopId.
     */
    private long getShopIdAsLong() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("3a97c3c", new Object[]{this})).longValue();
        }
        return StringCodec.parseLongOr(searchParam.getShopId(), 0L);
    }

    /**
     * Uses the search's shop id when it is non-empty, otherwise the id taken from the user's
     * address at construction.
     */
    private String getShopIdOrDefault() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("65c54bf7", new Object[]{this});
        }
        String shopId = searchParam.getShopId();
        return !TextUtils.isEmpty(shopId) ? shopId : defaultShopId;
    }

    /**
     * Returns false when it handled the back action and true when the caller should. An open
     * filter menu is closed first; then, if the fragment is shown, the keyword is saved and an
     * existing search input is reopened, or the activity finished when finishActivity is true.
     * Example: with no menu open and no search input, handleBackPress(false) returns true.
     */
    public boolean handleBackPress(boolean finishActivity) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("a9d6ac0f", new Object[]{this, new Boolean(finishActivity)});
        }
        if (isAdded() && filterMenu != null && filterMenu.closeMenu()) {
            return false;
        }
        if (isAdded() && isAppear() && activity != null) {
            activity.setLastSearchWord(searchParam.getKey());
            if (activity.hasSearchInput()) {
                activity.openSearchInput(true, "", false);
                return false;
            }
            if (finishActivity) {
                activity.finish();
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the embedded topic cart view when one exists, else the title bar cart icon.
     */
    public View getCartView() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("f7f4866d", new Object[]{this});
        }
        if (cartHandler != null && cartHandler.getCartView() != null) {
            return cartHandler.getCartView();
        }
        return cartIconLayout;
    }

    public boolean isActivityMode() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("5a4ca70", new Object[]{this});
        }
        return couponInfo != null && couponInfo.isActivityMode();
    }

    public boolean isCashGiftMode() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("5b2e1f1", new Object[]{this});
        }
        return couponInfo != null && couponInfo.isCashGiftMode();
    }

    public boolean isCouponMode() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("5c0f972", new Object[]{this});
        }
        return couponInfo != null && couponInfo.isCouponMode();
    }

    /**
     * Activity mode takes precedence over the scene type; otherwise scene mz or mj picks its own
     * name, and every other search uses Page_CouponSku, plain keyword searches included.
     */
    public String getPageName() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b4719ea", new Object[]{this});
        }
        String sceneType = searchParam.getSearchSceneType();
        return
                isActivityMode() ? "Page_Makeup"
                        : (TextUtils.equals(sceneType, "mz") ? "Page_Maizengsku"
                        : (TextUtils.equals(sceneType, "mj") ? "Page_MultisalesSku"
                        : "Page_CouponSku"));
    }

    /**
     * Same precedence as getPageName, joining a fixed prefix with a page part; activity mode and
     * the mj scene yield the same value.
     */
    @Override
    public String getPageSpm() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("fe3ba4ac", new Object[]{this});
        }
        String sceneType = searchParam.getSearchSceneType();
        return isActivityMode() ? SearchTracker.joinWithDot("a211289", "9797619")
                : TextUtils.equals(sceneType, "mz") ? SearchTracker.joinWithDot("a211289", "b50500872")
                : TextUtils.equals(sceneType, "mj") ? SearchTracker.joinWithDot("a211289", "9797619")
                : SearchTracker.joinWithDot("a211289", "10696642");
    }

    @Override
    public void onAppear() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("321cdedb", new Object[]{this});
            return;
        }
        super.onAppear();
    }

    @Override
    public void onDisappear() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d3d60f0b", new Object[]{this});
            return;
        }
        super.onDisappear();
    }

    /**
     * Releases tracking for this page, drops the activity reference and destroys the topic cart
     * when one was created.
     */
    @Override
    public void onDestroy() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        super.onDestroy();
        UtTracker.release(this);
        activity = null;
        if (cartHandler != null) {
            cartHandler.destroy();
        }
    }

    /**
     * Removes the cart listener added in createContentView, so badge updates stop once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1b8f9ee7", new Object[]{this});
            return;
        }
        super.onDestroyView();
        unregisterCartListener();
    }

    /**
     * A tab change stores the index in the request and reloads page one with the last reply's data
     * as context.
     */
    @Override
    public void onSelectIndex(int selected) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(selected)});
            return;
        }
        searchRequest.setTabIndex(selected);
        reloadSearch(true, searchExtras);
    }

    @Override
    public SearchWord getWord() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (SearchWord) ipChange.ipc$dispatch("42240bc", new Object[]{this});
        }
        return searchParam.getKey();
    }

    /**
     * Resets each filter control that exists and restores each tab's default title by its index;
     * the three filter bars stay null until setupFilterMenu runs, and their steps are skipped
     * until then.
     */
    @Override
    public void onClear() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
            return;
        }
        if (priceBandBar != null) {
            priceBandBar.clearSelection();
        }
        if (brandBar != null) {
            filterMenu.resetAndUnSelectedTabText(2, tabTitles[2]);
            brandBar.reset();
        }
        if (categoryBar != null) {
            filterMenu.resetAndUnSelectedTabText(0, tabTitles[0]);
            categoryBar.reset();
        }
        if (sortBar != null) {
            filterMenu.resetAndUnSelectedTabText(1, tabTitles[1]);
            sortBar.resetSort();
        }
    }

    /**
     * Lets forwarded code call the superclass version of an overridden lifecycle method: the hash
     * of str picks a super$ helper, and an unknown name throws InstantReloadException naming the
     * string and its hash.
     */
    public static Object ipc$super(NBSearchResultFragment nBSearchResultFragment, String str, Object... objArr)
            throws InstantReloadException {
        switch (str.hashCode()) {
            case -1589549411:
                nBSearchResultFragment.super$onAttach((Context) objArr[0]);
                return null;
            case -1504501726:
                nBSearchResultFragment.super$onDestroy();
                return null;
            case -740946165:
                nBSearchResultFragment.super$onDisappear();
                return null;
            case -641568046:
                nBSearchResultFragment.super$onCreate((Bundle) objArr[0]);
                return null;
            case 462397159:
                nBSearchResultFragment.super$onDestroyView();
                return null;
            case 840752859:
                nBSearchResultFragment.super$onAppear();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/nbsearch/NBSearchResultFragment"));
        }
    }

    /**
     * Each super$ helper exposes one super call as a private method so ipc$super can reach it.
     */
    private void super$onAttach(Context context) {
        super.onAttach(context);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onDisappear() {
        super.onDisappear();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onDestroyView() {
        super.onDestroyView();
    }

    private void super$onAppear() {
        super.onAppear();
    }
}
