/*
 * Loads the shop's category data and shows it in one of two child fragments. It reads the cached
 * result when one exists and has not expired, and otherwise sends a network request.
 * onCreateContentView calls readClickFrom, which schedules loadData. A fresh cache entry goes
 * straight to showCategoryResult, while a network reply passes through onCategoryLoaded first.
 * showScenes then picks the tree fragment or the info fragment from the result's business type.
 * The fields shopId, clickFrom, requestId, infoMode and pageName are shared across these steps,
 * and a login change or a location broadcast starts a reload.
 */
package com.garroto.hippo.category.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.homepage.IHomePageProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.model.ClassResourceFirstRecommend;
import com.garroto.hippo.category.network.params.SecondCategoryRequestParams;
import com.garroto.hippo.category.utils.ActivityUtils;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.FragmentUtils;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemModel;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassification;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.BaseTabContentFragment;

import hema.location.CategoryDataManager;
import hema.location.CategoryKmpGateway;
import hema.location.CategoryNativeOpsInstaller;
import hema.location.CategoryPageHost;
import hema.location.CategoryParamsHelper;
import hema.location.CallbackAdaptersKt;
import hema.location.NamedTask;
import hema.location.StatusBarHelper;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;
import hema.location.CollectionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

public class CategoryMainFragment extends BaseTabContentFragment implements CategoryPageHost {

    /**
     * Entry source for the page. It is taken from the activity intent, or defaults to "bottomBar"
     * or "tenCircle" depending on bottomBarEntry. It is sent in the request trackInfo and decides
     * the tree fragment's catName ("tab" or "circle").
     */
    private String clickFrom;

    private ViewGroup rootView;
    private View loadingView;
    private ExceptionPageController categoryContainer;

    private CategoryMainTreeFragment treeFragment;
    private CategoryInfoFragment infoFragment;
    /**
     * True while the info fragment is shown; it is passed to StatusBarHelper and exposed through
     * isInfoMode.
     */
    private boolean infoMode;

    /**
     * Business types that switch the page to the info fragment and rename the tracked page to
     * "Page_SubNavigation".
     */
    private final List<String> subPageTypes = Arrays.asList(
            "NBClassifyPage", "HMClassifyPage", "AllCategoryPageX"
    );

    /**
     * Id of the latest network request; onCategoryLoaded drops any callback whose id differs, and
     * it stays -1 until the first request.
     */
    private int requestId = -1;
    private String shopId;
    /**
     * Read by readClickFrom during onCreateContentView, so setBottomBarEntry only affects the
     * default clickFrom if it is called before the view is created.
     */
    private boolean bottomBarEntry = true;
    /**
     * Returned by getPageName and used for page tracking; showCategoryResult switches it to
     * "Page_SubNavigation" for sub-page business types.
     */
    private String pageName = "Page_Navigation";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CategoryNativeOpsInstaller.setupCacheAndPreloadOps();
        // Paired with removeLoginCallback in onDestroy, so a login or logout reloads data for the
        // whole fragment lifetime.
        HMLogin.addLoginCallback(loginListener);
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater,
                                    @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        CategoryConstants.init();
        readClickFrom();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_category, container, false);
        initCategoryContainer();
        updateTabState();

        IntentFilter intentFilter = new IntentFilter();
        // Listens for location-finished broadcasts; the receiver is unregistered again in
        // onDestroyView.
        intentFilter.addAction("com.garroto.hippo.location.finish");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationReceiver, intentFilter);

        return rootView;
    }

    private void readClickFrom() {
        // getActivity or its intent may be null here, and any exception is swallowed so clickFrom
        // simply falls back to the default below.
        try {
            clickFrom = getActivity().getIntent().getStringExtra("clickFrom");
        } catch (Exception e) {
            // do nothing
        }
        // Example: with no "clickFrom" extra and bottomBarEntry set to false, clickFrom becomes
        // "tenCircle".
        clickFrom = TextUtils.isEmpty(clickFrom) ? (bottomBarEntry ? "bottomBar" : "tenCircle") : clickFrom;

        // Loading is handed to TaskExecutor.execute rather than run inline in view creation.
        TaskExecutor.execute(new NamedTask("") {
            @Override
            public void run() {
                loadData(false);
            }
        });
    }

    private void initCategoryContainer() {
        loadingView = rootView.findViewById(R.id.category_main_loading);
        loadingView.setVisibility(View.VISIBLE);

        categoryContainer = new ExceptionPageController();
        categoryContainer.bindView(rootView);
        categoryContainer.setRefreshListener((View v, @NonNull ExceptionPageController.ExceptionInfo info) -> onRetry(v, info));
    }

    private void onRetry(View v, @NonNull ExceptionPageController.ExceptionInfo info) {
        // Passing true makes loadData show the loading view again before it fetches.
        loadData(true);
    }

    public void updateTabState() {
        if (getActivity() == null) {
            return;
        }

        StatusBarHelper.updateStatusBar(getActivity(), infoMode);
    }

    private void createTreeFragment() {
        treeFragment = new CategoryMainTreeFragment();
    }

    private void createInfoFragment() {
        infoFragment = new CategoryInfoFragment();
    }

    private void loadData(boolean isRetry) {
        // Skips loading once the fragment is detached, for example when a delayed task or a login
        // callback arrives after the fragment has been removed.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        shopId = ShopUtils.getShopIds();
        // With no shop id no request is sent; the loading view is hidden and the container shows
        // state 2 instead.
        if (TextUtils.isEmpty(shopId)) {
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    categoryContainer.showState(2);
                }
            });
            return;
        }

        if (isRetry && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        SecondCategoryRequestParams params = new SecondCategoryRequestParams();
        params.shopIds = shopId;
        params.source = "Page_Navigation";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("clickFrom", clickFrom);
        params.trackInfo = jsonObject.toJSONString();

        // The cache is keyed by the request parameters, so a different shop id or clickFrom looks
        // up a different entry.
        KSecondCategoryResult result = CategoryKmpGateway.getSecondCatItems(params.getCacheKey());
        if (result != null && !CategoryKmpGateway.isCategoryExpired(result.getCacheParams())) {
            // The third argument is true on this cache path and false on the network path in
            // onCategoryLoaded.
            boolean hasRecommend = CategoryMainTreeFragment.shouldShowRecmdTab(result, shopId, true, clickFrom);
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                @Override
                public void run() {
                    showCategoryResult(params, result, true, hasRecommend);
                }
            });
        } else {
            // A new random id marks this request as the current one, so a reply to any earlier
            // request fails the check in onCategoryLoaded.
            requestId = new Random(System.currentTimeMillis()).nextInt();
            CategoryKmpGateway.requestFirstClassify(requestId, params,
                    CallbackAdaptersKt.adaptResult((int reqId, boolean ok, KSecondCategoryResult data, String msg) ->
                            onCategoryLoaded(params, reqId, ok, data, msg)));
        }
    }

    private void onCategoryLoaded(SecondCategoryRequestParams params, int reqId, boolean ok, KSecondCategoryResult result, String errorMsg) {
        // Ignore responses from superseded requests
        if (requestId != reqId) {
            return;
        }

        // On failure only the error message is shown; no cache entry is written and no child
        // fragment is created.
        if (!ok) {
            loadingView.setVisibility(View.GONE);
            categoryContainer.showError(errorMsg);
            return;
        }
        boolean hasRecommend = CategoryMainTreeFragment.shouldShowRecmdTab(result, shopId, false, clickFrom);
        showCategoryResult(params, result, false, hasRecommend);
    }

    private void showCategoryResult(SecondCategoryRequestParams params, KSecondCategoryResult result, boolean fromCache, boolean hasRecommend) {
        if (result == null) {
            return;
        }

        // The reply can arrive after the activity has started finishing or the fragment has been
        // detached, so nothing is shown then.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        hideLoading();

        // Only network results that have scenes are written to the cache; results that came from
        // the cache are not written back.
        if (CollectionUtils.isNotEmpty(result.getScenes()) && !fromCache) {
            CategoryKmpGateway.putSecondCatItems(params.getCacheKey(), result, false, false);
        }

        if (subPageTypes.contains(result.getBusiType())) {
            pageName = "Page_SubNavigation";
        }

        // pageName is updated above before this call, so tracking reports "Page_SubNavigation" for
        // sub-page types.
        UtTracker.trackPageParams(ActivityUtils.getTrackPage(getActivity()), pageName, result.getHmGlobalParam());

        showScenes(params, result, hasRecommend);
    }

    /**
     * Picks one of three displays. With scenes and busiType "HMClassifyPage", the info fragment
     * loads that type. With scenes and any other type, the tree fragment is used. With no scenes,
     * the home page channel categories are wrapped in a new result for the info fragment, and if
     * those are empty too the container shows state 1.
     */
    private void showScenes(SecondCategoryRequestParams params, KSecondCategoryResult result, boolean hasRecommend) {
        TrackHelper.resetTrackInfo();

        if (getActivity() == null) {
            return;
        }

        if (result != null && CollectionUtils.isNotEmpty(result.getScenes())) {
            if (subPageTypes.contains(result.getBusiType())) {
                infoMode = true;
                showInfoFragment(result);
                infoFragment.loadCategories(result.getBusiType());
            } else {
                infoMode = false;
                showTreeFragment(params, result, hasRecommend);
            }
        } else {
            List<KTitleClassifyItem> titleItems = ActivityUtils.toTitleItems(
                    ServiceLocator.getInstance().get(IHomePageProvider.class).getChannelCats());
            if (CollectionUtils.isNotEmpty(titleItems)) {
                KSecondCategoryResult infoResult = new KSecondCategoryResult();
                infoResult.setTenChannelCats(titleItems);
                infoMode = true;
                showInfoFragment(infoResult);
                infoFragment.loadCategories((String) null);
            } else {
                categoryContainer.showState(1);
            }
        }

        // Runs after infoMode has been set, so the status bar matches the fragment just shown.
        updateTabState();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        categoryContainer.hide();
    }

    public void setBottomBarEntry(boolean bottomBarEntry) {
        this.bottomBarEntry = bottomBarEntry;
    }

    /**
     * Any existing child fragments are removed first, so only one child sits in
     * second_fragment_container. commitNowAllowingStateLoss attaches the new tree fragment
     * synchronously, even after state has been saved, before the class list is handed to it.
     */
    private void showTreeFragment(SecondCategoryRequestParams params, KSecondCategoryResult result, boolean hasRecommend) {
        if (getActivity() == null) {
            return;
        }

        createTreeFragment();

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentUtils.clearChildFragments(fragmentManager);

        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        treeFragment.setCategoryId(ShopUtils.getShopIds());
        treeFragment.setCatName("bottomBar".equals(clickFrom) ? "tab" : "circle");
        beginTransaction.add(R.id.second_fragment_container, treeFragment);
        beginTransaction.commitNowAllowingStateLoss();

        // Flattens each scene's classifications, keeps those with scene type 15 and a non-empty
        // resBean, expands their first-level resources, and drops null or untitled ones. The list
        // is raw so that a recommendation object can be put at index 0.
        List items = StreamSupport.stream(result.getScenes())
                .flatMap(CategoryMainFragment::getContentStream)
                .filter(CategoryMainFragment::hasResBeans)
                .flatMap(CategoryMainFragment::getResourceStream)
                .filter(CategoryMainFragment::hasTitle)
                .collect(Collectors.toList());

        // The recommendation is fetched off the calling path. hideLoading runs again before the
        // list is set, and hasData is true only when a recommendation was found and prepended.
        if (hasRecommend) {
            TaskExecutor.execute(new NamedTask("") {
                @Override
                public void run() {
                    ClassResourceFirstRecommend rec = CategoryDataManager.getInstance().getRecommend(params.shopIds, clickFrom);
                    TaskExecutor.postTaskImmediate(new NamedTask("") {
                        @Override
                        public void run() {
                            hideLoading();
                            boolean hasData = false;
                            if (rec != null) {
                                rec.handleDataList();
                                items.add(0, rec);
                                hasData = true;
                            }
                            treeFragment.setClassList(items, hasData);
                        }
                    });
                }
            });
        } else {
            treeFragment.setClassList(items, false);
        }
    }

    private static Stream<KClassification> getContentStream(KCategoryItemModel item) {
        return StreamSupport.stream(item.getContent());
    }

    private static boolean hasResBeans(KClassification input) {
        // Example: a classification with scene type 15 but an empty resBean is dropped here, and
        // so are all of its resources.
        return input.getScenetype() == 15 && CollectionUtils.isNotEmpty(input.getResBean());
    }

    private static Stream<KClassResourceFirst> getResourceStream(KClassification input) {
        return StreamSupport.stream(input.getResourceBeanFirst());
    }

    private static boolean hasTitle(KClassResourceFirst newItem) {
        return newItem != null && !TextUtils.isEmpty(newItem.getTitle());
    }

    /**
     * Uses the same clear-then-add pattern as showTreeFragment; the result is set on the new
     * fragment before it is added.
     */
    private void showInfoFragment(KSecondCategoryResult result) {
        if (getActivity() == null) {
            return;
        }

        createInfoFragment();

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentUtils.clearChildFragments(fragmentManager);

        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        infoFragment.setSecondCategoryResult(result);
        beginTransaction.add(R.id.second_fragment_container, infoFragment);
        beginTransaction.commitNowAllowingStateLoss();
    }

    public boolean isInfoMode() {
        return infoMode;
    }

    @Override
    public void onAppear() {
        super.onAppear();
        if (getContext() != null) {
            CategoryParamsHelper.refreshParams(getContext());
        }
    }

    /**
     * Returns an empty map when no category params are stored. Otherwise all three keys are put,
     * and a key missing from the params maps to null.
     */
    public Map<String, String> getPageProperties() {
        Map<String, String> trackParams = new HashMap<>();
        Map<String, String> params = CategoryParamsHelper.getParams(getContext());
        if (CollectionUtils.isEmpty(params)) {
            return trackParams;
        }
        trackParams.put("catId-1st", params.get("catId-1st"));
        trackParams.put("catId-2nd", params.get("catId-2nd"));
        trackParams.put("catId-3rd", params.get("catId-3rd"));
        return trackParams;
    }

    @Override
    public void onDestroyView() {
        // Child fragments are cleared before the view goes away, and the pending first-classify
        // request is cancelled so its reply is not delivered to a destroyed view.
        FragmentUtils.clearChildFragments(getChildFragmentManager());
        super.onDestroyView();
        CategoryKmpGateway.cancelFirstRequest();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HMLogin.removeLoginCallback(loginListener);
    }

    @Override
    public String getSpm() {
        return "a211289.8454515";
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public View getCartView() {
        // Returns null until an info fragment has been created.
        return infoFragment != null ? infoFragment.getCartView() : null;
    }

    /**
     * Acts only on broadcasts that have extras, a true "result" and a type of "addr", "station" or
     * "regional". The tab is reloaded only when the shop id has changed since the last load.
     * Example: data loaded for shop "A" while ShopUtils now returns "B" reloads the "CLASSIFY"
     * tab, provided the context is a BaseTabActivity.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            boolean result = intent.getBooleanExtra("result", false);
            if (!result) {
                return;
            }
            String type = intent.getStringExtra("type");
            boolean shouldRefresh = "addr".equals(type) || "station".equals(type) || "regional".equals(type);
            if (!shouldRefresh) {
                return;
            }
            if (!TextUtils.equals(shopId, ShopUtils.getShopIds()) && getContext() instanceof BaseTabActivity) {
                ((BaseTabActivity) getContext()).getTabManager().reloadTab("CLASSIFY");
            }
        }
    };

    /**
     * Only a successful login or a logout reloads data, both as a retry so the loading view shows;
     * the other callbacks do nothing.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void isInLogin() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            loadData(true);
        }

        @Override
        public void onLogout() {
            if (!isAdded()) {
                return;
            }
            loadData(true);
        }
    };
}
