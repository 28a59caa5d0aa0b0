/*
 * Hosts a category browsing page that builds a list of top-level title items and hands them to one
 * CategoryInfoFragment. onCreate checks the login session, then parseIntent reads the launch
 * extras and picks a source for the items. The source is either the intent data (loadFromIntent)
 * or a category result, taken from cache or requested by requestCategories and rendered by
 * renderResult. Every path ends in attachFragment, which gives the fragment a snapshot of the
 * collected fields. When $ipChange is set, each method forwards its arguments to ipc$dispatch and
 * skips its own body.
 */
package com.garroto.hippo.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.homepage.IHomePageProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener2;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.category.fragment.CategoryInfoFragment;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.ActivityUtils;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemModel;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassification;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;

import hema.location.CallbackAdaptersKt;
import hema.location.CategoryKmpGateway;
import hema.location.CategoryNativeOpsInstaller;
import hema.location.CategoryPageHost;
import hema.location.CategoryParamsHelper;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

/**
 * Also implements CategoryPageHost, which exposes getCartView so the fragment's root view can be
 * handed to other code.
 */
public class CategoryInfoActivity extends TrackFragmentActivity implements CategoryPageHost {
    /**
     * When non-null, every method here sends its call to this handler instead of running its body;
     * it is static, so one handler covers all instances.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Shared list of title items that either loadFromIntent or renderResult fills and
     * attachFragment passes to the fragment; parseIntent clears it first.
     */
    private final List<KTitleClassifyItem> titleItems = new ArrayList<>();
    private View loadingView;
    private CategoryInfoFragment fragment;
    private String shopId;
    private String bizChannel;
    private String tenChannelData;
    private String title;
    private String trackInfo;
    private String itemIds;
    private String frontCatIds;
    private String tagInfo;
    /**
     * Index into titleItems of the preselected tab; it stays -1 until a data source finds or
     * defaults a selection.
     */
    private int selectedIndex = -1;
    private String linkSecCatId = "";
    private String linkThirdCatId = "";
    private String clickTrackInfo;
    // Id of the latest category request; responses carrying another id are ignored.
    private int requestId = -1;
    private boolean showPopup;

    /**
     * Exact, case-sensitive match on "true", unlike the preload switch read in parseIntent, which
     * ignores case.
     */
    public boolean isUseHomeDataForceEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this})).booleanValue();
        }
        return "true".equals(ConfigCenter.getConfig("category", "use_home_data_force_enable", "false"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, bundle});
            return;
        }
        // Native ops are installed before the session check, so they are in place even when the
        // page finishes at once for login.
        super.onCreate(bundle);
        CategoryNativeOpsInstaller.installNativeOps(this);
        // Without a valid session the page closes before asking for login, and none of the layout
        // or intent work below runs.
        if (!HMLogin.isSessionValid()) {
            finish();
            HMLogin.requireLogin(new LoginListener2() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onLogin() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("979dd451", new Object[]{this});
                    }
                }
            });
            return;
        }
        CategoryConstants.init();
        setContentView(R.layout.category_common_activity_container);
        ((FrameLayout) findViewById(R.id.category_content_container)).setId(133169153);
        // loadingView must be set before parseIntent, because parseIntent can call loadFromIntent
        // synchronously, and that hides this view; a null view there would throw and skip
        // attaching the fragment.
        this.loadingView = findViewById(R.id.category_loading);
        parseIntent(getIntent());
        TrackHelper.register(this);
    }

    /**
     * Builds and commits the fragment only while this.fragment is null, so later calls do not
     * replace a fragment that is already shown. The fragment receives titleItems, selectedIndex
     * and the link, shop and tracking fields as they stand at this moment.
     */
    private void attachFragment() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Fragment findFragmentById = supportFragmentManager.findFragmentById(133169153);
        if (findFragmentById != null) {
            beginTransaction.remove(findFragmentById);
        }
        if (this.fragment == null) {
            CategoryInfoFragment categoryInfoFragment = new CategoryInfoFragment();
            this.fragment = categoryInfoFragment;
            categoryInfoFragment.updateCategories(this.titleItems, this.linkSecCatId, this.linkThirdCatId, this.selectedIndex, this.shopId, this.bizChannel, this.tagInfo, null);
            this.fragment.setTrackInfo(this.trackInfo);
            this.fragment.setStickyItemIds(this.itemIds);
            this.fragment.setShowPopup(this.showPopup);
            this.fragment.setClickTrackInfo(this.clickTrackInfo);
            beginTransaction.replace(133169153, this.fragment);
            // commitNow runs the transaction synchronously, and the state-loss variant lets it
            // proceed even after the activity's state has been saved.
            beginTransaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Tries the cache first and only goes to the network when there is no entry or it has expired;
     * both routes end in renderResult.
     */
    private void requestCategories() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        SecondCategoryRequestParams secondCategoryRequestParams = new SecondCategoryRequestParams();
        secondCategoryRequestParams.shopIds = getShopId();
        secondCategoryRequestParams.source = "Page_Navigation";
        // The cache key comes from the params, which carry the current shop ids (or the fallback
        // from getShopId) and the fixed "Page_Navigation" source.
        KSecondCategoryResult secondCatItems = CategoryKmpGateway.getSecondCatItems(secondCategoryRequestParams.getCacheKey());
        if (secondCatItems != null && !CategoryKmpGateway.isCategoryExpired(secondCatItems.getCacheParams())) {
            // A fresh cache hit is rendered in a posted task rather than inline; fromCache=true
            // keeps renderResult from writing the same result back.
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        CategoryInfoActivity.this.renderResult(secondCategoryRequestParams, secondCatItems, true);
                    } else {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    }
                }

                public static Object ipc$super(NamedTask task, String name, Object... args) throws InstantReloadException {
                    name.hashCode();
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/category/CategoryInfoActivity$2"));
                }
            });
            return;
        }
        // A new random id for each request lets onCategoryResponse drop replies from any earlier
        // request.
        this.requestId = new Random(System.currentTimeMillis()).nextInt();
        CategoryKmpGateway.requestFirstClassify(this.requestId, secondCategoryRequestParams, CallbackAdaptersKt.adaptResult(
                (id, success, result, errorMsg) -> onCategoryResponse(secondCategoryRequestParams, id, success, result, errorMsg)));
    }

    /**
     * Replies whose id differs from the current requestId are ignored, whether they succeeded or
     * failed. A matching failure hides the spinner and falls back to the intent data. A matching
     * success is rendered as a fresh network result.
     */
    private void onCategoryResponse(SecondCategoryRequestParams secondCategoryRequestParams, int id, boolean success, KSecondCategoryResult kSecondCategoryResult, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!success) {
                if (this.requestId == id) {
                    this.loadingView.setVisibility(View.GONE);
                    loadFromIntent();
                }
            } else if (this.requestId == id) {
                renderResult(secondCategoryRequestParams, kSecondCategoryResult, false);
            }
        } else {
            ipChange.ipc$dispatch("cbe0c2ce", new Object[]{this, secondCategoryRequestParams, new Integer(id), new Boolean(success), kSecondCategoryResult, errorMsg});
        }
    }

    /**
     * A null or empty shopId from the intent falls back to ShopUtils.getShopIds().
     */
    public String getShopId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
        } else if (TextUtils.isEmpty(this.shopId)) {
            return ShopUtils.getShopIds();
        } else {
            return this.shopId;
        }
    }

    /**
     * Turns a category result into title items and attaches the fragment. A null result falls
     * back to the intent data.
     */
    private void renderResult(SecondCategoryRequestParams secondCategoryRequestParams, KSecondCategoryResult kSecondCategoryResult, boolean fromCache) {
        List<KTitleClassifyItem> list;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (kSecondCategoryResult == null) {
                loadFromIntent();
                return;
            }
            // Any exception in this block ends the method silently, without attaching a fragment
            // or falling back.
            try {
                this.loadingView.setVisibility(View.GONE);
                // Only a fresh network result with at least one scene is cached; cached results
                // and empty ones are not written back.
                if (!(kSecondCategoryResult.getScenes() == null || kSecondCategoryResult.getScenes().isEmpty() || fromCache)) {
                    CategoryKmpGateway.putSecondCatItems(secondCategoryRequestParams.getCacheKey(), kSecondCategoryResult, false, false);
                }
                // Page tracking properties are updated from the result's global params before the
                // items are checked.
                UtTracker.updatePageProperties(ActivityUtils.getPageObject(this), getPageName(), kSecondCategoryResult.getHmGlobalParam());
                if (kSecondCategoryResult.getScenes() == null) {
                    list = null;
                } else {
                    // Flattens scenes into title items. Scenes with empty content are dropped,
                    // each remaining scene is expanded into its classifications, and
                    // classifications with no first-level resources are dropped. Every first
                    // resource then becomes one item. Example: scene A has no content and scene B
                    // has classifications with 2 and 0 resources; the result is 2 items, both from
                    // B, in order.
                    list = StreamSupport.stream(kSecondCategoryResult.getScenes())
                            .filter(model -> hasContent(model))
                            .flatMap(model -> toClassificationStream(model))
                            .map(classification -> getFirstResources(classification))
                            .filter(CollectionUtils::isNotEmpty)
                            .flatMap(StreamSupport::stream)
                            .map(first -> toTitleClassifyItem(first))
                            .collect(Collectors.toList());
                }
                if (CollectionUtils.isEmpty(list)) {
                    loadFromIntent();
                    return;
                }
                // There is no break, so when several items share frontCatIds the last one is
                // selected.
                boolean found = false;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(list.get(i).getFrontCatIds(), this.frontCatIds)) {
                        this.selectedIndex = i;
                        found = true;
                    }
                }
                // The result is used as-is only when it contains the requested frontCatIds.
                if (found) {
                    this.titleItems.addAll(list);
                    attachFragment();
                    return;
                }
                // Otherwise the first home ten-channel item matching frontCatIds is put in front
                // of the result list and selected at index 0. Example: result [x, y] plus a home
                // match h gives [h, x, y] with selectedIndex 0.
                List<KTitleClassifyItem> homeItems = ActivityUtils.toTitleClassifyItems(ServiceLocator.getInstance().getService(IHomePageProvider.class).getTenChannelData());
                boolean matched = false;
                for (KTitleClassifyItem kTitleClassifyItem : homeItems) {
                    if (TextUtils.equals(kTitleClassifyItem.getFrontCatIds(), this.frontCatIds)) {
                        this.titleItems.add(kTitleClassifyItem);
                        this.titleItems.addAll(list);
                        this.selectedIndex = 0;
                        attachFragment();
                        matched = true;
                        break;
                    }
                }
                // Neither the result nor the home data contains the category, so the page falls
                // back to the intent data.
                if (!matched) {
                    loadFromIntent();
                }
            } catch (Exception ignored) {
            }
        } else {
            ipChange.ipc$dispatch("8008e9f", new Object[]{this, secondCategoryRequestParams, kSecondCategoryResult, new Boolean(fromCache)});
        }
    }

    /**
     * Stream filter that keeps scenes with non-empty content.
     */
    private static boolean hasContent(KCategoryItemModel kCategoryItemModel) {
        IpChange ipChange = $ipChange;
        return ((ipChange == null || !(ipChange instanceof IpChange)) ? CollectionUtils.isNotEmpty(kCategoryItemModel.getContent()) : ((Boolean) ipChange.ipc$dispatch("b13057f1", new Object[]{kCategoryItemModel})).booleanValue());
    }

    /**
     * Expands one scene into a stream of its classifications.
     */
    private static Stream<KClassification> toClassificationStream(KCategoryItemModel kCategoryItemModel) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? StreamSupport.stream(kCategoryItemModel.getContent()) : (Stream<KClassification>) ipChange.ipc$dispatch("be34b9e8", new Object[]{kCategoryItemModel});
    }

    /**
     * Returns the classification's first-level resources; the pipeline drops empty lists after
     * this map.
     */
    private static List<KClassResourceFirst> getFirstResources(KClassification kClassification) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? kClassification.getResourceBeanFirst() : (List<KClassResourceFirst>) ipChange.ipc$dispatch("bf5f9101", new Object[]{kClassification});
    }

    /**
     * Wraps one first-level resource in a new title item filled from it.
     */
    private static KTitleClassifyItem toTitleClassifyItem(KClassResourceFirst kClassResourceFirst) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KTitleClassifyItem) ipChange.ipc$dispatch("a041c1c1", new Object[]{kClassResourceFirst});
        }
        KTitleClassifyItem kTitleClassifyItem = new KTitleClassifyItem();
        kTitleClassifyItem.fillFromFirstResource(kClassResourceFirst);
        return kTitleClassifyItem;
    }

    /**
     * Fills titleItems from, in order of priority: the TenChannelData JSON extra; otherwise, when
     * the intent has a data URI, the home ten-channel list or a single item built from the extras.
     * With neither source, titleItems is left as it is. The spinner is hidden and the fragment
     * attached in every case, even after a caught exception.
     */
    private void loadFromIntent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        try {
            Intent intent = getIntent();
            // The JSON items are appended, sorted by sort weight, and selection defaults to 0; the
            // last item matching frontCatIds wins.
            if (!TextUtils.isEmpty(this.tenChannelData)) {
                List<KTitleClassifyItem> items = ActivityUtils.toTitleClassifyItems(JSON.parseArray(this.tenChannelData));
                this.titleItems.addAll(items);
                Collections.sort(this.titleItems, KTitleClassifyItem::compareSortWeight);
                this.selectedIndex = 0;
                int size = this.titleItems.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(this.titleItems.get(i).getFrontCatIds(), this.frontCatIds)) {
                        this.selectedIndex = i;
                    }
                }
            } else if (intent.getData() != null) {
                // The home ten-channel list is used only when the "useHomeTenChannelData" extra is
                // exactly "true" and the list contains frontCatIds; the whole list is added and
                // the first match selected.
                boolean found = false;
                if ("true".equals(intent.getStringExtra("useHomeTenChannelData"))) {
                    List<KTitleClassifyItem> homeItems = ActivityUtils.toTitleClassifyItems(ServiceLocator.getInstance().getService(IHomePageProvider.class).getTenChannelData());
                    int size = homeItems.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(homeItems.get(i).getFrontCatIds(), this.frontCatIds)) {
                            this.selectedIndex = i;
                            this.titleItems.addAll(homeItems);
                            found = true;
                            break;
                        }
                    }
                }
                // Fallback of one synthetic item for frontCatIds and title, selected at index 0.
                if (!found) {
                    String bizType = intent.getStringExtra("biztype");
                    String spmUrl = intent.getStringExtra("spmUrl");
                    String excludeItemTags = intent.getStringExtra("excludeItemTags");
                    KTitleClassifyItem item = ActivityUtils.createTitleClassifyItem(this.frontCatIds, this.title, bizType, "", spmUrl, null, excludeItemTags, 0);
                    this.selectedIndex = 0;
                    this.titleItems.add(item);
                }
            }
        } catch (Exception ignored) {
        }
        this.loadingView.setVisibility(View.GONE);
        attachFragment();
    }

    /**
     * Reads all extras first, because the loaders that follow depend on frontCatIds,
     * tenChannelData and the others. Any exception is swallowed, which can leave the page without
     * a fragment.
     */
    private void parseIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d8033c25", new Object[]{this, intent});
            return;
        }
        try {
            this.tenChannelData = intent.getStringExtra("TenChannelData");
            this.tagInfo = intent.getStringExtra("tagInfo");
            this.title = intent.getStringExtra("title");
            this.frontCatIds = intent.getStringExtra("frontcatids");
            this.shopId = intent.getStringExtra("shopId");
            this.bizChannel = intent.getStringExtra("bizChannel");
            this.linkSecCatId = intent.getStringExtra("linkSecCatId");
            this.linkThirdCatId = intent.getStringExtra("linkThirdCatId");
            this.trackInfo = intent.getStringExtra("trackInfo");
            this.itemIds = intent.getStringExtra("itemIds");
            this.clickTrackInfo = intent.getStringExtra("clickTrackInfo");
            this.showPopup = "true".equals(intent.getStringExtra("showPopup"));
            // Clearing here keeps items from an earlier parse from mixing with the new ones.
            this.titleItems.clear();
            boolean equalsIgnoreCase = "true".equalsIgnoreCase(ConfigCenter.getConfig("txd_search_android", "category_new_home_preload_enable", "false"));
            // The network/cache path runs only when preload is enabled and the force flag is off.
            // Example: the preload config "TRUE" turns preload on (case is ignored), but the force
            // flag needs exactly "true", so "TRUE" there still leads to requestCategories.
            if (isUseHomeDataForceEnabled() || !equalsIgnoreCase) {
                loadFromIntent();
            } else {
                requestCategories();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onResume();
            // Page params are refreshed after super.onResume on every resume.
            CategoryParamsHelper.updatePageParams(this);
            return;
        }
        ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
    }

    @Override
    public Map<String, String> getPageExtendParam() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("68da284a", new Object[]{this});
        }
        // Returns an empty map when the helper has no page params; otherwise it copies exactly the
        // three category-level keys, and a key the helper lacks is stored with a null value.
        HashMap hashMap = new HashMap();
        Map<String, String> pageParams = CategoryParamsHelper.getPageParams(this);
        if (CollectionUtils.isEmpty(pageParams)) {
            return hashMap;
        }
        hashMap.put("catId-1st", pageParams.get("catId-1st"));
        hashMap.put("catId-2nd", pageParams.get("catId-2nd"));
        hashMap.put("catId-3rd", pageParams.get("catId-3rd"));
        return hashMap;
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Dropping the reference makes getCartView return null after destroy.
            this.fragment = null;
            TrackHelper.unregister(this);
            super.onDestroy();
            return;
        }
        ipChange.ipc$dispatch("a6532022", new Object[]{this});
    }

    @Override
    public View getCartView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("195fbaaa", new Object[]{this});
        } else if (this.fragment != null) {
            return this.fragment.getView();
        } else {
            return null;
        }
    }

    /**
     * Routes a super-call request by the hash of name to one of the three super$ helpers and
     * passes args[0] as the Bundle for onCreate; any other name throws InstantReloadException.
     */
    public static Object ipc$super(CategoryInfoActivity activity, String name, Object... args) throws InstantReloadException {
        int hashCode = name.hashCode();
        if (hashCode != -1512649357) {
            if (hashCode != -1504501726) {
                if (hashCode != -641568046) {
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/category/CategoryInfoActivity"));
                }
                activity.super$onCreate((Bundle) args[0]);
                return null;
            }
            activity.super$onDestroy();
            return null;
        }
        activity.super$onResume();
        return null;
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "Page_SubNavigation" : (String) ipChange.ipc$dispatch("707fddc9", new Object[]{this});
    }

    @Override
    public String getSpmcnt() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "a211289.8454515" : (String) ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
    }

    // Skips saving any state.
    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onSaveInstanceState(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("80049e8d", new Object[]{this, bundle});
        }
    }

    /**
     * These helpers let ipc$super reach the superclass lifecycle methods from outside the class.
     */
    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onResume() {
        super.onResume();
    }
}
