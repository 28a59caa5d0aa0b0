package com.garroto.hippo.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.common.HMBaseFragment;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.search.adapter.ImageCategoryAdapter;
import com.garroto.hippo.search.adapter.LeftTabAdapter;
import com.garroto.hippo.search.dynamic.DynamicUtils;
import com.garroto.hippo.search.model.ADInfo;
import com.garroto.hippo.search.model.AdWindowModel;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.HeaderBgModel;
import com.garroto.hippo.search.model.HotRankInfo;
import com.garroto.hippo.search.model.ImageCategory;
import com.garroto.hippo.search.model.MultiFormatTab;
import com.garroto.hippo.search.model.SearchAttributeBase;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.search.model.SearchServiceItem;
import com.garroto.hippo.search.model.SearchWord;
import com.garroto.hippo.search.model.SeasonalItemUpDownModel;
import com.garroto.hippo.search.request.SearchRequests;
import com.garroto.hippo.search.widget.ADWindowView;
import com.garroto.hippo.search.widget.AppBarLayoutBehavior;
import com.garroto.hippo.search.widget.CategoryTabView;
import com.garroto.hippo.search.widget.ClickableAttrsLayout;
import hema.location.ElderModeHelper;
import com.garroto.hippo.search.widget.HeaderBgView;
import com.garroto.hippo.search.widget.HeaderLayout;
import com.garroto.hippo.search.widget.HotRankLayout;
import com.garroto.hippo.search.widget.SearchFilterBigPromotionView;
import com.garroto.hippo.search.widget.SearchFilterMenuV2;
import com.garroto.hippo.search.widget.SeasonalItemUpDownView;
import com.garroto.hippo.search.widget.SiftDrawerView;
import com.garroto.hippo.search.widget.list.GoodsListAdapter;
import com.garroto.hippo.search.widget.list.GoodsListView;
import com.garroto.hippo.search.widget.list.OnCustomScrollListener;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.layoutmanager.CenterLinearLayoutManager;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import de.greenrobot.event.EventBus;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.FilterRecord;
import hema.location.LayoutOption;
import hema.location.MtopCallback2;
import hema.location.SearchParams;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends HMBaseFragment implements View.OnClickListener, ServiceItemView.ServiceItemListener {
    public static transient volatile IpChange $ipChange;

    private boolean pendingFirstPage;
    private boolean goodsRendered;
    private String bizType;
    private String channelType;
    private String bizTabOverride;
    private String sortOverride;
    private JSONObject contextJson;

    private SearchWord searchWord;
    private SearchParams searchParams;
    private SearchParams recommendParams;
    private List<SearchServiceItem> pendingServiceItems;

    private int requestId;
    private boolean isRequesting;
    private boolean loadingFirst;
    private boolean hasMore;
    private final int backToTopOffset = DensityUtils.dpToPx(700);

    private SearchResultController resultController;
    private final MtopCallback2 requestCallback = new SearchResultFragmentHandler(this);

    private MultiFormatTab currentTab;
    private List<String> categoryTabs;

    private int goldenHallType;

    private SearchActivity activity;
    private final ICartProvider cartProvider = ServiceLocator.getInstance().findService(ICartProvider.class);
    private CartListener cartListener;

    // ---- Flags ----
    private boolean isEmbedded;
    private boolean isSrpMode;
    private boolean wantBuyList;
    private boolean canSwitchStyle;

    private final FilterRecord filterRecord = new FilterRecord();
    private Map<String, String> extraParams;

    // ---- Views ----
    private View rootView;
    private View backToTopView;
    private View titleBarView;
    private View imageCategoryShadow;
    private TextView backTextView;
    private TextView titleTextView;
    private TextView searchIconView;
    private TextView styleIconView;
    private ClickableAttrsLayout attrsLayout;
    private HMLoadingView loadingView;
    private HMBadgeTipsLayout cartIconLayout;
    private AppBarLayout appBarLayout;
    private GoodsListView goodsListView;

    private HeaderBgView headerBgView;
    private LinearLayout topBannerArea;
    private ADWindowView adWindowView;
    private SeasonalItemUpDownView seasonalView;
    private boolean isGoldenHall = false;

    private CategoryTabView categoryTabView;

    // ---- Filter Components ----
    private CollapsingToolbarLayout filterLayout;
    private SearchFilterMenuV2 filterMenu;
    private SiftDrawerView siftDrawer;
    private DrawerLayout drawerLayout;
    private RecyclerView leftTabsView;
    private LeftTabAdapter leftTabAdapter;

    // ---- Image Category ----
    private CollapsingToolbarLayout imageCategoryLayout;
    private RecyclerView imageCategoryList;
    private ImageCategoryAdapter imageCategoryAdapter;
    private SearchFilterBigPromotionView bigPromotionView;

    // ---- Multi-Format Tabs ----
    private final List<MultiFormatTab> multiFormatTabs = new ArrayList<>();

    // ---- Background ----
    private HeaderBgModel headerBgModel;
    private int scrollOffset;
    private boolean headerDark = false;

    private boolean isListTextStyle = false;

    public void setSearchWord(SearchWord word) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2558dd9d", new Object[]{this, word});
            return;
        }
        searchWord = word;
    }

    public void setBizType(String type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, type});
            return;
        }
        bizType = type;
    }

    public void setChannelType(String type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, type});
            return;
        }
        channelType = type;
        isGoldenHall = "GOLDEN_HALL_DINE".equals(type);
        goldenHallType = isGoldenHall ? 1 : 0;
    }

    public void setExtraParams(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a42121d", new Object[]{this, params});
            return;
        }
        this.extraParams = params;
    }

    public void setEmbedded(boolean embedded) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, Boolean.valueOf(embedded)});
            return;
        }
        this.isEmbedded = embedded;
    }

    public void setCategoryTabs(String tabs) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, tabs});
            return;
        }
        // Comma separated list of category tab titles
        if (!TextUtils.isEmpty(tabs)) {
            categoryTabs = Arrays.asList(tabs.split(","));
        }
    }

    @Override
    public void onAttach(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a141669d", new Object[]{this, context});
            return;
        }
        super.onAttach(context);
        activity = (SearchActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        searchParams = new SearchParams(getShopIdString());
        resultController = new SearchResultController(activity, this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4b668f6c", new Object[]{this, savedInstanceState});
            return;
        }
        if (searchWord != null) {
            clearBizTabOverride();
            search(searchWord, true, true);
        }
    }

    @Nullable
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("ddc46abd",
                    new Object[]{this, inflater, container, savedInstanceState});
        }
        headerDark = false;
        registerCartListener();
        rootView = inflater.inflate(R.layout.fragment_search_list_new, container, false);
        siftDrawer = rootView.findViewById(R.id.sift_drawer_view);
        siftDrawer.getLayoutParams().width = (int) (DensityUtils.getScreenWidth() * 0.9f);
        siftDrawer.requestLayout();
        drawerLayout = (DrawerLayout) siftDrawer.getParent();
        initTitleBar();
        initFilterViews();
        initGoodsList();
        applySearchWord(searchWord, true, true);
        return rootView;
    }

    @Override
    public String getPageSendMode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b4719ea", new Object[]{this});
        }
        return "NO_SEND";
    }

    @Override
    public void onDestroyView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1b8f9ee7", new Object[]{this});
            return;
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unregisterCartListener();
    }

    @Override
    public boolean isListTextStyle() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange
                ? ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue()
                : isListTextStyle;
    }

    @Override
    public void setCanSwitchStyle(boolean canSwitch) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, canSwitch});
        } else {
            canSwitchStyle = canSwitch;
        }
    }

    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }
        int id = v.getId();
        if (id == R.id.search_result_back) {
            onBackPressed(true);
        } else if (id == R.id.search_cart_icon_layout) {
            String spm = SearchTracker.buildSpmId("8208034", "cart_btn", (Object) "1");
            String url = "https://h5.retail.example/cart?shopid=" + getShopIdLong()
                    + "&carttype=" + goldenHallType
                    + "&spm-url=" + spm;
            HMLogin.navigateAfterLogin(activity, url);
            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("keyword",
                    SearchTracker.urlEncode(UtTracker.getGlobalProperty("search_keyword")));
            UtTracker.trackClick("Page_List", "cart_btn", spm, trackParams);
        } else if (id == R.id.back_to_top && backToTopView.getVisibility() == View.VISIBLE) {
            goodsListView.scrollToTop();
            appBarLayout.setExpanded(true, false);
            UtTracker.trackControlClick("Page_List", "Top_Back",
                    SearchTracker.buildSpmFromCode("back_to_top", 1), null);
        }
    }

    public View getCartIconView() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange
                ? (View) ipChange.ipc$dispatch("d6895230", new Object[]{this})
                : cartIconLayout;
    }

    @Override
    public void onAppear() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("321cdedb", new Object[]{this});
            return;
        }
        super.onAppear();
        if (cartIconLayout != null) {
            registerCartListener();
            updateCartBadge();
        }
        SearchTracker.trackListPageAppear(activity, this, getShopIdString(), bizType);
    }

    @Override
    public void onDisappear() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d3d60f0b", new Object[]{this});
            return;
        }
        super.onDisappear();
        SearchTracker.trackListPageDisappear(activity);
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        super.onDestroy();
        UtTracker.releasePage(this);
        activity = null;
    }

    // ========== Initialization ==========

    private void initTitleBar() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        titleBarView = rootView.findViewById(R.id.search_title_bar);
        titleBarView.getLayoutParams().height = DensityUtils.dipToPx(
                ElderModeHelper.isElderMode() ? 54.0f : 44.0f);
        titleBarView.setContentDescription("\u0000");
        titleBarView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        appBarLayout = rootView.findViewById(R.id.search_result_appbar);
        AppBarLayoutBehavior behavior = new AppBarLayoutBehavior();
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(behavior);
        ViewCompat.setBackground(appBarLayout, new ColorDrawable(0));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("f1579d24",
                            new Object[]{this, appBarLayout, Integer.valueOf(verticalOffset)});
                    return;
                }
                scrollOffset = -verticalOffset;
                imageCategoryAdapter.updateAlphaOnScroll(
                        imageCategoryLayout, verticalOffset, imageCategoryShadow);
                if (headerBgModel != null && headerBgModel.isAlphaWhenScroll() && headerBgView != null) {
                    float alpha = Math.max(0.0f, Math.min(
                            (float) -verticalOffset / titleBarView.getHeight(), 1.0f));
                    headerBgView.setFgAlpha(alpha);
                }
                updateHeaderTint();
                float totalRange = appBarLayout.getTotalScrollRange();
                float progress = Math.max(0.0f, Math.min(Math.abs(verticalOffset) / totalRange, 1.0f));
                if (headerBgModel != null && headerBgModel.getType() == 2 && adWindowView != null) {
                    adWindowView.setAutoChange(progress <= 0.5f);
                }
            }
        });

        backToTopView = rootView.findViewById(R.id.back_to_top);
        backToTopView.setOnClickListener(this);

        backTextView = rootView.findViewById(R.id.search_result_back);
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ElderModeHelper.isElderMode() ? 30.0f : 24.0f);
        backTextView.setOnClickListener(this);
        AccessibilityChecker.setButtonRole(backTextView);

        loadingView = rootView.findViewById(R.id.search_result_progress);
        loadingView.setVisibility(View.VISIBLE);

        View searchInputArea = rootView.findViewById(R.id.search_layout);
        searchInputArea.getLayoutParams().height = DensityUtils.dipToPx(
                ElderModeHelper.isElderMode() ? 33.0f : 30.0f);
        HMIconFontTextView searchIcon = rootView.findViewById(R.id.search_edit_icon);
        searchIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ElderModeHelper.isElderMode() ? 21.0f : 18.0f);

        attrsLayout = rootView.findViewById(R.id.search_edit_attrs_layout);
        attrsLayout.setClickableAttrCallback(new ClickableAttrsLayout.ClickableAttrCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onAttrClick(SearchAttributeBase attr) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5afa00dc", new Object[]{this, attr});
                    return;
                }
                searchParams.selectAttribute(attr, false);
                reloadSearch(true, null);
            }

            @Override
            public void onSearchBoxClick(String keyword) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("f3a64c32", new Object[]{this, keyword});
                    return;
                }
                activity.showSearchInput(false, keyword, false);
                activity.saveSearchWord(searchWord);
                UtTracker.trackClick("Page_List", "search_frame",
                        SearchTracker.buildSpmId("8208034", "search_frame", Integer.valueOf(1)),
                        null);
            }
        });

        titleTextView = rootView.findViewById(R.id.search_title);
        if (isEmbedded) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(searchWord.getNavTitle());
            titleTextView.getPaint().setFakeBoldText(true);
            searchInputArea.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.GONE);
            searchInputArea.setVisibility(View.VISIBLE);
        }

        searchIconView = rootView.findViewById(R.id.search_list_search_icon);
        if (isEmbedded) {
            searchIconView.setVisibility(View.VISIBLE);
            searchIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    ElderModeHelper.isElderMode() ? 30.0f : 24.0f);
            searchIconView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }
                    NavBuilder.from(activity).openString(
                            "https://h5.retail.example/searchmain?searchfrom={\"from\":\"categoryinfo\"}");
                    UtTracker.trackControlClick("Page_List", "search_frame",
                            SearchTracker.buildSpmId("8208034", "search_frame", Integer.valueOf(1)),
                            null);
                }
            });
            AccessibilityChecker.setButtonRole(searchIconView);
        } else {
            searchIconView.setVisibility(View.GONE);
        }

        cartIconLayout = rootView.findViewById(R.id.search_cart_icon_layout);
        cartIconLayout.setIconViewText(
                isGoldenHall ? R.string.uik_icon_font_plate : R.string.uik_icon_font_cart);
        cartIconLayout.setOnClickListener(this);
        cartIconLayout.setElderMode(ElderModeHelper.isElderMode());
        AccessibilityChecker.setButtonRole(cartIconLayout);
        updateCartBadge();

        styleIconView = rootView.findViewById(R.id.search_list_style_icon);
        styleIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ElderModeHelper.isElderMode() ? 30.0f : 24.0f);
        styleIconView.setOnClickListener(v -> onStyleIconClick(v));
        AccessibilityChecker.setButtonRole(styleIconView);

        if (searchWord.getHotRankInfo() != null) {
            styleIconView.setTextColor(Color.WHITE);
        } else {
            styleIconView.setTextColor(-13421773);
        }

        categoryTabView = rootView.findViewById(R.id.search_category_tab_view);
        if (CollectionUtils.isNotEmpty(categoryTabs)) {
            categoryTabView.setVisibility(View.VISIBLE);
            categoryTabView.setTabs(categoryTabs, searchWord.getTitle());
            categoryTabView.setOnTabSelectedListener(new CategoryTabView.OnTabSelectedListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onTabSelected(int position, String tabTitle) {
                    IpChange ipChange3 = $ipChange;
                    if (ipChange3 instanceof IpChange) {
                        ipChange3.ipc$dispatch("20f12ca5",
                                new Object[]{this, Integer.valueOf(position), tabTitle});
                        return;
                    }
                    if (!TextUtils.equals(tabTitle, searchWord.getTitle())) {
                        searchWord.setTitle(tabTitle);
                        search(searchWord, true, true);
                    }
                }
            });
        } else {
            categoryTabView.setVisibility(View.GONE);
        }

        topBannerArea = rootView.findViewById(R.id.search_result_top_banner_area);
    }

    private void onStyleIconClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91037249", new Object[]{this, view});
            return;
        }
        if (canSwitchStyle) {
            isListTextStyle = !isListTextStyle;
            ConfigCenter2.getInstance().putString("search", "user_line_style",
                    String.valueOf(isListTextStyle));
            updateListStyle(false, lastResultJson);
            if (lastResultJson != null) {
                Map<String, String> pageParams = new HashMap<>();
                pageParams.put("type", isListTextStyle ? "txt" : "pic");
                TrackHelper.trackClick(new TrackParams(pageParams), lastResultJson, false);
            }
        }
    }

    private void initFilterViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
            return;
        }

        filterLayout = rootView.findViewById(R.id.search_filter_layout);
        filterMenu = rootView.findViewById(R.id.search_filter_menu_v2);
        filterMenu.bindFilterRecord(filterRecord);
        filterMenu.bindSiftDrawerView(siftDrawer, drawerLayout);
        filterMenu.setFilterCallback(new SearchFilterMenuV2.FilterCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onBigPromotionSelected(Facet facet, JSONArray tags, JSONObject context) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("af6a4b9e",
                            new Object[]{this, facet, tags, context});
                    return;
                }
                searchParams.selectFacet(facet, tags);
                reloadSearch(true, extractContext(context));
            }

            @Override
            public void onSortChanged(String sortKey) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("f3a64c32", new Object[]{this, sortKey});
                    return;
                }
                if (!TextUtils.equals(sortKey, searchParams.getSort())) {
                    searchParams.setSort(sortKey);
                    requestSearch(TextUtils.isEmpty(sortKey), contextJson, false, false);
                }
            }

            @Override
            public void onReset() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                refreshFilterState();
                requestSearch(true, contextJson, false, false);
            }

            @Override
            public void onFilterApplied(JSONObject context) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("266fb88", new Object[]{this, context});
                    return;
                }
                refreshFilterState();
                reloadSearch(true, extractContext(context));
                if (context != null) {
                    TrackHelper.trackClick(null, context, false);
                }
            }

            @Override
            public void onFinish() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                    return;
                }
                applyCategory();
                refreshFilterState();
                MultiFormatTab tab = getSelectedTab();
                if (tab == null || !tab.fromRow) {
                    tab = new MultiFormatTab();
                    tab.shopIdsFromBizTab = searchParams.getBizTabShopIds();
                    tab.bizTabType = "1";
                }
                onTabChanged(tab);
            }

            private void applyCategory() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("5a4ca6c", new Object[]{this});
                    return;
                }
                searchParams.setCategoryChanged(true);
                String category = searchWord.getCategory();
                String frontCategory = searchWord.getFrontCategory();
                if (!TextUtils.isEmpty(frontCategory)) {
                    searchParams.setFrontCategory(frontCategory);
                    searchParams.setCategory("", true);
                } else {
                    searchParams.setFrontCategory("");
                    searchParams.setCategory(category, true);
                }
            }

            @Override
            public boolean isRequesting() {
                IpChange ipChange2 = $ipChange;
                return ipChange2 instanceof IpChange
                        ? (boolean) ipChange2.ipc$dispatch("5889b6e", new Object[]{this})
                        : isRequesting;
            }

            @Override
            public MultiFormatTab getSelectedTab() {
                IpChange ipChange2 = $ipChange;
                return ipChange2 instanceof IpChange
                        ? (MultiFormatTab) ipChange2.ipc$dispatch("6d0c120d", new Object[]{this})
                        : getCurrentTab();
            }

            @Override
            public void setLoading(boolean loading) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a821d36c", new Object[]{this, loading});
                } else {
                    goodsListView.setLoading(loading);
                }
            }
        });

        HorizontalScrollView srpScroll = rootView.findViewById(R.id.search_filter_type_list_scroll_srp);
        LinearLayout srpList = rootView.findViewById(R.id.search_filter_type_list_srp);
        filterMenu.bindSrpFilterView(srpScroll, srpList);

        siftDrawer.bindCondition(searchParams);
        siftDrawer.setFilterCallback(new SiftDrawerView.FilterCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onTabSelected(MultiFormatTab tab) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("19cc2f2a", new Object[]{this, tab});
                    return;
                }
                refreshFilterState();
                if (tab == null) {
                    tab = new MultiFormatTab();
                    tab.shopIdsFromBizTab = searchParams.getBizTabShopIds();
                    tab.bizTabType = "1";
                }
                onTabChanged(tab);
            }

            @Override
            public void onReset() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                filterMenu.getFilterCallback().onReset();
            }

            @Override
            public void onFilterApplied(JSONObject context) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("266fb88", new Object[]{this, context});
                    return;
                }
                filterMenu.getFilterCallback().onFilterApplied(context);
            }

            @Override
            public void onFinish() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                    return;
                }
                filterMenu.getFilterCallback().onFinish();
                leftTabsView.setVisibility(View.GONE);
            }

            @Override
            public boolean isRequesting() {
                IpChange ipChange2 = $ipChange;
                return ipChange2 instanceof IpChange
                        ? (boolean) ipChange2.ipc$dispatch("5889b6e", new Object[]{this})
                        : isRequesting;
            }

            @Override
            public MultiFormatTab getSelectedTab() {
                IpChange ipChange2 = $ipChange;
                return ipChange2 instanceof IpChange
                        ? (MultiFormatTab) ipChange2.ipc$dispatch("6d0c120d", new Object[]{this})
                        : getCurrentTab();
            }
        });
        siftDrawer.setFilterRecord(filterRecord);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("e0c53d16",
                            new Object[]{this, drawerView, Float.valueOf(slideOffset)});
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("c01b9092", new Object[]{this, drawerView});
                    return;
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("5382042f", new Object[]{this, drawerView});
                    return;
                }
                filterMenu.updateFilterViewStatus();
                DensityUtils.hideSoftInput(siftDrawer);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("4e863a89", new Object[]{this, Integer.valueOf(newState)});
                    return;
                }
                DensityUtils.hideSoftInput(siftDrawer);
            }
        });

        imageCategoryLayout = rootView.findViewById(R.id.search_image_category_layout);
        imageCategoryList = rootView.findViewById(R.id.rv_search_image_category);
        imageCategoryList.setNestedScrollingEnabled(false);
        imageCategoryList.getRecycledViewPool().setMaxRecycledViews(0, 10);
        imageCategoryList.setLayoutManager(
                new CenterLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        imageCategoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("84db4eca",
                            new Object[]{this, outRect, view, parent, state});
                    return;
                }
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = DensityUtils.dipToPx(10.0f);
                    outRect.right = 0;
                } else {
                    outRect.left = DensityUtils.dipToPx(2.0f);
                    outRect.right = pos == imageCategoryAdapter.getItemCount() - 1
                            ? DensityUtils.dipToPx(10.0f) : 0;
                }
            }
        });
        imageCategoryList.setAdapter(
                imageCategoryAdapter = new ImageCategoryAdapter(getContext()));
        imageCategoryAdapter.setCategoryClickListener(
                (category, pos, selected, previousCategory) ->
                        onImageCategorySelected(category, pos, selected, previousCategory));
        imageCategoryShadow = rootView.findViewById(R.id.search_image_category_shadow);

        bigPromotionView = rootView.findViewById(R.id.search_filter_big_promotion_view);
        bigPromotionView.setFilterCallback(new SearchFilterBigPromotionView.FilterCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onBigPromotionSelected(Facet facet, JSONArray tags, JSONObject context) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("af6a4b9e",
                            new Object[]{this, facet, tags, context});
                    return;
                }
                searchParams.selectFacet(facet, tags);
                reloadSearch(true, extractContext(context));
            }
        });

        updateImageCategoryLayout();
    }

    private void onImageCategorySelected(ImageCategory category, int position, boolean selected,
                                         ImageCategory prevSelected) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cfdcc217",
                    new Object[]{this, category, Integer.valueOf(position), Boolean.valueOf(selected), prevSelected});
            return;
        }
        if (prevSelected != null) {
            searchParams.selectImageCategory(prevSelected, false);
        }
        searchParams.selectImageCategory(category, selected);
        if (selected) {
            imageCategoryList.smoothScrollToPosition(position);
        }
        if (filterMenu.unselectAllSrpTagView()) {
            refreshFilterState();
        }
        requestSearch(true, extractContext(category.trackParams), true, true);
    }

    private void initGoodsList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
            return;
        }

        goodsListView = rootView.findViewById(R.id.search_list_view);
        goodsListView.bindSearchParams(searchParams);
        goodsListView.setHeaderCallback(new HeaderLayout.HeaderCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onWordClick(SearchWord keyword) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("2558dd9d", new Object[]{this, keyword});
                    return;
                }
                search(keyword, false, true);
            }

            @Override
            public void onCorrectionClick(SearchWord keyword) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("24e2779e", new Object[]{this, keyword});
                    return;
                }
                search(keyword, false, true);
            }

            @Override
            public void onRefresh() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                reloadSearch(true, contextJson);
            }

            @Override
            public void onAdClick(ADInfo adInfo) {
                IpChange ipChange2 = $ipChange;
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
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                    return;
                }
                search(searchWord, false, true);
            }
        });

        goodsListView.setOnCustomScrollListener(new OnCustomScrollListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onScrolled(int scrollY) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, Integer.valueOf(scrollY)});
                    return;
                }
                boolean shouldLoadMore = (loadingFirst || hasMore && goodsListView.isShowingRecommend())
                        && !isRequesting;
                if (shouldLoadMore && goodsListView.isNearBottom()) {
                    if (loadingFirst) {
                        isRequesting = true;
                        requestId = SearchRequests.sendRequest(
                                searchParams.buildRequest(false), requestCallback);
                    } else if (hasMore && goodsListView.isShowingRecommend()) {
                        isRequesting = true;
                        renderRecommend();
                    }
                }
                updateBackToTopVisibility(scrollY);
            }

            @Override
            public void onScrollToTop() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });

        goodsListView.setOnExpendMoreListener(() -> loadMore());

        leftTabsView = rootView.findViewById(R.id.search_list_left_tabs);
        leftTabsView.setLayoutManager(
                new CenterLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        leftTabsView.setAdapter(leftTabAdapter = new LeftTabAdapter(filterRecord,
                new LeftTabAdapter.FacetValueSelectListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onSelected(JSONObject selectedValue) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            ipChange2.ipc$dispatch("266fb88", new Object[]{this, selectedValue});
                            return;
                        }
                        refreshFilterState();
                        reloadSearch(true, extractContext(selectedValue));
                    }
                }));
        leftTabsView.getLayoutParams().width = DensityUtils.dpToPx(114);
        leftTabsView.requestLayout();
        filterMenu.bindLeftTabView(leftTabsView, leftTabAdapter);
    }

    // ========== Search & Loading ==========

    private void loadMore() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3d3c2cb", new Object[]{this});
            return;
        }
        resultController.cancel();
        if (CollectionUtils.isNotEmpty(pendingServiceItems)) {
            loadingFirst = wantBuyList;
            searchParams.setLoadMore(true);
            goodsListView.addPendingItems(pendingServiceItems, loadingFirst);
            if (loadingFirst) {
                goodsListView.setWantBuyList(null, false);
            } else if (!goodsListView.isShowingRecommend()) {
                loadRecommend();
            }
            pendingServiceItems = null;
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        pendingFirstPage = true;
        showLoadingView();
        searchParams.setLoadMore(true);
        requestId = SearchRequests.sendRequest(searchParams.buildRequest(false), requestCallback);
    }

    // ========== UI Updates ==========

    private void updateBackToTopVisibility(int scrollY) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, Integer.valueOf(scrollY)});
            return;
        }
        if (scrollY > backToTopOffset && backToTopView.getVisibility() != View.VISIBLE) {
            backToTopView.setVisibility(View.VISIBLE);
        } else if (scrollY < backToTopOffset && backToTopView.getVisibility() == View.VISIBLE) {
            backToTopView.setVisibility(View.INVISIBLE);
        }
    }

    private void clearBackground() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5f95772", new Object[]{this});
            return;
        }
        if (rootView == null) {
            return;
        }
        rootView.setBackground(null);
        filterLayout.setBackgroundResource(R.drawable.hm_search_shape_body_background);
    }

    public void updateImageCategoryLayout() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        if (rootView == null) {
            return;
        }
        boolean hasItems = imageCategoryAdapter.getItemCount() > 0;
        boolean isPromotionShowing = bigPromotionView.isShowing();
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) imageCategoryList.getLayoutParams();

        if (hasItems) {
            imageCategoryList.setVisibility(View.VISIBLE);
            imageCategoryList.setFadingEdgeLength(DensityUtils.dipToPxExact(50.0f));
            imageCategoryLayout.setBackgroundColor(Color.WHITE);
            layoutParams.height = DensityUtils.dipToPx(
                    ElderModeHelper.isElderMode() ? 92.5f : 87.5f);
            layoutParams.topMargin = DensityUtils.dipToPxExact(3.0f);
            layoutParams.bottomMargin = DensityUtils.dipToPx(6.0f);
        } else {
            imageCategoryList.setVisibility(View.GONE);
            imageCategoryShadow.setVisibility(View.GONE);
        }

        if (isSrpMode) {
            ((AppBarLayout.LayoutParams) filterLayout.getLayoutParams())
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            filterLayout.setMinimumHeight(DensityUtils.dipToPx(44.0f));

            ((AppBarLayout.LayoutParams) imageCategoryLayout.getLayoutParams())
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
            imageCategoryLayout.setMinimumHeight(0);
        } else {
            ((AppBarLayout.LayoutParams) filterLayout.getLayoutParams())
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            filterLayout.setMinimumHeight(0);

            ((AppBarLayout.LayoutParams) imageCategoryLayout.getLayoutParams())
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

            int imageCategoryMinHeight = !hasItems ? 0
                    : DensityUtils.dipToPx(isPromotionShowing ? 46.5f : 52.5f);
            imageCategoryLayout.setMinimumHeight(imageCategoryMinHeight);
        }

        filterLayout.requestLayout();
        imageCategoryList.requestLayout();
    }

    private void updateCartBadge() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6076ef3", new Object[]{this});
            return;
        }
        int count = ShopContext.getCartItemCount(isGoldenHall ? 1 : 0, getShopIdLong());
        cartIconLayout.showTips(count > 0 ? count + "" : "");
        if (count > 0) {
            cartIconLayout.setContentDescription("\u8d2d\u7269\u8f66\uff0c" + count);
        } else {
            cartIconLayout.setContentDescription("\u8d2d\u7269\u8f66");
        }
    }

    private JSONObject lastResultJson;

    private void updateListStyle(boolean useAnimation, JSONObject resultJson) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b98504",
                    new Object[]{this, Boolean.valueOf(useAnimation), resultJson});
            return;
        }
        if (goodsListView == null) {
            return;
        }

        if (resultJson != null) {
            lastResultJson = resultJson;
        }

        if (lastResultJson != null && useAnimation) {
            Map<String, String> pageParams = new HashMap<>();
            pageParams.put("type", isListTextStyle ? "txt" : "pic");
            TrackHelper.trackExpose(new TrackParams2(pageParams), lastResultJson);
        }

        if (isListTextStyle) {
            styleIconView.setText(R.string.uik_icon_font_cardview);
        } else {
            styleIconView.setText(R.string.uik_icon_font_listview);
        }

        if (goodsListView.isTextStyle() != isListTextStyle) {
            goodsListView.setTextStyle(isListTextStyle);
        }
    }

    // ========== Cart / Context Helpers ==========

    private void registerCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("63fccf7", new Object[]{this});
            return;
        }
        if (cartListener != null) {
            return;
        }
        cartListener = event -> onCartChanged(event);
        if (cartProvider != null) {
            cartProvider.addCartListener(cartListener);
        }
    }

    private void onCartChanged(CartEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5aa75e9f", new Object[]{this, event});
            return;
        }
        if (!isAdded()) {
            return;
        }
        updateCartBadge();
    }

    private void unregisterCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("64de478", new Object[]{this});
            return;
        }
        if (cartListener != null && cartProvider != null) {
            cartProvider.removeCartListener(cartListener);
        }
        cartListener = null;
    }

    private JSONObject extractContext(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("429586a8", new Object[]{this, json});
        }
        if (json == null) {
            return null;
        }
        return json.getJSONObject("context");
    }

    public void clearBizTabOverride() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        bizTabOverride = null;
        if (searchParams != null) {
            searchParams.setBizTabOverride(null);
        }
    }

    public void clearSortOverride() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        sortOverride = null;
        if (searchParams != null) {
            searchParams.setSortOverride(null);
        }
    }

    // ========== Filter Helpers ==========

    private void refreshFilterState() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("65bfbf9", new Object[]{this});
            return;
        }
        searchParams.applyFilterRecord(filterRecord);
        siftDrawer.notifyDataChanged();
        filterMenu.notifyTopAttributeDataChanged();
        filterMenu.updateFilterViewStatus();
        leftTabAdapter.restoreSelection();
    }

    // ========== Search Flow ==========

    public void search(SearchWord searchWord, boolean fromDeepLink, boolean resetAll) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("32ae44dd",
                    new Object[]{this, searchWord, Boolean.valueOf(fromDeepLink), Boolean.valueOf(resetAll)});
            return;
        }
        prepareSearch(searchWord, resetAll);
        if (rootView != null) {
            applySearchWord(searchWord, false, fromDeepLink);
        }
        isRequesting = true;
        requestId = SearchRequests.sendRequest(searchParams.buildSearchRequest(true, true), requestCallback);
    }

    private void applySearchWord(SearchWord word, boolean doInit, boolean fromDeepLink) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7639629e", new Object[]{this, word, Boolean.valueOf(doInit), Boolean.valueOf(fromDeepLink)});
            return;
        }
        resetViews(fromDeepLink);
        showLoadingView();
        updateHotRank(word);
        if (word != null) {
            searchWord = word;
            updateHeaderTint();
            String selectWord = searchWord.getTitle();
            if (!TextUtils.isEmpty(selectWord.trim())) {
                attrsLayout.addKeyword(selectWord);
                if (word.getAttribute() != null) {
                    attrsLayout.addKeyword(word.getAttribute());
                }
                UtTracker.setGlobalProperty("search_keyword", (Object) selectWord);
            } else {
                UtTracker.removeGlobalProperty("search_keyword");
            }
        } else {
            UtTracker.removeGlobalProperty("search_keyword");
        }
    }

    private void prepareSearch(SearchWord input, boolean fromDeepLink) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("85c388d7", new Object[]{this, input, Boolean.valueOf(fromDeepLink)});
            return;
        }
        if (fromDeepLink && activity != null && filterMenu != null) {
            currentTab = null;
            activity.resetBizTab();
        }
        searchParams.setShopIds(getShopIdString());
        searchParams.setBizTabOverride(bizTabOverride);
        searchParams.setSearchWord(input, null, bizType, channelType, null);
        searchParams.setCityId(getCityId());
        searchParams.setBizTabType(getBizTabType());
        searchParams.setContext(contextJson, goodsListView != null
                ? goodsListView.computeVerticalScrollOffset() : 0);
        searchParams.setCartParams(goldenHallType, getShopIdLong());
        resultController.cancel();
        recommendParams = null;
        if (input != null) {
            searchParams.setNavExtParams(input.getNavExtParams());
            searchParams.setConfirm(input.isConfirm());
            if (input.getAttribute() != null) {
                searchParams.selectAttribute(input.getAttribute(), true);
            }
        }
    }

    private void resetViews(boolean doInit) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ad405d49", new Object[]{this, Boolean.valueOf(doInit)});
            return;
        }
        titleBarView.setBackground(null);
        attrsLayout.reset();
        if (doInit) {
            headerBgModel = null;
            if (topBannerArea != null) {
                topBannerArea.removeAllViews();
            }
            updateHeaderBg();
            updateHeaderTint();
            if (headerBgView != null) {
                headerBgView.reset();
            }
        }
        appBarLayout.setExpanded(true, true);
        filterMenu.resetAll();
        leftTabsView.setVisibility(View.GONE);
        imageCategoryList.scrollToPosition(0);
        imageCategoryAdapter.clearSelection();
        imageCategoryShadow.setVisibility(View.GONE);
        bigPromotionView.reset();
        bigPromotionView.hide();
        updateImageCategoryLayout();
        clearBackground();

        goodsListView.clearItems();
        goodsListView.scrollToTop();
        goodsListView.setHeaderData(null, true);
        goodsListView.setLoading(false);
        goodsListView.resetFooter();
        loadingFirst = true;
        hasMore = false;
    }

    private void updateHotRank(SearchWord word) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("24e2779e", new Object[]{this, word});
            return;
        }
        if (word == null) {
            return;
        }
        HotRankInfo hotRankInfo = word.getHotRankInfo();
        if (hotRankInfo == null) {
            return;
        }
        headerBgModel = new HeaderBgModel(1,
                hotRankInfo.schematicDiagramLink, false, R.drawable.hm_search_hot_rank_bg);
        updateHeaderBg();
        updateHeaderTint();
        HotRankLayout hotRankLayout = new HotRankLayout(activity);
        hotRankLayout.bindData(hotRankInfo);
        topBannerArea.removeAllViews();
        topBannerArea.addView(hotRankLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void onTabChanged(MultiFormatTab tab) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("19cc2f2a", new Object[]{this, tab});
            return;
        }
        if (tab == null) {
            return;
        }
        activity.setCurrentTab(tab);
        searchParams.setTabChanged(true);
        search(searchWord, false, false);
    }

    private void showAdWindow(AdWindowModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cac0cbcb", new Object[]{this, model});
            return;
        }
        if (model == null) {
            hideView(adWindowView);
            return;
        }
        if (adWindowView == null) {
            adWindowView = new ADWindowView(activity);
        }
        if (adWindowView.getParent() != null
                && adWindowView.getParent() != topBannerArea) {
            ((ViewGroup) adWindowView.getParent()).removeView(adWindowView);
        }
        topBannerArea.removeAllViews();
        topBannerArea.addView(adWindowView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        adWindowView.setVisibility(View.VISIBLE);
        adWindowView.setOnItemClickListener(new ADWindowView.OnItemClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onItemClick(int position, AdWindowModel.AdWindowItem item) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("69bb6d2e",
                            new Object[]{this, Integer.valueOf(position), item});
                    return;
                }
                if (headerBgView != null) {
                    headerBgView.toggleImage(item.picUrl);
                }
            }
        });
        adWindowView.refreshWithData(model);
    }

    private void showSeasonal(SeasonalItemUpDownModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("70df5b56", new Object[]{this, model});
            return;
        }
        if (model == null) {
            hideView(seasonalView);
            return;
        }
        if (seasonalView == null) {
            seasonalView = new SeasonalItemUpDownView(activity);
        }
        if (seasonalView.getParent() != null
                && seasonalView.getParent() != topBannerArea) {
            ((ViewGroup) seasonalView.getParent()).removeView(seasonalView);
        }
        topBannerArea.removeAllViews();
        topBannerArea.addView(seasonalView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        seasonalView.setVisibility(View.VISIBLE);
        seasonalView.bindData(model);
    }

    private void hideView(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, v});
            return;
        }
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void updateHeaderBg() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("66a137a", new Object[]{this});
            return;
        }
        if (headerBgModel == null || TextUtils.isEmpty(headerBgModel.getPicUrl())) {
            hideView(headerBgView);
            return;
        }
        ViewStub viewStub = (ViewStub) rootView.findViewById(
                R.id.view_stub_search_result_header_bg);
        if (viewStub != null) {
            headerBgView = (HeaderBgView) viewStub.inflate();
        }
        if (headerBgView == null) {
            return;
        }
        headerBgView.show(headerBgModel,
                titleBarView.getMeasuredHeight() + DensityUtils.getStatusBarHeight());
    }

    public void updateHeaderTint() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        boolean isDark = headerBgModel != null
                && (scrollOffset < 20 || !headerBgModel.isAlphaWhenScroll());
        if (headerBgModel != null && headerBgModel.getType() == 2
                && scrollOffset < DensityUtils.dpToPx(150)) {
            isDark = true;
        }
        if (headerDark != isDark) {
            headerDark = isDark;
            applyHeaderColors();
        }
    }

    private void applyHeaderColors() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6782afb", new Object[]{this});
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (headerDark) {
            activity.setStatusBarDarkMode(false);
            backTextView.setTextColor(Color.WHITE);
            cartIconLayout.setIconViewColor(Color.WHITE);
            styleIconView.setTextColor(Color.WHITE);
        } else {
            activity.setStatusBarDarkMode(true);
            backTextView.setTextColor(-13421773);
            cartIconLayout.setIconViewColor(-13421773);
            styleIconView.setTextColor(-13421773);
        }
    }

    private void reloadSearch(boolean resetParams, JSONObject context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cfba7c45",
                    new Object[]{this, Boolean.valueOf(resetParams), context});
            return;
        }
        requestSearch(resetParams, context, true, false);
    }

    private void requestSearch(boolean resetParams, JSONObject context, boolean resetAll, boolean isFeed) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3e82ae84",
                    new Object[]{this, Boolean.valueOf(resetParams), context, Boolean.valueOf(resetAll), Boolean.valueOf(isFeed)});
            return;
        }
        showLoadingView();
        isRequesting = true;
        loadingFirst = true;
        if (resetAll) {
            clearSortOverride();
        }
        resultController.cancel();
        searchParams.setBizTabOverride(bizTabOverride);
        searchParams.setSortOverride(sortOverride);
        searchParams.updateShopIds(getShopIdString());
        searchParams.setCityId(getCityId());
        searchParams.setBizTabType(getBizTabType());
        searchParams.resetPage();
        searchParams.setContext(context, goodsListView.computeVerticalScrollOffset());
        searchParams.setFeed(isFeed);
        goodsListView.prepareReload();
        requestId = SearchRequests.sendRequest(
                searchParams.buildRequest(resetParams), requestCallback);
    }

    private void loadRecommend() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("686427c", new Object[]{this});
            return;
        }
        if (searchParams == null || searchParams.getAction() != null) {
            return;
        }
        recommendParams = searchParams.copy();
        recommendParams.setPageNo(0);
        recommendParams.setAction("recommendSearch");
        resultController.requestRecommend(recommendParams, goodsListView.getListAdapter());
    }

    private void renderRecommend() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("69459fd", new Object[]{this});
            return;
        }
        if (recommendParams == null) {
            return;
        }
        resultController.requestRecommend(recommendParams, goodsListView.getListAdapter());
    }

    private void showLoadingView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6a2717e", new Object[]{this});
            return;
        }
        if (!isAdded() || loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b088ff", new Object[]{this});
            return;
        }
        if (!isAdded() || loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    private void renderDynamicGoods(List<SearchServiceItem> items) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, items});
            return;
        }
        DynamicUtils.generateVars(activity,
                DynamicUtils.handlerGoodsTemplateData(items, false),
                "SEARCH_PAGE");
        if (!isSrpMode) {
            SearchActivity.getDynamicManager(activity).appendData(items);
        }
    }

    private void renderDynamicGoodsWithCart(List<SearchServiceItem> items) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d39e1eda", new Object[]{this, items});
            return;
        }
        DynamicUtils.generateVars(activity,
                DynamicUtils.handlerGoodsTemplateData(items, true),
                "SEARCH_PAGE");
        if (!isSrpMode) {
            LayoutOption option = new LayoutOption();
            option.enabled = true;
            SearchActivity.getDynamicManager(activity).setData(items, option);
        }
    }

    /** A page of goods arrived (its rows are filled by the render tasks). */
    void showSearchResult(SearchModel model, boolean firstPage) {
        hideLoading();
        isRequesting = false;
        loadingFirst = model.hasMore;
        if (model.context != null) {
            contextJson = model.context;
        }
        if (firstPage) {
            filterMenu.bindData(model);
            if (model.facets != null) {
                filterMenu.bindFacet(model.facets);
            }
            filterMenu.refreshGoodsCount(model.totalCount);
            imageCategoryAdapter.updateCategories(model.imageCategories);
            updateImageCategoryLayout();
            if (model.adWindow != null) {
                showAdWindow(model.adWindow);
            }
            if (model.seasonal != null) {
                showSeasonal(model.seasonal);
            }
            updateListStyle(true, model.trackParams);
        }
        goodsListView.showResult(model, firstPage, searchWord);
    }

    /** The search failed: the list offers a retry. */
    void showSearchError(String message) {
        hideLoading();
        isRequesting = false;
        goodsListView.showError(message);
    }

    GoodsListAdapter getListAdapter() {
        return goodsListView.getListAdapter();
    }

    static SearchActivity getHostActivity(SearchResultFragment fragment) {
        return fragment.activity;
    }

    static int getRequestId(SearchResultFragment fragment) {
        return fragment.requestId;
    }

    static void renderGoods(SearchResultFragment fragment, List<SearchServiceItem> items) {
        fragment.renderDynamicGoods(items);
    }

    static void renderCartGoods(SearchResultFragment fragment, List<SearchServiceItem> items) {
        fragment.renderDynamicGoodsWithCart(items);
    }

    static void setGoodsRendered(SearchResultFragment fragment, boolean rendered) {
        fragment.goodsRendered = rendered;
    }

    private void runOnUi(Runnable r) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("39112e6", new Object[]{this, r});
            return;
        }
        activity.runOnUiThread(r);
    }

    @Override
    public void onServiceItemsLoaded(List<SearchServiceItem> items, boolean hasMore,
                                     boolean isFeed) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a769199",
                    new Object[]{this, items, Boolean.valueOf(hasMore), Boolean.valueOf(isFeed)});
            return;
        }
        if (!isFeed) {
            goodsListView.setWantBuyList(items, hasMore);
        } else {
            goodsListView.appendWantBuyList(items, hasMore);
        }
        if (recommendParams != null) {
            recommendParams.setPageNo(recommendParams.getPageNo() + recommendParams.getPageSize());
        }
        this.hasMore = hasMore;
        isRequesting = false;
    }

    // ========== OnBackPressed ==========

    public boolean onBackPressed(boolean finishActivity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("ab8b84ae",
                    new Object[]{this, finishActivity});
        }
        if (isAdded() && filterMenu != null && filterMenu.closeDrawers()) {
            return false;
        }
        if (isAdded() && isAppear() && activity != null) {
            if (searchWord != null && searchWord.isVoiceSearch()) {
                activity.saveSearchWord(searchWord);
            }
            if (!isEmbedded && activity.hasSearchInputPage()) {
                activity.showSearchInput(true, "", false);
                return false;
            }
            if (finishActivity || isEmbedded) {
                activity.finish();
                return false;
            }
        }
        return true;
    }

    // ========== Helpers ==========

    private long getShopIdLong() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange
                ? ((Number) ipChange.ipc$dispatch("6bea074", new Object[]{this})).longValue()
                : StringCodec.parseLongOr(
                        currentTab != null ? currentTab.shopIdsFromBizTab : activity.getShopIds(), 0L);
    }

    private String getShopIdString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d3061ebf", new Object[]{this});
        }
        String shopIds = currentTab != null
                ? currentTab.shopIdsFromBizTab : activity.getShopIds();
        return !TextUtils.isEmpty(shopIds) ? shopIds : ShopContext.getShopIdsByUserAddr();
    }

    private String getCityId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("df3f9158", new Object[]{this});
        }
        String cityId = activity.getCityId();
        return !TextUtils.isEmpty(cityId) ? cityId : ShopContext.getLocationIdsByGeoLoc();
    }

    private MultiFormatTab getCurrentTab() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange
                ? (MultiFormatTab) ipChange.ipc$dispatch("5647916f", new Object[]{this})
                : currentTab != null ? currentTab : activity.getCurrentTab();
    }

    private String getBizTabType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("ec4b0696", new Object[]{this});
        }
        return currentTab != null ? currentTab.bizTabType : activity.getBizTabType();
    }
}
