/*
 * Shows a category page for one scene: launch parameters are read from the intent, a list of
 * second-level categories is fetched or taken from a cache, and it is shown as a tab panel tied to
 * a ViewPager with one fragment per category. loadData builds the request parameters. It may
 * render a cached result at once and sends a request only when no usable unexpired cache exists.
 * onLoadResult drops replies whose id is not the latest requestId. renderResult then filters the
 * scenes, picks the start page and builds the pager and the cart. Cart changes, resume and pager
 * setup call loadCategories, which fetches per-category goods counts and pushes them through
 * containerCallback to the tab panel and to live fragments. The tab panel and the pager keep
 * currentIndex in step in both directions.
 */
package com.garroto.hippo.category;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.cart.CartConfiguration;
import com.garroto.hippo.base.cart.ICartHandler;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartGoodsModel;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.category.container.CategoryTopBar;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.container.SecondCategoryPanel;
import com.garroto.hippo.category.container.TopBarListener;
import com.garroto.hippo.category.fragment.ChafingDishSceneFragment;
import com.garroto.hippo.category.model.StyleAttribute;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.common.HMBaseActivity;
import com.garroto.hippo.hema_category_kmp.category.manager.KPreloadParams;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.HotWordSwitcherView;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;
import com.ali.adapt.api.ServiceLocator;

import hema.location.CallbackAdaptersKt;
import hema.location.CategoryKmpGateway;
import hema.location.CategoryNativeOpsInstaller;
import hema.location.CategoryPageHost;
import hema.location.CategoryParamsHelper;
import hema.location.ClassifyCountLoader;
import hema.location.CollectionUtils;
import hema.location.KeyFilter;
import hema.location.NamedTask;
import hema.location.StatusBarHelper;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ChafingDishSceneActivity extends HMBaseActivity implements CategoryPageHost, KeyFilter {

    /**
     * Launch parameters copied from the intent in readIntentParams. scene also gates features: the
     * value "ATM" skips both the cart and count loading.
     */
    private String scene;
    private String itemIds;
    private String trackInfo;
    private String title;
    private String frontCatIds;
    private String bizType;
    private String shopId;
    /**
     * True only when the intent carried a shop id. When false, shopId holds the current shop
     * instead and is left out of the search link.
     */
    private boolean hasShopId;
    private String excludeItemTags;
    private StyleAttribute styleAttribute;
    /**
     * Read from the intent in renderResult, not in readIntentParams, so the first loadData sees
     * both empty and may use the cache. Later loads, such as a retry, skip the cache when either
     * is set. getItem clears linkThirdCatId once it is applied.
     */
    private String linkSecCatId;
    private String linkThirdCatId;

    private AppBarLayout appBarLayout;
    private CategoryTopBar topContainer;
    private SecondCategoryPanel categoryContainer;
    private ViewPager viewPager;
    private SceneCategoryAdapter pagerAdapter;
    private HMLoadingView loadingView;
    private ExceptionPageController exceptionContainer;
    /**
     * Bound in initViews and released in onDestroy. Scrolling to top expands the app bar and
     * refreshes the current page.
     */
    private final ScrollHelper scrollHelper = new ScrollHelper();
    /**
     * Holds the child category ids whose extend has itemCardType "largeCard". The set is cleared
     * and refilled on each render, and matches answers membership from it.
     */
    private final Set<String> categoryIds = new CopyOnWriteArraySet<>();

    /** 商品数量 */
    private Map<String, Integer> goodsCountMap;
    /**
     * Receives results from ClassifyCountLoader. onCounts keeps the map for getGoodsCountMap and
     * forwards it to the tab panel and to every live fragment. The null checks cover counts that
     * arrive before the panel or the pager exists.
     */
    private final ClassifyCountLoader.ItemCountCallback containerCallback = new ClassifyCountLoader.ItemCountCallback() {
        @Override
        public void onCounts(Map<String, Integer> counts) {
            goodsCountMap = counts;
            if (categoryContainer != null) {
                categoryContainer.updateCategoryExtras(counts);
            }
            if (pagerAdapter != null) {
                pagerAdapter.updateCartCounts(counts);
            }
        }

        @Override
        public void onTopicGuide(final JSONObject guideObj) {
            // The guide is shown at most once, and only after the cart exists, because initialLoad
            // turns false on the first show. A guide that arrives before initCart is dropped
            // without clearing initialLoad, so a later one can still appear.
            if (guideObj == null) return;
            final String topicTitle = guideObj.getString("topicGuideTitle");
            final String topicCatId = guideObj.getString("topicGuideCatId");
            final String topicNextTitle = guideObj.getString("topicGuideNextTitle");

            if (cartInitialized && initialLoad) {
                initialLoad = false;
                // Posting through the cart view runs the guide on the UI thread after the view's
                // pending work.
                cartHandler.getCartView().post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject ext = new JSONObject();
                        // The guide dismisses itself after 6000 ms.
                        ext.put("autoDismissMillis", 6000);
                        cartHandler.showTopicGuide(topicTitle, topicNextTitle, ext, new ICartHandler.TopicGuideCallback() {
                            @Override
                            public void onAction(JSONObject params) {
                                // On the guide's action, jumps without animation to the first page
                                // whose catId equals the guide's catId. For example, a match at
                                // index 3 calls setCurrentItem(3, false), and onPageSelected then
                                // syncs the tab panel. If nothing matches or the list is empty,
                                // the page stays where it is.
                                if (!TextUtils.isEmpty(topicCatId) && CollectionUtils.isNotEmpty(categories)) {
                                    int size = categories.size();
                                    for (int i = 0; i < size; i++) {
                                        KClassResourceSecond category = categories.get(i);
                                        if (TextUtils.equals(topicCatId, category.getCatId())) {
                                            viewPager.setCurrentItem(i, false);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Copies intent extras into fields and then starts loadData at once, so the request can be
     * under way before any view exists. That is why the render paths check loadingView. A missing
     * shopId falls back to the current shop with hasShopId false.
     */
    @Override
    public void readIntentParams(Bundle savedInstanceState) {
        Intent intent = getIntent();
        this.scene = intent.getStringExtra("scene");
        this.itemIds = intent.getStringExtra("itemIds");
        this.trackInfo = intent.getStringExtra("trackInfo");
        this.title = intent.getStringExtra("title");
        this.frontCatIds = intent.getStringExtra("frontcatids");
        this.bizType = intent.getStringExtra("biztype");
        this.shopId = intent.getStringExtra("shopId");
        // The attribute string is parsed into a StyleAttribute. A null or default style leaves the
        // panels on their own styling.
        this.styleAttribute = StyleAttribute.parse(intent.getStringExtra("attribute"));
        if (TextUtils.isEmpty(this.shopId)) {
            this.shopId = ShopUtils.getCurrentShopId();
            this.hasShopId = false;
        } else {
            this.hasShopId = true;
        }
        this.excludeItemTags = intent.getStringExtra("excludeItemTags");

        loadData();
    }

    public String getScene() {
        return scene;
    }

    /** 是否为 ATM 场景 */
    public boolean isAtmScene() {
        return TextUtils.equals(scene, "ATM");
    }

    /**
     * Created only in initCart, so it stays null until the first non-empty render, and it is never
     * created in the ATM scene or without a valid session. Every use checks it for null.
     */
    private ICartHandler cartHandler;

    /**
     * Refreshes the top bar, then, outside the ATM scene, asks the count loader for item counts
     * across the tab panel's current items. goodsMap comes from a cart event, or is null when
     * called from resume or pager setup. With no tabs yet, as on a resume before data arrives,
     * only the top bar is refreshed.
     */
    private void loadCategories(Map<String, CartGoodsModel> goodsMap) {
        if (topContainer != null) {
            topContainer.refresh();
        }
        if (isAtmScene()) return;
        List<KClassResourceSecond> mCategories = categoryContainer.getItems();
        if (CollectionUtils.isEmpty(mCategories)) return;
        ClassifyCountLoader.getInstance().loadItemCounts(scene, frontCatIds, shopId, mCategories, goodsMap, containerCallback);
    }

    private final CartListener cartDataListener = new CartListener() {
        @Override
        public void onCartDataChanged(CartEvent event) {
            // Only goods changes reload counts; other cart statuses are ignored.
            if (event.getStatus() != CartRequestStatus.GOODS_CHANGE) return;
            loadCategories(event.getGoodsMap());
        }
    };

    /**
     * Looked up once, when the activity object is constructed. Registering and removing the
     * listener is skipped when it is null.
     */
    private final ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);

    /**
     * Called in initViews; the same listener instance is removed in onDestroy, so cart events stop
     * once the page is gone.
     */
    private void registerCartListener() {
        if (cartProvider != null) {
            cartProvider.addCartListener(cartDataListener);
        }
    }

    private void unregisterCartListener() {
        if (cartProvider != null) {
            cartProvider.removeCartListener(cartDataListener);
        }
    }

    public Map<String, Integer> getGoodsCountMap() { return goodsCountMap; }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CategoryNativeOpsInstaller.installNativeOps(this);
        if (!HMLogin.isSessionValid()) {
            finish();
            // The login listener does nothing, so a successful login does not reopen this page.
            HMLogin.requireLogin(new LoginListener2() {
                @Override
                public void onLogin() {
                }
            });
            return;
        }

        // Sends the custom event carrying spm-url first, then the exposure.
        trackPageView(false);
        trackPageView(true);

        CategoryConstants.init();
        StatusBarHelper.setDarkText(this, true);
        StatusBarHelper.setTransparent(this, true);
        setContentView(R.layout.category_activity_chafing_dish_scene);
        this.appBarLayout = findViewById(R.id.app_bar);
        this.viewPager = findViewById(R.id.category_viewpager);

        initTopBar();

        categoryContainer = new SecondCategoryPanel(this, appBarLayout);
        if (this.styleAttribute != null && !this.styleAttribute.isDefault()) {
            categoryContainer.setStyle(this.styleAttribute);
        }
        // A tab tap moves the pager only when the index or the category differs. It animates only
        // when the target is within one page, so 2 to 3 slides while 2 to 5 jumps.
        categoryContainer.setOnCategorySelectedListener(new SecondCategoryPanel.CategorySelectedListener() {
            @Override
            public void onCategorySelected(KClassResourceSecond newCategory, int pos) {
                if (currentIndex != pos || selectedCategory != newCategory) {
                    selectedCategory = newCategory;
                    currentIndex = pos;
                    viewPager.setCurrentItem(currentIndex, Math.abs(currentIndex - viewPager.getCurrentItem()) <= 1);
                }
            }
        });

        exceptionContainer = new ExceptionPageController();
        exceptionContainer.bindView(findViewById(R.id.category_exception_page_nested));
        exceptionContainer.setRefreshListener(new ExceptionPageController.RefreshClickListener() {
            @Override
            public void onRefreshClick(View v, ExceptionPageController.ExceptionInfo info) {
                // A retry builds a new requestId, so replies from earlier attempts are ignored.
                loadData();
            }
        });

        loadingView = findViewById(R.id.category_info_progress);
        if (this.styleAttribute != null) {
            // Spinner colours are a fixed first colour and the style's theme colour.
            loadingView.setThemeColor(0xFFDDDDDD, this.styleAttribute.getThemeColorValue());
        }

        registerCartListener();
        TrackHelper.bindPage(this);
        scrollHelper.bind(this);
        scrollHelper.setScrollListener(new ScrollHelper.ScrollListener() {
            @Override
            public void onScrollToTop() {
                appBarLayout.setExpanded(true, true);
                // The range check covers a pager that is not set up yet. instantiateItem returns
                // the fragment held for that position, or creates one through getItem.
                if (viewPager != null && pagerAdapter != null
                        && currentIndex >= 0 && currentIndex < pagerAdapter.getCount()) {
                    ChafingDishSceneFragment fragment =
                            (ChafingDishSceneFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);
                    if (fragment != null) {
                        fragment.refreshGoodsList();
                    }
                }
            }
        });
    }

    /**
     * Both events share the same parameters: first category ids, title and the current shop id,
     * which may differ from an intent shopId. isPageView false sends a custom event with spm-url
     * added; true sends an exposure with spm = page spm + ".topcategery.1".
     */
    private void trackPageView(boolean isPageView) {
        String pageName = getPageName();
        String spm = getSpmcnt() + ".topcategery.1";
        Map<String, String> params = new HashMap<>();
        params.put("firstCatId", frontCatIds);
        params.put("title", title);
        params.put("shopid", ShopUtils.getCurrentShopId());

        if (isPageView) {
            UtTracker.trackExpose(pageName, "topcategery", spm, params);
        } else {
            params.put("spm-url", spm);
            UtTracker.trackCustomEvent(pageName, "topcategery", 0L, params);
        }
    }

    private void initTopBar() {
        // The top bar is built from three layout regions plus the scene. The style is applied
        // before refresh and title so the first draw uses it.
        topContainer = new CategoryTopBar(findViewById(R.id.category_actionbar_layout),
                appBarLayout,
                findViewById(R.id.category_top_layout),
                (FrameLayout) findViewById(R.id.category_top_speaker),
                this.scene);
        if (this.styleAttribute != null && !this.styleAttribute.isDefault()) {
            topContainer.setStyle(this.styleAttribute);
        }
        topContainer.refresh();
        topContainer.setTitle(this.title);
        topContainer.setFrontCatIds(this.frontCatIds);

        topContainer.setListener(new TopBarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onSearchClick(View v, HotWordSwitcherView.HotWordBean hotWord) {
                // Builds the search link by appending query parameters. The shop id is added only
                // when it came from the intent. Hot word fields are Uri-encoded and added only
                // when non-empty, while frontCatIds is appended as is.
                String name = null, longWord = null, st = null;
                JSONObject trackParams = null;
                if (hotWord != null) {
                    name = hotWord.textName;
                    longWord = hotWord.longWord;
                    st = hotWord.stString;
                    trackParams = hotWord.trackParams;
                }
                StringBuilder stringBuilder = new StringBuilder("https://h5.shop.example/searchmain?searchfrom={\"from\":\"categoryinfo\"}");
                if (ChafingDishSceneActivity.this.hasShopId && !TextUtils.isEmpty(ChafingDishSceneActivity.this.shopId)) {
                    stringBuilder.append("&").append("shopid").append("=").append(ChafingDishSceneActivity.this.shopId);
                }
                if (!TextUtils.isEmpty(longWord)) {
                    stringBuilder.append("&").append("longWord").append("=").append(Uri.encode(longWord));
                }
                if (!TextUtils.isEmpty(name)) {
                    stringBuilder.append("&").append("textname").append("=").append(Uri.encode(name));
                }
                if (!TextUtils.isEmpty(st)) {
                    stringBuilder.append("&").append("st").append("=").append(Uri.encode(st));
                }
                stringBuilder.append("&").append("weightedCategoryIds").append("=")
                        .append(ChafingDishSceneActivity.this.frontCatIds);
                if (trackParams != null) {
                    String trackParamsJson = trackParams.toJSONString();
                    // The hot word track JSON goes into the link only if it is non-empty and
                    // shorter than 512 * 1024 = 524288 characters. Longer JSON is left out of the
                    // link but is still reported by the click tracking below.
                    if (!TextUtils.isEmpty(trackParamsJson) && trackParamsJson.length() < 512 * 1024) {
                        stringBuilder.append("&").append("trackParams").append("=").append(Uri.encode(trackParamsJson));
                    }
                }
                NavBuilder.from(ChafingDishSceneActivity.this)
                        .openString(stringBuilder.toString());

                // With hot word track parameters, those are reported. Otherwise a generic search
                // click is sent, carrying the selected category id when there is one.
                if (trackParams != null) {
                    TrackHelper.trackWithParams(null, trackParams, true);
                } else {
                    Map<String, String> params = new HashMap<>();
                    if (selectedCategory != null) {
                        params.put("catId", selectedCategory.getCatId());
                    }
                    UtTracker.trackClick("Page_SubNavigation", "Search_Frame",
                            "a211289.8454515.search_btn.1", params);
                }
            }
        });
    }

    /**
     * cartInitialized makes initCart run its body once. initialLoad limits the topic guide to one
     * showing.
     */
    private boolean cartInitialized = false;
    private boolean initialLoad = true;

    private void initCart() {
        // Called from renderResult on non-empty data and from onResume once the pager has pages,
        // which covers a session that becomes valid later. The flag turns repeat calls into
        // no-ops, and the ATM scene never gets a cart.
        if (cartInitialized || isAtmScene() || !HMLogin.isSessionValid()) return;
        cartInitialized = true;
        cartHandler = cartProvider.createCartHandler();
        final CartConfiguration configuration = new CartConfiguration();
        configuration.needMiniFrontCart = true;
        configuration.topicDetail = this.scene;
        configuration.channelUrl = getIntent().getDataString();
        configuration.titleName = "已选商品";
        // The HOT_POT scene adds docker images for the filled and the empty cart.
        if (TextUtils.equals(scene, "HOT_POT")) {
            configuration.enableDockerImg = true;
            configuration.dockerImgUrl = "https://img.shop.example/imgextra/i1/O1CN01QZibbB1qnNJI29dXN_!!6000000005540-2-tps-200-120.png";
            configuration.dockerEmptyImgUrl = "https://img.shop.example/imgextra/i1/O1CN01UqEQ761CGmUcgBz8G_!!6000000000054-2-tps-200-120.png";
        }
        cartHandler.attach((FrameLayout) findViewById(R.id.cart_container), configuration, getSupportFragmentManager());
        // Cart tracking events are received and discarded.
        cartHandler.setTrackCallback(new ICartHandler.TrackCallback() {
            @Override
            public void onTrack(JSONObject trackParam) {
            }
        });
    }

    @Override
    public boolean matches(String catId) {
        return categoryIds.contains(catId);
    }

    /**
     * A new adapter is created on every render and reads the tab panel's items, so it must come
     * after categoryContainer.setData. Old page listeners are cleared so that a cached render
     * followed by a network render does not stack them.
     */
    private void setupViewPager(int position) {
        viewPager.setAdapter(pagerAdapter = new SceneCategoryAdapter(getSupportFragmentManager()));
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 提前加载滑动方向上的相邻页
                int target = -1;
                // position is the left page of the swipe. For example, with currentIndex 2,
                // position 2 at offset 0.3 targets page 3, position 1 targets page 1, and position
                // 2 at offset 0 targets nothing.
                if (position <= currentIndex && !(position == currentIndex && positionOffset > 0)) {
                    if (position < currentIndex) {
                        target = currentIndex - 1;
                    }
                } else {
                    target = currentIndex + 1;
                }
                // Targets outside the pages, such as -1 or getCount(), are skipped. Otherwise the
                // neighbour's fragment is fetched or created and made to load now.
                if (target >= 0 && target < pagerAdapter.getCount()) {
                    ChafingDishSceneFragment fragment = (ChafingDishSceneFragment)
                            pagerAdapter.instantiateItem(viewPager, target);
                    if (fragment != null) {
                        fragment.forceLoad();
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // When the page really changes, the tab panel follows and a neighbour preload is
                // queued for 600 ms later. Because preloadAdjacentItems requires the index to
                // still be current, quick swipes skip stale preloads.
                if (currentIndex != position) {
                    currentIndex = position;
                    categoryContainer.selectIndex(position);
                    TaskExecutor.executeDelayed(new NamedTask("") {
                        @Override
                        public void run() {
                            preloadAdjacentItems(position);
                        }
                    }, 600L);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps up to 6 pages off screen: 3 pages gives 3, and 10 gives 6.
        viewPager.setOffscreenPageLimit(Math.min(viewPager.getAdapter().getCount(), 6));
        viewPager.setCurrentItem(position, false);
        loadCategories(null);
    }

    /** 当前选中分类的页面索引。 */
    private int currentIndex;

    /** 当前选中的分类实体。 */
    private KClassResourceSecond selectedCategory;

    private void preloadAdjacentItems(int index) {
        if (isFinishing()) return;
        // Preloading needs the page to still be current, the feature switch to be on, and pages.
        if (index != currentIndex || !CategoryKmpGateway.isPreloadInnerEnable()) return;
        List<KClassResourceSecond> pages = categoryContainer.getItems();
        if (CollectionUtils.isEmpty(pages)) return;
        // Neighbours are the pages either side of the index, each with the child category it
        // opens on (its first). For index 0 only page 1 is preloaded. For the last page only the
        // one before it is.
        if (index > 0 && index <= pages.size() && CollectionUtils.isNotEmpty(pages.get(index - 1).getChildCatList())) {
            KChildCatDO cat = pages.get(index - 1).getChildCatList().get(0);
            // circleType and itemCardType are read from the child category's extend and passed on
            // with shop, biz type and excluded tags.
            String circleType = TrackParamsUtils.getExtendValue(cat.getExtend(), "circleType");
            String itemCardType = TrackParamsUtils.getExtendValue(cat.getExtend(), "itemCardType");
            CategoryKmpGateway.preloadGoodsList(new KPreloadParams(pages.get(index - 1), cat,
                    shopId, bizType, excludeItemTags, true, circleType, itemCardType));
        }
        if (index < pages.size() - 1 && CollectionUtils.isNotEmpty(pages.get(index + 1).getChildCatList())) {
            KChildCatDO cat = pages.get(index + 1).getChildCatList().get(0);
            String circleType = TrackParamsUtils.getExtendValue(cat.getExtend(), "circleType");
            String itemCardType = TrackParamsUtils.getExtendValue(cat.getExtend(), "itemCardType");
            CategoryKmpGateway.preloadGoodsList(new KPreloadParams(pages.get(index + 1), cat,
                    shopId, bizType, excludeItemTags, true, circleType, itemCardType));
        }
    }

    /**
     * Replaced by every buildRequestParams; onLoadResult drops replies that carry any other id.
     */
    private int requestId;

    private SecondCategoryRequestParams buildRequestParams() {
        // A fresh time-seeded random id marks this load as the newest one.
        requestId = new Random(System.currentTimeMillis()).nextInt();

        JSONObject tparam = new JSONObject();
        // tparam gets the current page's spm-pre plus the parsed trackInfo. Any failure in either
        // is swallowed and leaves tparam partly filled, and an empty tparam sends null trackInfo.
        try {
            tparam.put("spm-pre", UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(this));
            if (trackInfo != null) {
                tparam.putAll(JSON.parseObject(trackInfo));
            }
        } catch (Exception ignored) {
        }

        SecondCategoryRequestParams params = new SecondCategoryRequestParams();
        params.shopIds = shopId;
        params.excludeItemTags = excludeItemTags;
        params.bizType = bizType;
        params.catIds = frontCatIds;
        params.source = "Page_SubNavigation";
        params.trackInfo = tparam.isEmpty() ? null : tparam.toJSONString();
        params.scene = this.scene;
        return params;
    }

    public void loadData() {
        loading = true;

        final SecondCategoryRequestParams params = buildRequestParams();
        // The cache is used only when no link category ids are set. A hit is rendered on a posted
        // task, so an expired hit is shown first and the fresh result renders over it later.
        if (TextUtils.isEmpty(linkSecCatId) && TextUtils.isEmpty(linkThirdCatId)) {
            KSecondCategoryResult cached = CategoryKmpGateway.getSecondCatItems(params.getCacheKey());
            if (cached != null) {
                TaskExecutor.postTaskImmediate(new NamedTask("") {
                    @Override
                    public void run() {
                        // Views are not set up when initViews returned early.
                        if (loadingView == null) return;
                        hideLoading();
                        renderResult(params, true, cached);
                        trackResult(cached);
                        loading = false;
                    }
                });
                // 缓存未过期时不再请求
                if (!CategoryKmpGateway.isCategoryExpired(cached.getCacheParams())) {
                    return;
                }
            }
        }

        CategoryKmpGateway.requestSecondClassify(requestId, params,
                CallbackAdaptersKt.adaptResult((requestId, success, result, error) ->
                        onLoadResult(params, requestId, success, result, error)));
    }

    private boolean loading;

    private void onLoadResult(SecondCategoryRequestParams params, int requestId,
                              boolean success, KSecondCategoryResult result, String error) {
        // Replies from an older loadData are dropped.
        if (this.requestId != requestId) return;
        // Views are not set up when initViews returned early.
        if (loadingView == null) return;
        hideLoading();
        loadingView.setVisibility(View.GONE);
        // Success with at least one scene renders and caches the result. Success with no scenes
        // shows empty state 1, and failure shows the error text.
        if (success && result != null
                && !CollectionUtils.isEmpty(result.getScenes())) {
            renderResult(params, false, result);
            trackResult(result);
            loading = false;
            hideLoading();
        } else {
            if (success) {
                exceptionContainer.showState(1);
            } else {
                exceptionContainer.showError(error);
            }
            loading = false;
            hideLoading();
        }
    }

    private void renderResult(SecondCategoryRequestParams params, boolean fromCache,
                              KSecondCategoryResult result) {
        exceptionContainer.hide();
        List<KClassResourceSecond> classList = null;
        if (result.getScenes() == null) {
            classList = new ArrayList<>();
        } else {
            classList = StreamSupport.stream(result.getScenes())
                    .filter(model -> model.getScenetype() == 16 &&
                            model.getContent() != null)
                    .flatMap(model -> StreamSupport.stream(model.getContent()))
                    .filter(classification -> CollectionUtils.isNotEmpty(classification.getResBean()))
                    .flatMap(classification -> StreamSupport.stream(classification.getResourceBeanSecond()))
                    .collect(Collectors.toList());
        }
        // A copy kept for the topic guide's catId lookup.
        this.categories = new ArrayList<>(classList);
        Set<String> tIds = StreamSupport.stream(classList)
                .filter(classResourceBeanSecond -> CollectionUtils.isNotEmpty(classResourceBeanSecond.getChildCatList()))
                .flatMap(classResourceBeanSecond -> StreamSupport.stream(classResourceBeanSecond.getChildCatList()))
                .filter(catDO -> "largeCard".equals(TrackParamsUtils.getExtendValue(
                        catDO.getExtend(), "itemCardType")))
                .map(KChildCatDO::getCatId)
                .collect(Collectors.toSet());
        categoryIds.clear();
        categoryIds.addAll(tIds);
        this.linkSecCatId = getIntent().getStringExtra("linkSecCatId");
        this.linkThirdCatId = getIntent().getStringExtra("linkThirdCatId");

        // The start page is the first category whose catId equals linkSecCatId, or 0 when none
        // matches. For example, a match at index 4 opens page 4.
        int currentPos = 0;
        int count = classList.size();
        if (!TextUtils.isEmpty(linkSecCatId)) {
            for (int i = 0; i < count; i++) {
                KClassResourceSecond cat = classList.get(i);
                if (TextUtils.equals(linkSecCatId, cat.getCatId())) {
                    currentPos = i;
                    break;
                }
            }
        }

        // The same ext is parsed twice: once for top bar extras and once for tab panel styling.
        topContainer.setExtras(TrackParamsUtils.parseExt(result.getExt()));
        categoryContainer.applyStyleJson(TrackParamsUtils.parseExt(result.getExt()));

        // An empty tab list shows empty state 1 and leaves the pager as it was.
        if (CollectionUtils.isEmpty(classList)) {
            exceptionContainer.showState(1);
        } else {
            categoryContainer.setData(classList, currentPos);
            setupViewPager(currentPos);
            // Only network results are written back, so cache hits are not stored again.
            if (!fromCache) {
                CategoryKmpGateway.putSecondCatItems(params.getCacheKey(), result, false, false);
            }
            initCart();
        }
    }

    /**
     * Reports the result's global tracking parameters for this page.
     */
    private void trackResult(KSecondCategoryResult result) {
        UtTracker.trackGlobalParam(ChafingDishSceneActivity.this,
                "Page_SubNavigation", result.getHmGlobalParam());
    }

    public void hideLoading() {
        if (loadingView == null) return;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public View getCartView() {
        if (isAtmScene()) {
            return topContainer != null ? topContainer.getView() : null;
        }
        return cartHandler != null ? cartHandler.getCartView() : null;
    }

    /**
     * Replaced on every render and read by the topic guide's action.
     */
    public List<KClassResourceSecond> categories;

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            initCart();
        }
        if (topContainer != null) {
            topContainer.refresh();
        }
        loadCategories(null);
        CategoryParamsHelper.updateParams(this);
    }

    @Override
    public void onBackPressed() {
        // When cart panel 2 is open, Back closes it instead of leaving the page.
        if (cartHandler != null && cartHandler.isShowing(2)) {
            cartHandler.hide(2);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return "Page_SubNavigation";
    }

    @Override
    public String getSpmcnt() {
        return "a211289.8454515";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topContainer != null) {
            topContainer.release();
        }
        unregisterCartListener();
        if (cartHandler != null) {
            cartHandler.destroy();
        }
        scrollHelper.release();
        TrackHelper.unbindPage(this);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
    }

    /**
     * 分类页 ViewPager Adapter。
     */
    public class SceneCategoryAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to a weak reference to the fragment getItem made for it. Weak references
         * let destroyed pages be collected; entries are only overwritten, never removed.
         */
        public Map<Integer, WeakReference<ChafingDishSceneFragment>> fragmentRefs = new HashMap<>();

        public List<KClassResourceSecond> categoryList;

        public SceneCategoryAdapter(FragmentManager fm) {
            super(fm);
            categoryList = categoryContainer.getItems();
        }

        @Override
        public Fragment getItem(final int position) {
            final KClassResourceSecond category = categoryList.get(position);
            final ChafingDishSceneFragment fragment = new ChafingDishSceneFragment();
            fragment.setClassResource(category);
            fragment.setIndexes(position, categoryList.size());
            fragment.setBizType(bizType);
            fragment.setExcludeItemTags(excludeItemTags);
            fragment.setShopIds(shopId);

            if (TextUtils.equals(category.getCatId(), linkSecCatId)) {
                fragment.setStickyItemIds(itemIds);
                if (!TextUtils.isEmpty(linkThirdCatId)) {
                    fragment.setPendingCatId(linkThirdCatId);
                    // Cleared so a later recreation of this page does not jump to the third
                    // category again.
                    linkThirdCatId = null;
                }
            }

            fragment.setListener(new ChafingDishSceneFragment.SceneListener() {
                // Shows cart panel 3 if it is not already showing.
                private final Runnable acRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (cartHandler == null) return;
                        if (!cartHandler.isShowing(3)) {
                            cartHandler.show(3);
                        }
                    }
                };

                @Override
                public void onSceneRefresh() {
                    int fragInx = position + 1;
                    WeakReference<ChafingDishSceneFragment> ref = fragmentRefs.get(fragInx);
                    if (ref != null && ref.get() != null) {
                        ref.get().refreshGoodsList();
                    }
                    categoryContainer.selectIndex(fragInx);
                }

                @Override
                public boolean isAtEnd() {
                    // Reports true when the top bar is collapsed.
                    return topContainer.isTopCollapsed();
                }

                @Override
                public void onGoodsItemBound(RecyclerView parent, int state) {
                    if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                        viewPager.removeCallbacks(acRunnable);
                        if (cartHandler == null) return;
                        if (cartHandler.isShowing(3)) {
                            cartHandler.hide(3);
                        }
                    } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        if (cartHandler == null) return;
                        if (ShopUtils.getCountAt(0) <= 0) return;
                        viewPager.postDelayed(acRunnable, 3000);
                    }
                }
            });
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public int getCount() {
            // With no list the pager has zero pages.
            return (categoryList == null) ? 0 : categoryList.size();
        }

        public void updateCartCounts(Map<String, Integer> goodsNumMap) {
            // Forwards counts to every fragment still reachable; collected references are skipped.
            for (Map.Entry<Integer, WeakReference<ChafingDishSceneFragment>> entry : fragmentRefs.entrySet()) {
                if (entry.getValue() == null || entry.getValue().get() == null) {
                    continue;
                }
                entry.getValue().get().updateTabBadges(goodsNumMap);
            }
        }
    }
}
