/*
 * Runs the home tab: it builds the page views, wires the switcher, title bar, header, list, page,
 * content and sticky managers to each other through listeners, and feeds each home-data result
 * from the refresh delegate into them through one callback. Start-up goes in order: cached data
 * arrives through refreshData and updateParams, onPageReady inflates the layout and creates the
 * managers, and onPageShow creates the delegates, starts loading and registers the broadcast
 * receivers. dataCallback.onDataReady is the central path. It decides whether an H5 page replaces
 * the native list, updates tracking, and keeps the last good result so ListManager can replay it
 * through loadPendingResult. Three listener lists let other components follow home state,
 * scrolling and lifecycle, and onDestroy clears them along with the receivers and the login
 * callback.
 */
package com.garroto.hippo.homepage2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.AliAdaptServiceManager;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.homepage.HomePageHost;
import com.garroto.hippo.base.homepage.HomePageLoader;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.base.mtop.model.location.ShopGroupType;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.category.ICategoryProvider;
import com.garroto.hippo.homepage.HomePageProviderImpl;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;
import com.garroto.hippo.homepage2.delegate.BannerDelegate;
import com.garroto.hippo.homepage2.delegate.HotWordDelegate;
import com.garroto.hippo.homepage2.delegate.RefreshDelegate;
import com.garroto.hippo.homepage2.delegate.SessionHelper;
import com.garroto.hippo.homepage2.delegate.feeds.FeedsCacheLoader;
import com.garroto.hippo.homepage2.manager.ContentManager;
import com.garroto.hippo.homepage2.manager.HeaderManager;
import com.garroto.hippo.homepage2.manager.ListManager;
import com.garroto.hippo.homepage2.manager.PageManager;
import com.garroto.hippo.homepage2.manager.StickyManager;
import com.garroto.hippo.homepage2.manager.SwitcherManager;
import com.garroto.hippo.homepage2.manager.TitleBarManager;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.garroto.hippo.homepage2.widget.ElderModeDialog;
import com.garroto.hippo.homepage2.widget.nested.ParentRecyclerView;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.BaseTabContentFragment;
import com.garroto.hippo.smartengine.ExperimentTypeEnum;
import com.garroto.hippo.smartengine.HMSmartEngineClient;
import com.garroto.hippo.smartengine.model.ExperimentItem;
import com.garroto.hippo.uikit.HotWordSwitcherView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.user.IUserProvider;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.ChannelLoadCallback;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.DeviceUtils2;
import hema.location.ElderModeChecker;
import hema.location.ElderModeState;
import hema.location.GrayModeHelper;
import hema.location.HomeCache;
import hema.location.HomeStateListener;
import hema.location.HomeTabItem;
import hema.location.IntentHandler;
import hema.location.NamedTask;
import hema.location.NavMonitor;
import hema.location.PageLifecycleListener;
import hema.location.PageScrollListener;
import hema.location.ScrollListener;
import hema.location.SecondaryLoader;
import hema.location.Stopwatch;
import hema.location.TaskExecutor;
import hema.location.TenChannelParser;
import hema.location.TrackHelper;
import hema.location.UtTracker;
import hema.location.WhirlwindController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKUtils;

public class HomePageFragment extends BaseTabContentFragment implements HomePageHost, HomeContext {
    /**
     * Set in both onAttach and bindActivity; isActivityGone treats a null or finishing activity as
     * gone.
     */
    private BaseTabActivity activity;
    /**
     * Told the shop id of each network result that is neither from cache nor a replay.
     */
    private HomePageLoader pageLoader;
    /**
     * Root view handed back by createContentView; initViews empties it and adds the inflated
     * layout if it already exists.
     */
    private FrameLayout container;
    /**
     * Inflated by initViews; if createContentView runs afterwards, it moves this view out of its
     * old parent into the new container.
     */
    private View contentView;
    /**
     * Visible only while the selected header tab is native, as set by applyOverlayVisible.
     */
    private View overlayView;
    private SwitcherManager switcherManager;
    private TitleBarManager appBarManager;
    private HeaderManager headerManager;
    private ListManager listManager;
    private PageManager pageManager;
    private ContentManager contentManager;
    private StickyManager stickyManager;

    private BannerDelegate bannerDelegate;
    private RefreshDelegate refreshDelegate;
    private HotWordDelegate hotWordDelegate;
    /**
     * Receives each error-free network result that is neither replaced by H5 nor a replay;
     * destroyed and nulled in onDestroy.
     */
    private WhirlwindController preloader;
    private SecondaryLoader secondaryLoader;
    private LoginListener loginListener;
    private IntentHandler intentHandler;

    /**
     * Parsed in refreshData and passed to refreshDelegate.loadCache in onAppear2Ready, then set
     * back to null; whether it is null also picks changeUi for the first refresh.
     */
    private HomeResultModel cachedResult;
    /**
     * The last error-free result that did not come from a replay; pageIndex and fromCache keep the
     * cachePolicy and cache flag from the same call so loadPendingResult can repeat it exactly.
     */
    private HomeResultModel pendingResult;

    private int pageIndex;
    private boolean fromCache;
    /**
     * True only while loadPendingResult re-runs onDataReady; it keeps pendingResult unchanged and
     * skips the one-time effects: load monitoring, preloader, hot words and the shop-change
     * broadcast.
     */
    private boolean replayingPendingResult;

    /**
     * The add methods skip duplicates; all three lists are cleared in onDestroy after the
     * lifecycle listeners get onDestroyed.
     */
    private final List<HomeStateListener> topListeners = new ArrayList<>();
    private final List<PageScrollListener> pageListeners = new ArrayList<>();
    private final List<PageLifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Sent as the "PT" page parameter; each network result resets it to "MAX2" when its pageType
     * is "68" and to "GY" otherwise.
     */
    private String pageCode = "GY";
    /**
     * Set only by updateConfig and read by shouldShowSimilarItems.
     */
    private boolean showSimilarItems = false;

    /**
     * True while an H5 page replaces the native content; changed only through setAtTop.
     */
    private boolean atTop;
    /**
     * Ensures HomeCache.init runs once, whichever of refreshData, updateParams or onPageReady is
     * called first.
     */
    private boolean cacheLoaded = false;

    /**
     * Wall-clock time of the last onAppear in milliseconds; 0 until the first one.
     */
    private long lastVisibleTime = 0;

    /**
     * Registered in onPageReady and unregistered in onDestroy.
     */
    private final ActivityStack.AppStateListener appStateListener = new ActivityStack.AppStateListener() {
        @Override
        public void onForeground() {
            for (PageLifecycleListener listener : lifecycleListeners) {
            }
        }

        @Override
        public void onBackground() {
            for (PageLifecycleListener listener : lifecycleListeners) {
            }
        }
    };

    /**
     * 地址发生变化监听:
     * 1. 位置信息更新
     * 2. 刷新页面
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }

            if (intent == null || intent.getExtras() == null) {
                return;
            }

            // Broadcasts without result=true are ignored. For "addr" or "station", listeners hear
            // first, then the list refreshes only if refreshDelegate reports a changed address;
            // "decide_status_changed" refreshes only on a changed decision; other types are
            // dropped.
            if (intent.getBooleanExtra("result", false)) {
                String broadcastType = intent.getStringExtra("type");
                if ("extra_info".equals(broadcastType)) {
                    for (HomeStateListener listener : topListeners) {
                        listener.onExtraInfoChanged();
                    }
                } else if ("addr".equals(broadcastType) || "station".equals(broadcastType)) {
                    for (HomeStateListener listener : topListeners) {
                        listener.onAddressChanged();
                    }
                    if (refreshDelegate != null && refreshDelegate.checkAddressChanged()) {
                        refreshList();
                    }
                } else if ("decide_status_changed".equals(broadcastType)) {
                    if (refreshDelegate != null && refreshDelegate.isDecisionChanged()) {
                        refreshList();
                    }
                }
            }
        }
    };

    /**
     * Registered in onPostInit. It stores the "isOpen" extra (false when absent) as the global
     * elder flag and resets the device's elder settings when the mode is turned off. It then
     * notifies listeners, updates the analytics app_mode property and asks for a full refresh with
     * changeUi true and loadMore false.
     */
    private final BroadcastReceiver elderModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }
            if (intent != null && intent.getExtras() != null) {
                boolean isElder = intent.getBooleanExtra("isOpen", false);
                ElderModeState.elderMode = isElder;

                if (!isElder) {
                    DeviceUtils2.resetElder(activity);
                }

                for (HomeStateListener listener : topListeners) {
                    listener.onElderModeChanged(ElderModeState.elderMode);
                }

                updateAppModeProperty();
                refreshPage(true, false);
            }
        }
    };

    /**
     * Set as refreshDelegate's callback in onAppear2Ready and also called directly by
     * loadPendingResult to replay a stored result.
     */
    private final ChannelLoadCallback dataCallback = new ChannelLoadCallback() {
        @Override
        public boolean isDestroyed() {
            return isActivityGone();
        }

        @Override
        public void onRefreshDone(boolean didReload) {
            if (listManager != null) {
                listManager.stopLoading();
            }
            if (didReload) {
                refreshList();
            }
        }

        @Override
        public void onCacheError(int type, String error) {
            showError(type, error);

            if (listManager != null) {
                listManager.refreshLoading();
            }
            if (appBarManager != null) {
                appBarManager.updateLocation();
            }
            if (listManager != null) {
                listManager.setRefreshable(false);
            }
            if (bannerDelegate != null) {
                bannerDelegate.refresh();
            }
        }

        // Acts only when error is empty. If the adapter already has data, an error or a load in
        // progress, the list is left as it is and only a toast appears, with the network hint for
        // type 1. Otherwise type picks the list state: 0 gives (1, true), 1 gives (0, false), 3
        // gives (3, false), and any other value gives (1, false).
        private void showError(int type, String error) {
            if (!TextUtils.isEmpty(error)) {
                return;
            }

            if (listManager != null) {
                HomePageAdapter adapter = listManager.getAdapter();
                if (adapter != null && (adapter.getDataCount() > 0 || adapter.hasError() || adapter.isLoading())) {
                    if (type == 1) {
                        DialogToast.show("加载失败，请检查网络");
                    } else {
                        DialogToast.show("加载失败");
                    }
                    return;
                }

                switch (type) {
                    case 0:
                        listManager.setState(1, true);
                        break;
                    case 1:
                        listManager.setState(0, false);
                        break;
                    case 3:
                        listManager.setState(3, false);
                        break;
                    default:
                        listManager.setState(1, false);
                        break;
                }
            }
        }

        @Override
        public void onNetworkError(int type, MtopResponse response, String error, int cachePolicy) {
            // Passes cachePolicy, not type, to showError. Pull-to-refresh is then turned off and
            // the banner refreshed. Failure tracking happens only when error is empty, while the
            // refresh-event broadcast goes out on every call.
            showError(cachePolicy, error);

            if (listManager != null) {
                listManager.refreshLoading();
                listManager.setRefreshable(false);
            }

            if (bannerDelegate != null) {
                bannerDelegate.refresh();
            }

            if (TextUtils.isEmpty(error)) {
                NavMonitor.trackFailure("hemaHomepage", "firstPageLoad",
                        "-11", "首页接口出错", null, response);
            }
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .sendBroadcast(new Intent("action_home_page_refresh_event"));
        }

        @Override
        public void onDataReady(int cachePolicy, @Nullable MtopResponse response,
                                HomeResultModel data, String error, boolean fromCache) {
            // overWrite means an H5 index page replaces the native content. It is checked only
            // when there is no error, the result has an H5 config and the list is not loading, and
            // then the hybrid provider decides by URL.
            boolean overWrite = false;
            boolean noError = TextUtils.isEmpty(error);

            boolean canOverWriteByH5 = noError
                    && data.hasIndexH5Config()
                    && listManager != null
                    && !listManager.isLoading();

            if (canOverWriteByH5) {
                String h5Url = data.getIndexH5Url();
                overWrite = AliAdaptServiceManager.getInstance().findAliAdaptService(IHybridProvider.class).isEnabled(h5Url);
            }

            // Read once so the whole pass sees one value, even though loadPendingResult resets the
            // field in its finally block.
            boolean replaying = replayingPendingResult;

            // Network results only. Page-enter tracking needs a good, non-H5 result, and elder
            // mode adds the experiment's global params. The result's own params are tracked unless
            // H5 took over, and the page code is always recomputed and sent.
            if (!fromCache) {
                if (noError && !overWrite) {
                    UtTracker.trackPageEnter(getHostObject(), getPageName(), null);
                    if (ElderModeState.elderMode) {
                        ExperimentItem experimentItem = HMSmartEngineClient.INSTANCE
                                .getExperimentItem("hm_app_ab", "elderFeedsDetail", ExperimentTypeEnum.TYPE_GLOBAL);
                        if (experimentItem != null) {
                            UtTracker.trackPageParams(getHostObject(), getPageName(), experimentItem.hmGlobalParam);
                        }
                    }
                    TrackHelper.flush();
                }

                if (!overWrite) {
                    UtTracker.trackPageParams(getHostObject(), getPageName(), data.hmGlobalParam);
                }

                if ("68".equals(data.pageType)) {
                    pageCode = "MAX2";
                } else {
                    pageCode = "GY";
                }
                trackPageParams();
            }

            // First-load monitoring counts only first-hand network results, so a replay or cache
            // hit is not reported twice.
            if (!fromCache && !replaying) {
                NavMonitor.trackLoad("hemaHomepage", "firstPageLoad", response);
            }

            if (listManager != null) {
                listManager.refreshLoading();
            }

            // Grey mode is rechecked on each good result. Outside a replay the result is stored
            // for a later replay together with its cachePolicy and cache flag.
            if (noError) {
                updateGrayMode();

                if (!replaying) {
                    pendingResult = data;
                    pageIndex = cachePolicy;
                    HomePageFragment.this.fromCache = fromCache;
                }
            }

            // A good H5 result sets atTop to true and a good native one sets it to false; setAtTop
            // turns off app-bar scrolling and resets the content and page managers when it turns
            // on.
            if (noError) {
                setAtTop(overWrite);
            }

            if (noError) {
                // H5 branch: header and switcher get null so the native scenes are cleared, and
                // the title bar and sticky manager are told there is no scene.
                if (overWrite) {
                    if (headerManager != null) {
                        headerManager.setHeaderData(null);
                    }
                    if (switcherManager != null) {
                        switcherManager.handleResult(null, error);
                    }
                    if (appBarManager != null) {
                        appBarManager.onHomeDataLoaded(data, error, false, fromCache);
                    }
                    if (listManager != null) {
                        listManager.setEmptyMode(false);
                    }
                    if (headerManager != null && appBarManager != null) {
                        headerManager.setDarkMode(appBarManager.isDarkMode());
                    }
                    if (stickyManager != null) {
                        stickyManager.onDataLoaded(data, error, false, fromCache);
                    }

                } else {
                    // Native branch: the header gets the data first, so getSelectedTab below is
                    // read after the new data. The switcher's handleResult result (hasScene) goes
                    // to the title bar and sticky manager and switches the list into empty mode.
                    if (headerManager != null) {
                        headerManager.setHeaderData(data);
                    }

                    boolean hasScene = switcherManager != null && switcherManager.handleResult(data, error);
                    if (appBarManager != null) {
                        appBarManager.onHomeDataLoaded(data, error, hasScene, fromCache);
                    }

                    if (listManager != null) {
                        listManager.setEmptyMode(hasScene);
                    }

                    HomeTabItem tabItem = headerManager == null ? null : headerManager.getSelectedTab();
                    // A visible selected tab is applied again to the switcher and title bar, so
                    // they match the header after new data.
                    if (tabItem != null && tabItem.isVisible()) {
                        if (switcherManager != null) {
                            switcherManager.selectTab(tabItem);
                        }
                        if (appBarManager != null) {
                            appBarManager.onHeaderEvent(tabItem);
                        }
                    }

                    // The header takes its dark mode from the title bar only after the title bar
                    // has handled the data.
                    if (headerManager != null && appBarManager != null) {
                        headerManager.setDarkMode(appBarManager.isDarkMode());
                    }
                    if (stickyManager != null) {
                        stickyManager.onDataLoaded(data, error, hasScene, fromCache);
                    }
                }
            }

            // The list sees every result, including ones with an error, along with the overwrite
            // flag.
            if (listManager != null) {
                listManager.onDataLoaded(cachePolicy, data, error, fromCache, overWrite);
            }

            // Page listeners are told the top state only while the header shows the list; "at top"
            // needs the list both at its top and on its first load.
            if (noError && headerManager != null && headerManager.isShowing()) {
                boolean atTop = listManager != null && listManager.isAtTop() && listManager.isFirstLoad();
                notifyPageListeners(atTop);
            }

            if (noError
                    && !overWrite
                    && !replaying
                    && preloader != null) {
                preloader.onHomeResult(data);
            }

            if (listManager != null) {
                HomePageAdapter adapter = listManager.getAdapter();
                // Empty state 2 is shown only for a good result with no scenes and no feeds while
                // the adapter has no items and no error; every other case ends loading normally.
                if (noError && CollectionUtils.isEmpty(data.scenes)
                        && !data.hasFeeds() && adapter != null && adapter.getItemCount() == 0 && !adapter.hasError()) {
                    listManager.setState(2, false);
                } else {
                    listManager.finishLoad();
                }
            }

            // The banner is refreshed and given the shop id even when an error came back; its
            // refreshing flag is set from fromCache only for good results.
            if (bannerDelegate != null) {
                bannerDelegate.refresh();
                bannerDelegate.setShopId(data.currentShopId);
                if (noError) {
                    bannerDelegate.setRefreshing(fromCache);
                }
            }

            // Hot words start only after a good network result that is not a replay.
            if (noError && !fromCache && !replaying) {
                if (hotWordDelegate != null) {
                    hotWordDelegate.setEnabled(true);
                }
            }

            // When H5 takes over, the content model is reset and paging turned off; otherwise both
            // managers get the new data.
            if (overWrite) {
                if (contentManager != null) {
                    contentManager.reset();
                }
                if (pageManager != null) {
                    pageManager.setEnabled(false);
                }
            } else {
                if (contentManager != null) {
                    contentManager.setModel(data);
                }

                if (pageManager != null) {
                    pageManager.onDataLoaded(data, error, fromCache);
                }
            }

            // For a network result outside a replay, the shop id is broadcast locally and passed
            // to pageLoader. The ten-channel data goes to the category provider unless H5 took
            // over, with the install flag true only when sceneType equals "110999".
            if (!fromCache) {
                if (!replaying) {
                    Intent intent = new Intent();
                    intent.setAction("com.garroto.hippo.action.HOME_SHOP_CHANGED");
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", data.currentShopId);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
                    if (pageLoader != null) {
                        pageLoader.onHomeShopChanged(data.currentShopId);
                    }
                }

                if (!overWrite) {
                    if (data.tenChannelObj != null) {
                        boolean isDyxInstall = "110999".equals(data.tenChannelObj.getString("sceneType"));
                        AliAdaptServiceManager.getInstance().findAliAdaptService(ICategoryProvider.class)
                                .updateTenChannel(TenChannelParser.parse(data.tenChannelObj), isDyxInstall);
                    }
                }
            } else {
                // Cache results only mark the stopwatch here.
                Stopwatch.getInstance().mark("homepage handle cache end");
            }
        }

    };

    /**
     * Also publishes this fragment as HomePageProviderImpl's static home host; the cast fails if
     * the activity is not a BaseTabActivity.
     */
    @Override
    public void bindActivity(Activity activity) {
        this.activity = (BaseTabActivity) activity;
        HomePageProviderImpl.homePageHost = this;
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    /**
     * The launcher that shows this page; it hears of each change of the home shop.
     */
    public void setPageLoader(HomePageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * The launcher shows the page after onPageReady: the delegates start the first load, then the
     * receivers for location and elder-mode changes are registered.
     */
    @Override
    public void onPageShow() {
        onAppear2Ready();
        onPostInit();
    }

    /**
     * Cached home data read at start-up is applied like refreshData's.
     */
    @Override
    public void onDataLoaded(@Nullable JSONObject mtopData) {
        refreshData(mtopData);
    }

    /**
     * The view of a scene ("type-sceneId") and, optionally, its sub view, as the splash asks for.
     */
    @Override
    public View createContentView(String sceneKey, String subKey) {
        return findSceneView(sceneKey, subKey);
    }

    @Override
    public void onAttach(Context context) {
        // The context must be a BaseTabActivity, or the cast throws ClassCastException.
        super.onAttach(context);
        activity = (BaseTabActivity) context;
    }

    @Nullable
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        ElderModeState.elderMode = AliAdaptServiceManager.getInstance().findAliAdaptService(IMineProvider.class).isElderModeOpen();
        updateAppModeProperty();

        this.container = new FrameLayout(activity);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            this.container.addView(contentView);
        }

        return this.container;
    }

    @Override
    public <T extends TrackFragmentActivity> T getTrackActivity() {
        // Unchecked cast: the caller's chosen type must match the attached activity.
        return (T) activity;
    }

    @Override
    public void refreshList() {
        if (listManager != null) {
            listManager.refresh();
        }
    }

    @Override
    public boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Parses with a new, short-lived RefreshDelegate; the result waits in cachedResult until
     * onAppear2Ready. Null data leaves any earlier cachedResult in place.
     */
    @Override
    public void refreshData(JSONObject data) {
        if (!cacheLoaded) {
            HomeCache.getInstance().init();
            cacheLoaded = true;
        }
        if (data != null) {
            cachedResult = new RefreshDelegate(activity).parse(data);
            Stopwatch.getInstance().mark("onCacheLoadSuccess");
        }
    }

    /**
     * Hands a non-null feeds cache to FeedsCacheLoader with the activity; null only ensures the
     * cache is set up.
     */
    @Override
    public void updateParams(@Nullable JSONObject cache) {
        if (!cacheLoaded) {
            HomeCache.getInstance().init();
            cacheLoaded = true;
        }
        if (cache != null) {
            FeedsCacheLoader.load(activity, cache);
            Stopwatch.getInstance().mark("onFeedsCacheLoadSuccess");
        }
    }

    /**
     * Order: cache setup, elder mode, views and managers, listener onReady, app-state
     * registration, the one-time activation event, login callback and finally the intent handler.
     */
    @Override
    public void onPageReady() {
        if (!cacheLoaded) {
            HomeCache.getInstance().init();
            cacheLoaded = true;
        }
        ElderModeState.elderMode = AliAdaptServiceManager.getInstance().findAliAdaptService(IMineProvider.class).isElderModeOpen();
        updateAppModeProperty();
        initViews();

        for (PageLifecycleListener listener : lifecycleListeners) {
            listener.onReady();
        }

        ActivityStack.register(appStateListener);

        // The activation event goes out once per install state, guarded by the stored flag
        // "applink"/"app_activate", which is set right after tracking.
        if (ActivityStack.isAppActivated()) {
            if (!ConfigCenter2.getInstance().getBoolean("applink", "app_activate", false)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "app_activate");
                UtTracker.trackEvent("Page_Extend", "activate", 0L, params);
                ConfigCenter2.getInstance().setBoolean("applink", "app_activate", true);
            }
        }

        registerLoginListener();

        intentHandler = new IntentHandler(this);
    }

    /**
     * After a login, the page refreshes fully (changeUi and loadMore true) only when
     * refreshDelegate's loaded user id is not the current one; a logout always refreshes fully.
     * Removed in onDestroy.
     */
    private void registerLoginListener() {
        loginListener = new LoginListener.Callback() {
            @Override
            public void onSuccess() {
                if (refreshDelegate != null) {
                    if (refreshDelegate.getLoadedUserId() != HMLogin.getUserId()) {
                        refreshPage(true, true);
                    }
                }
            }

            @Override
            public void onLogout() {
                refreshPage(true, true);
            }
        };
        HMLogin.addLoginCallback(loginListener);
    }

    /**
     * Order matters: the header is built before the list because the list binds the header view,
     * and the preloader comes last because it needs the list's adapter and recycler and the title
     * bar.
     */
    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.hm_home_page_layout, container, false);
        if (container != null) {
            container.removeAllViews();
            container.addView(contentView);
        }
        overlayView = contentView.findViewById(R.id.home_page_native_overlay_container);

        switcherManager = new SwitcherManager(this);
        switcherManager.bindView(contentView.findViewById(R.id.home_page_switcher));
        // A switch moves the title bar's scroll offset and the list's tab index to the same index.
        switcherManager.setListener(new SwitcherManager.Listener() {
            @Override
            public void onSwitched(String type, int index, boolean fromUser) {
                if (appBarManager != null) {
                    appBarManager.setScrollOffset(index, fromUser);
                }
                if (listManager != null) {
                    listManager.setTabIndex(index);
                }
            }
        });

        appBarManager = new TitleBarManager(this);
        appBarManager.bindView(contentView.findViewById(R.id.home_page_appbar_layout));
        // Shop-group changes go to the home-state listeners, scroll offsets go to the page
        // listeners, and dark-mode changes go to the header.
        appBarManager.setStateListener(new TitleBarManager.BarStateListener() {
            @Override
            public void onShopGroupChanged(ShopGroupType type) {
                for (HomeStateListener listener : topListeners) {
                    listener.onShopGroupChanged(type);
                }
            }

            @Override
            public void onScrollOffset(int width) {
                for (PageScrollListener listener : pageListeners) {
                    listener.onOffsetChanged(width);
                }
            }

            @Override
            public void onDarkModeChanged(boolean dark) {
                if (headerManager != null) {
                    headerManager.setDarkMode(dark);
                }
            }
        });

        headerManager = new HeaderManager(this);
        headerManager.bindView(contentView);
        headerManager.setListener(new HeaderManager.Listener() {
            @Override
            public void onTabSelected(int pos, HomeTabItem item) {
                if (switcherManager != null) {
                    switcherManager.selectTab(item);
                }
                if (appBarManager != null) {
                    appBarManager.onHeaderEvent(item);
                }

                // The native overlay shows only for native tabs. Page listeners hear "at top" when
                // a native list is at top on first load, or for H5 when the header's top is
                // visible; other tabs send false.
                applyOverlayVisible(item.isNative());
                if (item.isNative()) {
                    boolean atTop = listManager != null && listManager.isAtTop() && listManager.isFirstLoad();
                    notifyPageListeners(atTop);
                } else if (item.isH5()) {
                    notifyPageListeners(headerManager != null && headerManager.isTopVisible());
                } else {
                    notifyPageListeners(false);
                }
            }

            @Override
            public void onHeaderScroll(int index, int start, int end) {
                if (switcherManager != null) {
                    switcherManager.onScrolled(index, start, end);
                }
            }

            @Override
            public void onExpandChanged(boolean expand) {
                notifyPageListeners(expand);
            }

            @Override
            public void onCollapseChanged(boolean collapse) {
                notifyPageListeners(collapse);
            }
        });
        // The header starts empty until onDataReady supplies data.
        headerManager.setHeaderData(null);

        listManager = new ListManager(this);
        listManager.bindHeader(headerManager.getHeaderView());
        // When the list asks for it, the stored result is applied again through loadPendingResult.
        listManager.setPendingCallback(this::loadPendingResult);
        listManager.setScrollListener(new ScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                if (headerManager != null) {
                    headerManager.scrollTo(dx);
                }
                for (PageScrollListener listener : pageListeners) {
                    listener.onScrolled(dx, dy);
                }
            }

            @Override
            public void onRefreshRequested() {
                // A pull asks for changeUi false and loadMore true, so refreshPage runs it even
                // when the delegate is busy.
                refreshPage(false, true);
            }

            @Override
            public void onPullCancel() {
                // A cancelled pull cancels the delegate only when it is not busy.
                if (refreshDelegate != null && !refreshDelegate.isBusy()) {
                    refreshDelegate.cancel();
                }
            }

            @Override
            public void onOffsetChanged(int offset) {
                if (headerManager != null) {
                    headerManager.setOffset(offset);
                }
                for (PageScrollListener listener : pageListeners) {
                    listener.onOffsetSettled(offset);
                }
            }

            @Override
            public void onIdle(int index) {
                for (PageScrollListener listener : pageListeners) {
                    listener.onIdle(index);
                }
            }

            @Override
            public void onIndexChanged(int index) {
                for (PageScrollListener listener : pageListeners) {
                    listener.onIndexChanged(index);
                }
            }

            @Override
            public void onHeightChanged(int height) {
                for (PageScrollListener listener : pageListeners) {
                }
            }

            // Top changes are passed on only while the header shows the list and the list is at
            // its top.
            @Override
            public void onTopChanged(boolean alpha) {
                if (headerManager != null && headerManager.isShowing()) {
                    boolean atTop = listManager != null && listManager.isAtTop();
                    if (atTop) {
                        notifyPageListeners(alpha);
                    }
                }
            }
        });

        pageManager = new PageManager(this);
        pageManager.bindView(contentView);

        contentManager = new ContentManager(this);
        contentManager.bindView(contentView);

        stickyManager = new StickyManager(this);
        stickyManager.bindView(contentView);

        preloader = new WhirlwindController(activity, listManager.getAdapter(), listManager.getRecyclerView(), appBarManager);
    }

    /**
     * Creates the banner, refresh and hot-word delegates, with the data callback set before any
     * loading starts. The first refresh uses changeUi true only when no cached result was parsed;
     * loadMore is true so it is not skipped. cachedResult is cleared so it is handed over once.
     */
    @Override
    public void onAppear2Ready() {
        bannerDelegate = new BannerDelegate(this);
        refreshDelegate = new RefreshDelegate(activity);
        refreshDelegate.setCallback(dataCallback);

        hotWordDelegate = new HotWordDelegate(this);
        hotWordDelegate.setListener(new HotWordDelegate.Listener() {
            @Override
            public void onHotWordChanged(@NonNull HotWordSwitcherView.HotWordBean bean) {
                if (appBarManager != null) {
                    appBarManager.onHotWordChanged(bean);
                }
            }
        });

        secondaryLoader = new SecondaryLoader(this);

        refreshDelegate.loadCache(cachedResult);
        refreshPage(cachedResult == null, true);

        cachedResult = null;
    }

    private void updateGrayMode() {
        // Grey mode needs the switch and a window; current time is the server-corrected clock.
        // With start 100 and end 200, time 150 turns it on and 250 turns it off. With the default
        // 0 and 0, any positive time turns it off.
        boolean openGray = ConfigCenter2.getInstance().getBoolean
                ("home", "gray_mode_open", false);
        boolean fullPageGray = ConfigCenter2.getInstance().getBoolean
                ("home", "gray_mode_open_full_page", false);

        if (openGray) {
            GrayModeHelper.sceneCount = ConfigCenter2.getInstance().getInt
                    ("home", "gray_mode_scene_count", 7);
            long startTime = ConfigCenter2.getInstance().getLong
                    ("home", "gray_mode_start_time", 0L);
            long endTime = ConfigCenter2.getInstance().getLong
                    ("home", "gray_mode_end_time", 0L);
            long currentTime = SDKUtils.getCorrectionTimeMillis();

            openGray = currentTime >= startTime && currentTime <= endTime;
        }

        GrayModeHelper.enabled = openGray;
        // Full-page mode greys or clears the whole content view and the sticky manager. Otherwise
        // the content view is cleared and each home-state listener decides for itself.
        if (fullPageGray) {
            if (openGray) {
                GrayModeHelper.applyGray(contentView);
            } else {
                GrayModeHelper.clearGray(contentView);
            }
            if (stickyManager != null) {
                stickyManager.setGrayMode(openGray);
            }
        } else {
            GrayModeHelper.clearGray(contentView);
            for (HomeStateListener listener : topListeners) {
                listener.onGrayModeChanged(openGray);
            }
        }
    }

    /**
     * Reports the current pageCode as the "PT" param of this page.
     */
    private void trackPageParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("PT", pageCode);
        UtTracker.trackPageMap(getHostObject(), hashMap);
    }

    @Override
    public String getPageCode() {
        return pageCode;
    }

    /**
     * A busy delegate skips the call unless loadMore is set: (true, false) from onAppear is
     * dropped while a load is running, but (false, true) from a pull still runs.
     */
    @Override
    public void refreshPage(boolean changeUi, boolean loadMore) {
        if (refreshDelegate != null) {
            if (!refreshDelegate.isBusy() || loadMore) {
                refreshDelegate.refresh(loadMore, changeUi);
            }
        }
    }

    /**
     * After notifying listeners and rechecking grey mode, a new session always refreshes. In an
     * old session it refreshes only when more than 3,600,000 ms (60 × 60 × 1000) have passed since
     * the last appear; with lastVisibleTime 0 the first appear does not refresh.
     */
    @Override
    public void onAppear() {
        super.onAppear();
        trackPageParams();
        for (PageLifecycleListener listener : lifecycleListeners) {
            listener.onAppear();
        }

        updateGrayMode();

        long currentTime = System.currentTimeMillis();
        if (!SessionHelper.isNewSession()) {
            if (lastVisibleTime > 0 && currentTime - lastVisibleTime > 60 * 60 * 1000) {
                refreshPage(true, false);
            }
        } else {
            refreshPage(true, false);
        }

        lastVisibleTime = currentTime;
    }

    /**
     * Global analytics property: "1" in elder mode, "0" otherwise.
     */
    private void updateAppModeProperty() {
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("app_mode", ElderModeState.elderMode ? "1" : "0");
    }

    /**
     * The address check runs after the location receiver is registered. The elder-mode dialog
     * needs all of these: elder mode off, the experiment value "true", the dialog never shown
     * before and recommendations not closed. The crowd check runs on a background task.
     */
    @Override
    public void onPostInit() {
        for (PageLifecycleListener listener : lifecycleListeners) {
            listener.onResume();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garroto.hippo.location.finish");
        LocalBroadcastManager.getInstance(activity).registerReceiver(locationReceiver, filter);

        if (refreshDelegate != null) {
            refreshDelegate.checkAddressChanged();
        }

        filter = new IntentFilter();
        filter.addAction("com.garroto.hippo.elder.mode.switch");
        LocalBroadcastManager.getInstance(activity).registerReceiver(elderModeReceiver, filter);

        SessionHelper.prepare();

        if (!ElderModeState.elderMode) {
            boolean enable = "true".equals(HMSmartEngineClient.INSTANCE.
                    getExperimentItemValue("hm_app_ab", "elderSwitchDialog"));
            if (enable) {
                boolean mark = ConfigCenter2.getInstance().getBoolean("home",
                        "already_show_elder_mode_pop", false);
                if (mark) {
                    return;
                }
                boolean close = ConfigCenter2.getInstance().getBoolean("hm_setting",
                        "closeRecommend", false);
                if (close) {
                    return;
                }
                // 是否在圈子圈人中
                TaskExecutor.execute(new NamedTask("check_user_in_crowd") {
                    @Override
                    public void run() {
                        if (AliAdaptServiceManager.getInstance().findAliAdaptService(IUserProvider.class)
                                .isInCrowd("10002505521003")) {
                            if (activity != null && !activity.isFinishing()) {
                                // Shown on the UI thread; the stored flag makes later onPostInit
                                // calls return before the crowd check.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        (new ElderModeDialog(activity)).show();
                                        ConfigCenter2.getInstance().setBoolean("home",
                                                "already_show_elder_mode_pop", true);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Grey mode is rechecked before listeners hear onDisappear.
     */
    @Override
    public void onDisappear() {
        super.onDisappear();
        updateGrayMode();
        for (PageLifecycleListener listener : lifecycleListeners) {
            listener.onDisappear();
        }
    }

    /**
     * Listeners get onDestroyed before the lists are cleared; then delegates, preloader, header,
     * receivers, the app-state listener and the login callback are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PageLifecycleListener listener : lifecycleListeners) {
            listener.onDestroyed();
        }
        lifecycleListeners.clear();
        topListeners.clear();
        pageListeners.clear();

        if (refreshDelegate != null) {
            refreshDelegate.release();
        }

        if (preloader != null) {
            preloader.destroy();
            preloader = null;
        }

        if (headerManager != null) {
            headerManager.release();
        }

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(elderModeReceiver);

        ActivityStack.unregister(appStateListener);

        if (loginListener != null) {
            HMLogin.removeLoginCallback(loginListener);
            loginListener = null;
        }

        // When a live activity in the stack has the same class name as this one, the method
        // returns before resetting AppContextHolder.ready and releasing the session.
        List<WeakReference<Activity>> activities = ActivityStack.getActivities();
        if (activity != null && CollectionUtils.isNotEmpty(activities)) {
            boolean succeed = StreamSupport.stream(activities)
                    .anyMatch(this::isSameActivityClass);
            if (succeed) {
                return;
            }
        }
        AppContextHolder.ready = false;
        SessionHelper.release();
    }

    /**
     * Compares class names only; a cleared reference counts as no match.
     */
    private boolean isSameActivityClass(WeakReference<Activity> ref) {
        return ref.get() != null && TextUtils.equals(ref.get().getClass().getName(), activity.getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1000, the default location is refreshed only when
        // ElderModeChecker.check passes and a location provider is found.
        if (requestCode == 1000) {
            if (ElderModeChecker.check(activity)) {
                ILocationProvider provider = AliAdaptServiceManager.getInstance().findAliAdaptService(ILocationProvider.class);
                if (provider != null) {
                    provider.refreshDefaultLocation();
                }
            }
        }
    }

    /**
     * The intent is stored on the activity before IntentHandler handles it; before onPageReady
     * there is no handler, and the intent is only stored.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (activity != null) {
            activity.setIntent(intent);
        }
        if (intentHandler != null) {
            intentHandler.handle(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only while the header shows the list: DinamicX is told the window changed, the banner
        // redraws, and every row is rebound and laid out again.
        if (headerManager != null && headerManager.isShowing()) {
            if (listManager != null && listManager.getAdapter() != null) {
                HomePageAdapter adapter = listManager.getAdapter();
                DinamicXEngine.processWindowChanged(true);
                if (adapter.hasBanner()) {
                    adapter.getBannerView().refresh();
                }
                adapter.notifyDataSetChanged();
                listManager.relayout();
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Double back to exit: a press at 10,000 ms shows the hint and is stored. A second at
        // 11,500 (1,500 later) finishes the activity, but one at 12,500 (2,500 later) shows the
        // hint again. Other keys go to activity.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long backPressTime = System.currentTimeMillis();
            if (backPressTime - lastBackPressTime > 2000L) {
                DialogToast.show(AppContextHolder.getContext().getString(R.string.home_page_press_again_exit));
                lastBackPressTime = backPressTime;
                return true;
            } else {
                activity.finish();
                return true;
            }
        } else {
            return activity.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean isStatusBarDark() {
        // Follows the title bar's dark mode once it exists, otherwise the base class.
        if (appBarManager != null) {
            return appBarManager.isDarkMode();
        }
        return super.isStatusBarDark();
    }

    @Override
    public void updateConfig(JSONObject config) {
        // A null config keeps the current value; a missing key reads as false through
        // getBooleanValue.
        if (config == null) {
            return;
        }
        showSimilarItems = config.getBooleanValue("showSimilarItems");
    }

    @Override
    public ParentRecyclerView getListRecyclerView() {
        if (listManager != null) {
            return listManager.getRecyclerView();
        }
        return null;
    }

    @Override
    public ParentRecyclerView getScrollableRecyclerView() {
        // Returns the list's recycler while the header shows the list, otherwise the header's own
        // recycler if it has one, and otherwise null.
        if (headerManager == null) {
            return null;
        } else if (headerManager.isShowing()) {
            return getListRecyclerView();
        } else if (headerManager.hasRecycler()) {
            return headerManager.getRecyclerView();
        }
        return null;
    }

    @Override
    public boolean shouldShowSimilarItems() {
        return showSimilarItems;
    }

    @Override
    public View findSceneView(String sceneKey, String subKey) {
        // Null is returned before any lookup when the key is empty, the header is not showing the
        // list, or the recycler, layout manager, adapter or items are missing.
        if (TextUtils.isEmpty(sceneKey) || listManager == null) {
            return null;
        }
        if (headerManager != null && !headerManager.isShowing()) {
            return null;
        } else if (listManager.getRecyclerView() == null || listManager.getRecyclerView().getLayoutManager() == null) {
            return null;
        } else if (listManager.getAdapter() == null || listManager.getAdapter().getItems() == null) {
            return null;
        } else {
            // sceneKey must have exactly one "-". For example, "x-123" matches items whose sceneId is
            // "123", while "a-b-c" returns null. The matching item's index is used as the layout
            // position. findViewByPosition returns null for items that are not laid out.
            String[] keys = sceneKey.split("-");
            if (keys.length != 2) {
                return null;
            }

            // Only the part after the dash is compared, and the first item with that sceneId wins;
            // items without biz data are skipped.
            int index = -1;
            List<BizData> data = listManager.getAdapter().getItems();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                BizData bizData = data.get(i);
                if (bizData.getBizData() != null
                        && TextUtils.equals(bizData.getBizData().getString("sceneId"), keys[1])) {
                    index = i;
                    break;
                }
            }

            if (index < 0) {
                return null;
            }

            ViewGroup target = (ViewGroup) listManager.getRecyclerView().getLayoutManager().findViewByPosition(index);
            // With no subKey, the row view is returned even if it is null.
            if (TextUtils.isEmpty(subKey)) {
                return target;
            }

            if (target == null || target.getChildCount() == 0) {
                return null;
            }

            // The row's first child decides how subKey is found: a DinamicX root is searched by
            // widget user id, and any other view by view tag.
            View subView = null;
            View view = target.getChildAt(0);
            if (view instanceof DXRootView) {
                DXWidgetNode subTarget = ((DXRootView) view).getExpandWidgetNode().queryWidgetNodeByUserId(subKey);
                if (subTarget != null) {
                    subView = subTarget.getDXRuntimeContext().x();
                }
            } else {
                subView = target.findViewWithTag(subKey);
            }

            // When subKey matches nothing inside the row, the row itself is returned.
            if (subView != null) {
                return subView;
            }

            return target;
        }
    }

    /**
     * Mirrors the field kept by setAtTop, true while an H5 page covers the native content.
     */
    @Override
    public boolean isAtTop() {
        return atTop;
    }

    @Override
    public void resetHeader() {
        if (headerManager != null) {
            headerManager.collapse();
        }
    }

    @Override
    public boolean isHeaderExpanded() {
        // False when there is no header yet.
        return headerManager != null && !headerManager.isCollapsed();
    }

    @Override
    public void setExpanded(boolean expand) {
        if (appBarManager != null) {
            appBarManager.setExpanded(expand);
        }
    }

    @Override
    public void refreshHeader() {
        if (headerManager != null) {
            headerManager.refresh();
        }
    }

    @Override
    public void addHomeStateListener(HomeStateListener listener) {
        // A listener already present is not added twice; remove takes away one entry.
        if (!topListeners.contains(listener)) {
            topListeners.add(listener);
        }
    }

    @Override
    public void removeHomeStateListener(HomeStateListener listener) {
        topListeners.remove(listener);
    }

    @Override
    public void addLifecycleListener(PageLifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(PageLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Does nothing before initViews has found the overlay.
     */
    private void applyOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderPosition(int offset) {
        if (headerManager != null) {
            headerManager.setPosition(offset);
        }
    }

    @Override
    public void addPageListener(PageScrollListener listener) {
        if (!pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    /**
     * Each page listener gets the same flag through onTopChanged.
     */
    private void notifyPageListeners(boolean reset) {
        for (PageScrollListener listener : pageListeners) {
            listener.onTopChanged(reset);
        }
    }

    /**
     * Acts only on a real change. Going true turns off app-bar scrolling, resets the content
     * manager and turns off paging; going false turns scrolling back on and leaves those managers
     * for the next data.
     */
    private void setAtTop(boolean atTop) {
        if (this.atTop == atTop) {
            return;
        }

        this.atTop = atTop;
        if (appBarManager != null) {
            appBarManager.setScrollEnabled(!atTop);
        }

        if (atTop) {
            if (contentManager != null) {
                contentManager.reset();
            }
            if (pageManager != null) {
                pageManager.setEnabled(false);
            }
        }
    }

    /**
     * Clears atTop even when nothing is stored. The replay passes a null response and an empty
     * error, so onDataReady treats it as error-free, and the finally block resets the replay flag
     * even when an exception cuts it short.
     */
    private void loadPendingResult() {
        if (isActivityGone()) {
            return;
        }

        setAtTop(false);

        if (pendingResult == null) {
            return;
        }

        replayingPendingResult = true;
        try {
            dataCallback.onDataReady(pageIndex, null, pendingResult, "", fromCache);
        } catch (Exception e) {
            return;
        } finally {
            replayingPendingResult = false;
        }
    }

    /**
     * This fragment is the page object used for all tracking calls.
     */
    @Override
    public Object getHostObject() {
        return this;
    }

    @Override
    public String getSpm() {
        return "a211289.8200897";
    }

    @Override
    public String getPageName() {
        return "Page_Home";
    }

}
