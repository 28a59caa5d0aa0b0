/*
 * Hosts a category page: a header of first-level category titles, driven by a container
 * controller, above a pager whose pages are SecondCategoryFragment instances, one per title. Data
 * arrives either through updateCategories, optionally preceded by the track and sticky-id setters,
 * or through setSecondCategoryResult followed by loadCategories, which flattens the result into
 * title items. Both paths rebuild classifyItems and the parallel fragments list, while
 * currentIndex and selectedItem record the selection. Title taps and pager swipes keep header and
 * pager in step, preload neighbouring categories and resend page tracking parameters.
 * createContentView registers a cart listener and a scroll helper, and onDestroyView releases
 * them.
 */
package com.garroto.hippo.category.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.category.container.CategoryContainerController;
import com.garroto.hippo.category.container.CategoryContainerListener;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.FragmentUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.utils.ActivityUtils;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.common.HMBaseFragment;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemModel;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryModel;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.hema_category_kmp.category.model.KClassification;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.smartengine.ExperimentTypeEnum;
import com.garroto.hippo.smartengine.HMSmartEngineClient;
import com.garroto.hippo.smartengine.model.ExperimentItem;
import com.garroto.hippo.uikit.HotWordSwitcherView;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;
import com.garroto.hippo.uikit.viewpager.NoScrollViewPager;

import hema.location.CategoryKmpGateway;
import hema.location.CategoryPageHost;
import hema.location.CategoryParamsHelper;
import hema.location.CollectionUtils;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class CategoryInfoFragment extends HMBaseFragment implements CategoryPageHost {
    private String shopId;
    private String bizChannel;
    private NoScrollViewPager viewPager;
    private CategoryContainerController containerHelper;
    private KTitleClassifyItem selectedItem;
    private String locationSecCatId;
    private String tagInfo;
    private boolean forceRefresh;
    private boolean showPopup;
    private String locationThirdCatId;
    private String stickyItemIds; // 粘性商品id列表
    private String trackInfo;
    private String clickTrackInfo;
    private String busiType;
    private KSecondCategoryResult secondCategoryResult;
    /**
     * Title items in header order. The fragments list below is rebuilt from this list in the same
     * order, so index i of one matches index i of the other.
     */
    private final List<KTitleClassifyItem> classifyItems = new ArrayList<>();
    /**
     * -1 means nothing selected yet. Every reader checks it against classifyItems.size() before
     * indexing, because a caller may pass any index.
     */
    private int currentIndex = -1;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * One-shot flag for preloadOnce. Once set it is never cleared, so neighbour preloading from
     * that path runs at most once per fragment instance.
     */
    private boolean preloaded;
    /**
     * Only true when updateCategories received a non-empty shop id. Only then does the search URL
     * carry the shop id outside the o2oShop case.
     */
    private boolean hasExplicitShopId;
    /**
     * Defaults to true. It changes only when the busiType is AllCategoryPageX and the experiment
     * returns an item; any value other than "true" turns it off.
     */
    private boolean enableCollocation = true;
    /**
     * Page fragments, created eagerly in updateCategories and handed to the pager adapter by
     * position.
     */
    private final List<SecondCategoryFragment> fragments = new ArrayList<>();
    private final ScrollHelper scrollHelper = new ScrollHelper();
    private ExceptionPageController footerBar;
    /**
     * Held in a field so the same listener instance registered in createContentView can be removed
     * in onDestroyView.
     */
    private final CartListener cartListener = this::onCartChanged;

    private void onCartChanged(CartEvent event) {
        // Cart events can arrive after the fragment is detached; header work is skipped then.
        if (!isAdded()) {
            return;
        }
        updateHeaderScroll();
    }

    /**
     * Stores the page parameters and rebuilds the page fragments. Fields are assigned before the
     * fragment loop because createSecondFragment copies them into each fragment's arguments. For
     * the same reason, setTrackInfo, setClickTrackInfo and setStickyItemIds must be called before
     * this method for their values to reach the pages.
     */
    public void updateCategories(List<KTitleClassifyItem> items, String targetSecCat,
        String targetThirdCat, int index, String newShopId, String bizChannel, String tagInfo,
        String busiType) {

        // An explicit shop id is remembered as such. With an empty one the current shop is used,
        // and hasExplicitShopId keeps its old value.
        if (!TextUtils.isEmpty(newShopId)) {
            this.shopId = newShopId;
            this.hasExplicitShopId = true;
        }
        else {
            // 未关联特定门店的频道使用当前门店号
            this.shopId = ShopUtils.getShopId();
        }
        this.bizChannel = bizChannel;
        this.tagInfo = tagInfo;
        this.locationSecCatId = targetSecCat;
        this.locationThirdCatId = targetThirdCat;
        this.busiType = busiType;
        // The experiment lookup only runs for this busiType. Its global params are pushed to the
        // page tracker before the collocation switch is read.
        if (TextUtils.equals("AllCategoryPageX", this.busiType)) {
            ExperimentItem experimentItem = HMSmartEngineClient.INSTANCE.getExperimentItem("hm_app_ab", "tabCatEnableCollocation", ExperimentTypeEnum.TYPE_GLOBAL);
            if (experimentItem != null) {
                UtTracker.updatePage(ActivityUtils.resolve(getActivity()), "Page_SubNavigation", experimentItem.hmGlobalParam);
                this.enableCollocation = TextUtils.equals("true", experimentItem.getValue("tabCatEnableCollocation"));
            }
        }

        // A null list keeps the previous items and fragments, but the index below is still applied
        // to them.
        if (items != null) {
            classifyItems.clear();
            classifyItems.addAll(items);

            fragments.clear();
            for (int i = 0; i < classifyItems.size(); i++) {
                // Only the page at index receives the target second- and third-level ids. For
                // example, index 2 with five items passes the location ids to the third fragment
                // only.
                SecondCategoryFragment fragment = createSecondFragment(i, classifyItems.get(i), i == index);
                fragments.add(fragment);
            }
        }

        currentIndex = index;
        // An out-of-range index, such as 0 on an empty list, leaves selectedItem and the tracking
        // params untouched.
        if (currentIndex >= 0 && currentIndex < classifyItems.size()) {
            selectedItem = classifyItems.get(currentIndex);
            updateSpmParams();
        }
    }

    /**
     * Builds one pager page, its arguments taken from the current field values. The goods-request
     * callback lets the first page that requests goods trigger preloadOnce.
     */
    private SecondCategoryFragment createSecondFragment(int modulePosition, KTitleClassifyItem classifyItem, boolean selected) {
        SecondCategoryFragment fragment = new SecondCategoryFragment();
        fragment.setClassifyItem(classifyItem, modulePosition);
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        if (selected) {
            bundle.putString("locationThirdCatId", locationThirdCatId);
            bundle.putString("locationSecCatId", locationSecCatId);
        }
        bundle.putString("clickTrackInfo", clickTrackInfo);
        bundle.putBoolean("isFromMainPage", isFromMainPage());
        bundle.putString("trackInfo", trackInfo);
        bundle.putString("stickyItemIds", stickyItemIds);
        bundle.putString("tagInfo", tagInfo);
        bundle.putString("busiType", busiType);
        bundle.putBoolean("enableCollocation", enableCollocation);
        fragment.setArguments(bundle);
        fragment.setGoodsRequestCallback(this::preloadOnce);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //屏幕旋转 更新dinamicX缓存的 modelTree
        DinamicXEngine.processWindowChanged(true);
        if (containerHelper != null) {
            containerHelper.onConfigChanged();
        }
        for(SecondCategoryFragment mFragment :fragments){
            if(mFragment !=null){
                mFragment.refreshPage();
            }
        }

    }

    /**
     * Publishes spm parameters for the selected title; it does nothing without a selection or a
     * context. The spmUrl comes from the item's resolved track-params object when one exists,
     * otherwise from its own spm field. On the main page, fixed values replace it.
     */
    private void updateSpmParams() {
        if (selectedItem != null && getContext() != null) {
            String spmUrl;
            if (selectedItem.resolveTrackParamsObj() != null) {
                spmUrl = TrackParamsUtils.getTrackParam(selectedItem.resolveTrackParamsObj(), "spmUrl");
            }
            else {
                spmUrl = selectedItem.getSpmUrl();
            }
            Context context = getContext();
            Map<String, String> params = CategoryParamsHelper.buildParams(context);
            if (!isFromMainPage()) {
                params.put("force-spm-url", spmUrl);
                params.put("spm-url", spmUrl);
            }
            else {
                params.put("force-spm-url", "a211289.8199429.tabbar.nav");
                params.put("spm-url", "a211289.8199429.tabbar.nav");
            }
            params.put("spm-cnt", "a211289.8454515");
            UtTracker.setSpmParams(context, params);
        }
    }

    public void setSecondCategoryResult(KSecondCategoryResult result) {
        this.secondCategoryResult = result;
    }

    private boolean hasSecondCategoryResult() {
        return secondCategoryResult != null;
    }

    /**
     * Main-page mode needs both a second-category result and a hosting BaseTabActivity; either
     * alone is not enough.
     */
    private boolean isFromMainPage() {
        return hasSecondCategoryResult() && getActivity() instanceof BaseTabActivity;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Constants are initialised before any view or controller below uses them.
        CategoryConstants.init();

        View view = inflater.inflate(R.layout.fragment_category_info, container, false);
        CategoryContainerListener listener = new CategoryContainerListener() {
            @Override
            public void onBackClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onSearchClick(View view, HotWordSwitcherView.HotWordBean hotWordBean) {
                String textName = hotWordBean == null ? null : hotWordBean.textName;
                String longWord = hotWordBean == null ? null : hotWordBean.longWord;
                String stString = hotWordBean == null ? null : hotWordBean.stString;
                JSONObject trackParams = hotWordBean == null ? null : hotWordBean.trackParams;
                StringBuilder url = new StringBuilder("https://h5.market.example/searchmain?searchfrom={\"from\":\"categoryinfo\"}");
                if (hasExplicitShopId && !TextUtils.isEmpty(shopId)) {
                    url.append("&shopid=").append(shopId);
                }
                if (!TextUtils.isEmpty(longWord)) {
                    url.append("&longWord=").append(Uri.encode(longWord));
                }
                if (!TextUtils.isEmpty(textName)) {
                    url.append("&textname=").append(Uri.encode(textName));
                }
                if (!TextUtils.isEmpty(stString)) {
                    url.append("&st=").append(Uri.encode(stString));
                }
                // The current page's class resource is captured before navigation so its catId can
                // be reported in the click event below.
                KClassResourceSecond currentClassResource = null;
                if (pagerAdapter != null) {
                    SecondCategoryFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        currentClassResource = fragment.getCurrentClassResource();
                    }
                }
                if (selectedItem != null) {
                    url.append("&weightedCategoryIds=").append(selectedItem.getFrontCatIds());
                }
                // For the o2oShop channel the channel and shop id are always added. When the shop
                // id was also explicit, shopid appears twice.
                if (TextUtils.equals(bizChannel, "o2oShop")) {
                    url.append("&bizchannel=").append(bizChannel);
                    if (!TextUtils.isEmpty(shopId)) {
                        url.append("&shopid=").append(shopId);
                    }
                }
                if (trackParams != null) {
                    String trackParamsJson = trackParams.toJSONString();
                    // Track params are attached only when their JSON text is shorter than 512 *
                    // 1024 = 524288 characters, measured before encoding.
                    if (!TextUtils.isEmpty(trackParamsJson) && trackParamsJson.length() < 512 * 1024) {
                        url.append("&trackParams=").append(Uri.encode(trackParamsJson));
                    }
                }
                NavBuilder.from(getActivity())
                        .openString(url.toString());

                // Hot words with their own track params report those; otherwise a generic
                // search-frame click is sent, with the current catId when known.
                if (trackParams != null) {
                    TrackHelper.sendTrackParams(null, trackParams, true);
                }
                else {
                    Map<String, String> params = new HashMap<>();
                    if (currentClassResource != null) {
                        params.put("catId", currentClassResource.getCatId());
                    }
                    UtTracker.trackClick("Page_SubNavigation", "Search_Frame", "a211289.8454515.search_btn.1", params);
                }
            }

            @Override
            public void onLoginClick(View view) {
                // openCart runs as the login callback, so the cart opens only after login is
                // satisfied.
                HMLogin.requireLogin(this::openCart);
            }

            private void openCart() {
                NavBuilder.from(CategoryInfoFragment.this.getContext())
                        .openString("https://h5.market.example/cart?spm-url=a211289.8454515.sub_cart.1");
                UtTracker.trackClick("Page_SubNavigation", "Cart_Click", "a211289.8454515.sub_cart.1", null);
            }

            @Override
            public void onTitleSelected(int position, KTitleClassifyItem item) {
                currentIndex = position;
                selectedItem = item;
                if (viewPager.getCurrentItem() != currentIndex) {
                    // Adjacent moves animate; longer jumps do not. From page 2, a tap on 3 scrolls
                    // smoothly, while a tap on 5 has |2 - 5| = 3 > 1 and switches instantly.
                    viewPager.setCurrentItem(currentIndex, Math.abs(viewPager.getCurrentItem() - currentIndex) > 1 ? false : true);
                }
                preloadAroundCategory();

                // The tracker is told the page disappeared and reappeared, so the new category is
                // recorded as a fresh page view before its spm params are set.
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getContext());
                UTAnalytics.getInstance().getDefaultTracker().skipPage(getContext());
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getContext(), "Page_SubNavigation");

                updateSpmParams();
            }
        };

        // The controller and footer are created before refreshCategoryViews, which calls into
        // both. viewPager is looked up before setupViewPager, which needs it.
        containerHelper = new CategoryContainerController();
        containerHelper.bindShadow(view.findViewById(R.id.category_info_shadow));
        containerHelper.bindLayout(getActivity(), view.findViewById(R.id.category_info_root_view),
                (TUrlImageView) view.findViewById(R.id.category_info_header_bg),
                view.findViewById(R.id.category_info_pager_container));
        containerHelper.setListener(listener);
        viewPager = view.findViewById(R.id.category_info_viewpager);

        footerBar = new ExceptionPageController();
        footerBar.bindView(view);

        // Registered here and removed in onDestroyView, so each view creation pairs with one
        // removal.
        ServiceLocator.getInstance().getService(ICartProvider.class).addListener(cartListener);

        refreshCategoryViews(forceRefresh);
        setupViewPager();

        scrollHelper.attach(getActivity());
        scrollHelper.setScrollRefreshListener(new ScrollHelper.ScrollRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh can fire before the pager is set up or while the list is empty;
                // the guard drops it then.
                if (!isAdded() || viewPager == null || pagerAdapter == null || currentIndex < 0 || currentIndex >= classifyItems.size()) {
                    return;
                }
                ((SecondCategoryFragment) pagerAdapter.instantiateItem(viewPager, currentIndex)).refreshGoodsList();
            }
        });
        return view;
    }

    /**
     * Does nothing for an empty list, leaving pagerAdapter null; callers such as the search
     * handler check for that.
     */
    private void setupViewPager() {
        if (CollectionUtils.isEmpty(classifyItems)) {
            return;
        }

        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // The list is non-empty here, so the limit is always 1: one page on each side is kept
        // alive.
        viewPager.setOffscreenPageLimit(Math.min(viewPager.getAdapter().getCount(), 1));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only swipes, whose position differs from currentIndex, update the header and
                // reapply the page's theme background.
                if (position != currentIndex) {
                    containerHelper.selectIndex(position);
                    SecondCategoryFragment fragment = (SecondCategoryFragment) pagerAdapter.instantiateItem(viewPager, position);
                    fragment.applyThemeBackground();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Start loading the neighbouring page the user is scrolling towards
                int itemOffset = -1;
                // position is the left-hand visible page. With currentIndex 2, position 2 and
                // offset 0.4 mean the user is dragging towards page 3, so page 3 is loaded.
                // Position 1 means page 1 is coming into view.
                if (position > currentIndex || (position == currentIndex && positionOffset > 0)) {
                    itemOffset = currentIndex + 1;
                }
                else if (position < currentIndex) {
                    itemOffset = currentIndex - 1;
                }
                // itemOffset stays -1 when the pager rests exactly on currentIndex with offset 0,
                // and the bounds check skips pages past either end.
                if (itemOffset >= 0 && itemOffset < pagerAdapter.getCount()) {
                    ((SecondCategoryFragment) pagerAdapter.instantiateItem(viewPager, itemOffset)).forceLoad();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Swiping is enabled once an adapter is attached.
        viewPager.setNoScroll(false);

        // The stored selection is restored without animation, so the page opens directly on it.
        if (currentIndex >= 0 && currentIndex < classifyItems.size()) {
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    public void updateContainerItem(boolean hasHighLight, int index, String page, KTitleClassifyItem item) {
        if (containerHelper != null) {
            containerHelper.updateItem(hasHighLight, index, page, item);
        }
    }

    /**
     * Invoked by each page's goods-request callback. The flag is set even when preloading is
     * disabled or nothing is selected, so later callbacks never retry.
     */
    private void preloadOnce() {
        if (preloaded) return;
        this.preloaded = true;
        if (this.selectedItem != null && CategoryKmpGateway.isPreloadEnable()) {
            preloadAroundCategory();
        }
    }

    private void preloadAroundCategory() {
        // Runs 300 ms later and reads currentIndex and classifyItems at run time, so a quick
        // second tap preloads around the newest selection. With currentIndex 0, index -1 is
        // skipped and index 1 is loaded when at least two items exist and the next-category switch
        // is on. Any exception is swallowed.
        TaskExecutor.executeDelayed(new NamedTask("preloadAroundCategory") {
            @Override
            public void run() {
                try {
                    if (selectedItem == null) {
                        return;
                    }
                    int preFirCatIndex = currentIndex - 1;
                    int nextFirCatIndex = currentIndex + 1;
                    if (preFirCatIndex >= 0 && preFirCatIndex < classifyItems.size() && CategoryKmpGateway.isPreloadPreFirCatEnable()) {
                        KTitleClassifyItem preItem = classifyItems.get(preFirCatIndex);
                        // The neighbour is rebuilt as a KCategoryModel from its title item,
                        // keeping its list position as the model index.
                        KCategoryModel model = new KCategoryModel(preFirCatIndex, preItem.getTitle(), preItem.getFrontCatIds(), preItem.getExcludeItemTags(), preItem.getSpmUrl(), preItem.getBizType());
                        CategoryKmpGateway.preloadCategoryModel(model, shopId, false, true);
                    }
                    if (nextFirCatIndex >= 0 && nextFirCatIndex < classifyItems.size() && CategoryKmpGateway.isPreloadNextFirCatEnable()) {
                        KTitleClassifyItem nextItem = classifyItems.get(nextFirCatIndex);
                        KCategoryModel model = new KCategoryModel(nextFirCatIndex, nextItem.getTitle(), nextItem.getFrontCatIds(), nextItem.getExcludeItemTags(), nextItem.getSpmUrl(), nextItem.getBizType());
                        CategoryKmpGateway.preloadCategoryModel(model, shopId, false, true);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 300L);
    }

    // Cart view: the tab bar's cart tab on the main page, otherwise the header's cart view.
    @Override
    public View getCartView() {
        if (isFromMainPage()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseTabActivity) {
                return ((BaseTabActivity) activity).getTabController().getTabBar().getTabView("CART");
            }
            return null;
        }
        return containerHelper.getCartView();
    }

    /**
     * The list is empty: the header is refreshed and the footer is left as it is. Valid selection:
     * the header is refreshed, and footer state 1 is shown only when selectedItem is null.
     * Out-of-range index on a non-empty list: only footer state 1 is shown. The reload argument is
     * passed through, and forceRefresh is always passed as well.
     */
    private void refreshCategoryViews(boolean reload) {
        if (classifyItems.isEmpty()) {
            if (containerHelper != null) {
                containerHelper.refreshItems(isFromMainPage(), currentIndex, classifyItems, reload, forceRefresh);
            }

        }
        else {
            if (currentIndex >= 0 && currentIndex < classifyItems.size()) {
                if (containerHelper != null) {
                    containerHelper.refreshItems(isFromMainPage(), currentIndex, classifyItems, reload, forceRefresh);
                }
                if (selectedItem == null) {
                    footerBar.showState(1);
                }
                return;
            }
            footerBar.showState(1);
        }
    }

    /**
     * Requires setSecondCategoryResult first and does nothing otherwise. With a non-empty list it
     * also needs the view, since setupViewPager uses viewPager.
     */
    public void loadCategories(String busiType) {
        if (secondCategoryResult != null) {
            new ArrayList<>();
            List<KTitleClassifyItem> targetChannelCats;
            // Ten-channel categories win when present. Otherwise every scene's content is
            // flattened into its first-level resources, each turned into a new title item. A scene
            // with empty content contributes nothing.
            if (CollectionUtils.isNotEmpty(secondCategoryResult.getTenChannelCats())) {
                targetChannelCats = secondCategoryResult.getTenChannelCats();
            }
            else {
                targetChannelCats = StreamSupport.stream(secondCategoryResult.getScenes())
                    .filter(kCategoryItemModel -> CollectionUtils.isNotEmpty(kCategoryItemModel.getContent()))
                    .flatMap(kCategoryItemModel -> StreamSupport.stream(kCategoryItemModel.getContent()))
                    .map(KClassification::getResourceBeanFirst)
                    .filter(CollectionUtils::isNotEmpty)
                    .flatMap(StreamSupport::stream)
                    .map(firstResource -> {
                        KTitleClassifyItem newItem = new KTitleClassifyItem();
                        newItem.fillFromFirstResource(firstResource);
                        return newItem;
                    }).collect(Collectors.toList());
            }

            // The first item is selected. A null shop id falls back to the current shop, and
            // bizChannel and tagInfo are cleared.
            updateCategories(targetChannelCats, null, null, 0, null, null, null, busiType);
            refreshCategoryViews(true);
            setupViewPager();
            // An empty result clears the page: updateCategories empties both lists and
            // setupViewPager returns early, so footer state 1 is shown here.
            if (CollectionUtils.isEmpty(targetChannelCats)) {
                footerBar.showState(1);
            }
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // Nothing to initialise here.
    }

    @Override
    public String getPageSpm() {
        return "a211289.8454515";
    }

    @Override
    public String getPageSendMode() {
        return "NO_SEND";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header offset is refreshed on every resume, as it is after each cart change.
        updateHeaderScroll();
    }

    public void setStickyItemIds(String stickyItemIds) {
        this.stickyItemIds = stickyItemIds;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setClickTrackInfo(String clickTrackInfo) {
        this.clickTrackInfo = clickTrackInfo;
    }

    /** The page was opened asking for its category popup (extra showPopup="true"). */
    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    /**
     * Read when the view is created and passed on every header refresh, so it must be set before
     * createContentView to affect the first load.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    private void updateHeaderScroll() {
        // The offset comes from ShopUtils with 0 as its argument and is forwarded to the header
        // controller when it exists.
        int offset = ShopUtils.getHeaderOffset(0);
        if (containerHelper != null) {
            containerHelper.setHeaderOffset(offset);
        }
    }

    @Nullable
    public SecondCategoryFragment getCurrentFragment() {
        Object item = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (item instanceof SecondCategoryFragment) {
            return (SecondCategoryFragment) item;
        }
        return null;
    }

    @Override
    public void onPause() {
        // The header controller is paused before the base class handles onPause.
        if (containerHelper != null) {
            containerHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Child pages are cleared together with the view. The cart listener and scroll helper
        // registered in createContentView are released here so they do not outlive it.
        FragmentUtils.clearFragments(getChildFragmentManager());

        // 取消监听
        ServiceLocator.getInstance().getService(ICartProvider.class).removeListener(cartListener);
        // 移除监听
        scrollHelper.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying fragments and notifying the adapter brings its count to 0. Any in-flight
        // second-category request is then cancelled.
        fragments.clear();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        CategoryKmpGateway.cancelSecondRequest();
    }
}
