/*
 * Runs the app's launch screen: it sends users who have not accepted the agreement to the
 * agreement screen, builds the bottom-tab host with a home page created by reflection, may show a
 * splash ad, then shows the home page and routes the launch link. A remote switch read once per
 * instance picks one of two flows. The old flow builds tabs in onCreate and attaches the home page
 * directly. The new flow posts tab setup to a launch-init task, records progress in LaunchState
 * bit flags, and holds intents, saved state and follow-up runnables until the home data has
 * loaded. In both flows, routing the launch link waits for async init and a config callback from
 * the "hema_launcher" namespace.
 */
package com.garroto.hippo.launcher.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.homepage.HomePageHost;
import com.garroto.hippo.base.homepage.HomePageLoader;
import com.garroto.hippo.hybrid.HybridPageHost;
import com.garroto.hippo.launcher.agreement.AgreementActivity;
import com.garroto.hippo.launcher.agreement.AgreementManager;
import com.garroto.hippo.launcher.agreement.AgreementPopupDialog;
import com.garroto.hippo.launcher.init.AppInitManager;
import com.garroto.hippo.launcher.init.AppInitializer;
import com.garroto.hippo.launcher.init.LaunchInitManager;
import com.garroto.hippo.launcher.init.LauncherInitializer;
import com.garroto.hippo.mine.ICouponProvider;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.BaseTabContentFragment;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.garroto.hippo.navigation2.TabChangeListener;
import com.garroto.hippo.navigation2.TabListenerRegistry;
import com.garroto.hippo.navigation2.TabState;

import hema.location.ActivityInitializer;
import hema.location.ActivityStack;
import hema.location.AffiliationHandler;
import hema.location.AppContextHolder;
import hema.location.AppLinkHandler;
import hema.location.CartTabBadgeManager;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter;
import hema.location.ConfigCenter2;
import hema.location.LauncherPrefs;
import hema.location.NamedTask;
import hema.location.PageAnnotations;
import hema.location.RemoteConfig2;
import hema.location.ShareLinkParser;
import hema.location.SplashAdInfo;
import hema.location.StateBundleHelper;
import hema.location.Stopwatch;
import hema.location.TaskExecutor;
import hema.location.UrlHelper;
import hema.location.UtTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页
 */
@SuppressLint("CustomSplashScreen")
@PageAnnotations.PageAnnotation
public class SplashActivity extends BaseTabActivity implements HomePageLoader, HybridPageHost,
        TabChangeListener {

    /**
     * Maps a tab code to the fragment class createTabFactory loads by reflection. The HOME entry
     * is never read there, because HOME returns the prebuilt homeFragment. WEB1 and WEB2 share one
     * class and differ only in the tabCode and webUrl arguments.
     */
    private static final Map<String, String> tabFragmentClasses = new HashMap<>() {
        {
            put("HOME", "com.garroto.hippo.homepage2.HomePageFragment");
            put("CLASSIFY", "com.garroto.hippo.category.fragment.CategoryMainFragment");
            put("CART", "com.garroto.hippo.CartContainerFragment");
            put("MY", "com.garroto.hippo.mine.main.MineMainFragment");
            put("WEB1", "com.garroto.hippo.hybrid.webview.WebNavigationFragment");
            put("WEB2", "com.garroto.hippo.hybrid.webview.WebNavigationFragment");
        }
    };

    /**
     * The same object as homeFragment, cast in setupTabs. It is null until then, which is why
     * onNewIntent, routeLink and onDestroy check it.
     */
    private HomePageHost homePage;
    /**
     * Shop whose splash ad is loaded. When it is empty, startSplashFlow skips the ad entirely.
     */
    private String shopId;

    // 是否为从后台回到前台后重新展示的开屏
    private boolean adReady;
    // 是否显示过开屏广告
    private boolean adDisplayed;
    // 开屏广告页
    private SplashScreen splashView;

    private NavigationBarView navigationBar;
    private TabListenerRegistry tabNavigator;
    /**
     * Built once in setupTabs. The tab factory hands back this same instance for the HOME tab, and
     * onActivityResult always forwards results to it.
     */
    private BaseTabContentFragment homeFragment;
    private View contentView;
    /**
     * Read once when the instance is constructed and fixed for its lifetime. uiQueue exists only
     * when this is true, and every path that uses uiQueue without a null check is reached only
     * through the new flow.
     */
    private final boolean newFlowEnabled = RemoteConfig2.isNewLaunchFlow();
    /**
     * Copy of the latest onNewIntent intent received while the launch is pending. A later one
     * overwrites it, and loadHomeData dispatches it once.
     */
    private Intent pendingIntent;
    /**
     * Saved state kept until HomeStateRestorer runs setupTabs. If the activity is saved again
     * before that happens, onSaveInstanceState copies the tab keys out of this bundle.
     */
    private Bundle pendingBundle;
    private final LifecycleRunnableQueue uiQueue = newFlowEnabled ? new LifecycleRunnableQueue(this) : null;
    private final LaunchState launchState = new LaunchState();
    /**
     * Replays the splash ad when the app returns after a long enough stay in the background.
     * Example: getBackToFrontSeconds() of 30 gives a delta of 30000 ms, so going to the background
     * at time t and coming back at t+31000 reloads the ad. A startTime of 0 means the app has not
     * gone to the background yet, and nothing replays.
     */
    private final ActivityStack.AppStateListener lifecycleListener = new ActivityStack.AppStateListener() {
        @Override
        public void onForeground() {
            // When another activity is on top, returning to the foreground shows no splash.
            if (ActivityStack.getResumedActivity() != SplashActivity.this) return;
            long current = System.currentTimeMillis();
            long delta = SplashConfig.getBackToFrontSeconds() * 1000L;
            if (0 != startTime && current - startTime > delta) {
                // Clearing adDisplayed lets the ad callbacks act again. adReady set to true marks
                // this as a replay, so revealHome and onSplashFinished skip routing the launch
                // link again.
                adDisplayed = false;
                adReady = true;
                shopId = SplashAdManager.getInstance().getLatestShopId();
                loadSplashAd();
            }
        }

        @Override
        public void onBackground() {
            startTime = System.currentTimeMillis();
        }
    };
    /**
     * Set once the home page is created. It keeps attachHomePage and createHomePage from running
     * twice, and back presses do nothing until it is set.
     */
    private boolean homePageCreated;
    private long startTime; // 进入后台的时间

    /**
     * UT页面名称
     * 启动页不需要ut
     * 临界进入功能页面的手动跳过
     */
    @Override
    public String getPageName() {
        return "NO_SEND";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInitializer.init(this);
        // Android still requires super.onCreate before finish(). Without it the activity fails, so
        // both early exits call it.
        if (!LauncherPrefs.getBooleanPref(getApplicationContext(), "agreement_confirm", false)) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(SplashActivity.this, AgreementActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        List<WeakReference<Activity>> activityRefs = ActivityStack.getActivityList();
        // Opened into an existing task while an unfinished SplashActivity is already in the stack,
        // this duplicate closes at once.
        if (!isTaskRoot()) {
            if (CollectionUtils.isNotEmpty(activityRefs)) {
                for (WeakReference<Activity> activityRef : activityRefs) {
                    if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof SplashActivity && !((SplashActivity) activityRef.get()).isFinishing()) {
                        super.onCreate(savedInstanceState);
                        finish();
                        return;
                    }
                }
            }
        }

        Stopwatch.getInstance().mark("SplashActivity onCreate start");
        // The window background is set before the layout inflates, so the splash drawable shows
        // during startup.
        applyWindowBackground();
        if (newFlowEnabled) {
            StateBundleHelper.prepare(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        contentView = findViewById(R.id.content_view);
        // Content stays invisible until revealHome, attachHomePage or loadHomeData sets its alpha
        // to 1.
        contentView.setAlpha(0);
        navigationBar = findViewById(R.id.navigation_bar);
        tabNavigator = new TabListenerRegistry(navigationBar, createTabFactory(), getSupportFragmentManager(), R.id.container);
        if (newFlowEnabled) {
            // In the new flow, fragments restored by super.onCreate are dropped right away,
            // because the tabs are rebuilt later by HomeStateRestorer. The old flow does the same
            // inside setupTabs.
            removeStaleFragments();
            pendingBundle = savedInstanceState == null ? null : new Bundle(savedInstanceState);
            // The task holds the activity weakly. If it runs after the activity is gone or already
            // set up, restoreFromPendingBundle does nothing.
            LaunchInitManager.getInstance().postTask(new HomeStateRestorer(this));
        } else {
            setupTabs(savedInstanceState);
        }
    }

    /**
     * Runs at most once in a useful way: CORE_READY, set in setupTabs, blocks later calls.
     * pendingBundle is cleared first, so onSaveInstanceState stops copying from it.
     */
    private void restoreFromPendingBundle() {
        if (!isAlive() || launchState.isCoreReady()) {
            return;
        }
        Bundle bundle = pendingBundle;
        pendingBundle = null;
        setupTabs(bundle);
    }

    /**
     * Builds the home page and the tabs, then marks the core as ready. In the old flow it goes
     * straight on to routing the external intent, the splash flow and registering listeners.
     */
    private void setupTabs(@Nullable Bundle savedInstanceState) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(SplashActivity.this);
        try {
            // Any failure to create or bind the home fragment is rethrown as a RuntimeException,
            // which ends the launch rather than continuing without a home page.
            homeFragment = (BaseTabContentFragment) Class.forName("com.garroto.hippo.homepage2.HomePageFragment").newInstance();
            homePage = (HomePageHost) homeFragment;
            homePage.setPageLoader(this);
            homePage.bindActivity(this);
            LauncherInitializer.getInstance().onHomePageReady(homePage);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        if (!newFlowEnabled) {
            removeStaleFragments();
        }

        String tabList = null;
        if (savedInstanceState != null) {
            tabList = savedInstanceState.getString("tabList");
        }
        // A null, empty or malformed tab list becomes null here.
        List<TabState> tabStates = parseTabList(tabList);
        tabNavigator.setTabs(tabStates);
        tabNavigator.setTabChangeListener(this);
        CartTabBadgeManager.getInstance().attachToActivity(this);
        // From here on, proceedAfterSplash and createHomePage go ahead, and onSaveInstanceState
        // saves the live tab state.
        launchState.addFlag(LaunchState.CORE_READY);

        // Only the new flow restores the selected tab here. Its onRestoreInstanceState ran before
        // the core was ready and only stored the bundle.
        if (newFlowEnabled && savedInstanceState != null) {
            String tabCode = savedInstanceState.getString("currentTabCode");
            if (!TextUtils.isEmpty(tabCode)) {
                tabNavigator.selectTab(tabCode);
            }
        }

        Stopwatch.getInstance().mark(newFlowEnabled ? "SplashActivity core UI ready" : "SplashActivity onCreate end");
        LaunchTracker.trackLaunch(false, this);

        // When the intent is forwarded to the navigator, the activity closes without running the
        // splash flow or registering its listeners.
        if (routeExternalIntent()) {
            finish();
            return;
        }
        UtTracker.updatePageStatus(this);
        startSplashFlow();
        ActivityStack.addAppStateListener(lifecycleListener);
        AgreementManager.register();
    }

    /**
     * Removes every fragment the fragment manager currently holds. commitAllowingStateLoss avoids
     * an exception if state has already been saved.
     */
    private void removeStaleFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (CollectionUtils.isNotEmpty(fragments)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs queued work that was waiting for the activity to be resumed.
        if (uiQueue != null) {
            uiQueue.scheduleDrain();
        }
    }

    private boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Always false in the old flow. In the new flow it stays true until both CORE_READY and
     * DATA_LOADED are set.
     */
    private boolean isLaunchPending() {
        return newFlowEnabled && (!launchState.isCoreReady() || !launchState.isDataLoaded());
    }

    /**
     * Returns null for an empty or unparseable list. Parse errors are swallowed.
     */
    private List<TabState> parseTabList(String tabList) {
        List<TabState> tabStates = null;
        if (!TextUtils.isEmpty(tabList)) {
            try {
                tabStates = JSONObject.parseArray(tabList, TabState.class);
            } catch (Exception ignore) {
            }
        }
        return tabStates;
    }

    /**
     * Unknown tab codes and reflection failures fall back to a plain BaseTabContentFragment, so
     * the tab bar still fills every slot.
     */
    private TabListenerRegistry.TabFactory createTabFactory() {
        return new TabListenerRegistry.TabFactory() {
            @Override
            public BaseTabContentFragment createFragment(TabState tabState) {
                if (TextUtils.equals(tabState.tabCode, "HOME")) {
                    return homeFragment;
                }
                String className = tabFragmentClasses.get(tabState.tabCode);
                if (TextUtils.isEmpty(className)) {
                    return new BaseTabContentFragment();
                }
                try {
                    BaseTabContentFragment fragment = (BaseTabContentFragment) Class.forName(className).newInstance();
                    Bundle args = new Bundle();
                    args.putString("tabCode", tabState.tabCode);
                    args.putString("webUrl", tabState.webUrl);
                    fragment.setArguments(args);
                    return fragment;
                } catch (Exception ignore) {
                }
                return new BaseTabContentFragment();
            }
        };
    }

    @NonNull
    @Override
    public TabListenerRegistry getTabManager() {
        return tabNavigator;
    }

    private void applyWindowBackground() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.splash);
        }
    }

    /**
     * Forwards the intent only when external routing is on and the activity is not the task root.
     * Data that is empty falls back to the app's main URI. Returning true tells setupTabs to
     * finish.
     */
    private boolean routeExternalIntent() {
        if (!AppContextHolder.externalRouteEnabled) {
            return false;
        }
        if (isTaskRoot()) {
            return false;
        }
        String data = UrlHelper.getIntentDataString(getIntent());
        if (TextUtils.isEmpty(data)) {
            data = "txdhema://main";
        }
        NavBuilder.from(this).openString(data);
        return true;
    }

    private void startSplashFlow() {
        shopId = SplashAdManager.getInstance().getLatestShopId();
        if (TextUtils.isEmpty(shopId)) {
            skipSplash();
        } else {
            loadSplashAd();
        }
    }

    /**
     * Both callbacks check and then set adDisplayed, so only the first result of a load acts.
     * lifecycleListener clears the flag again before a replay.
     */
    private void loadSplashAd() {
        SplashAdManager.getInstance().loadSplash(new SplashAdManager.SplashCallback() {
            @Override
            public void onAdReady(final Drawable drawable, String imageUrl, final String videoUrl,
                                  final int countdown, final String gotoUrl,
                                  final JSONObject trackParams) {
                if (adDisplayed) {
                    return;
                }
                adDisplayed = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may finish between the callback and this UI run.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        showSplashView(drawable, videoUrl, countdown, gotoUrl, trackParams);

                        // The home page is built 100 ms after the splash appears, so it loads
                        // behind the ad.
                        TaskExecutor.postTaskDelayed(new NamedTask("attachHomePage") {
                            @Override
                            public void run() {
                                scheduleHomePage();
                            }
                        }, 100L);
                    }
                });
            }

            @Override
            public void onNoAd() {
                if (adDisplayed) {
                    return;
                }
                adDisplayed = true;
                // With no ad, the flow continues straight to the home page, exactly like an empty
                // shop id.
                runOnUiThread(() -> skipAfterNoAd());
            }

            private void skipAfterNoAd() {
                skipSplash();
            }
        }, shopId);
    }

    private void showSplashView(final Drawable drawable,
                                final String videoUrl,
                                final int countdown,
                                final String gotoUrl,
                                final JSONObject trackParams) {
        splashView = new SplashScreen(this, new SplashScreen.SplashHost() {
            @Override
            public View getSplashView() {
                SplashAdInfo splashAdInfo = SplashAdManager.getInstance().getCurrentAd();
                // Builds the ad's content view through the home page from fields of the current ad
                // joined with "-". It returns null when no ad is current.
                return splashAdInfo == null ? null : homePage.createContentView(splashAdInfo.f + "-" + splashAdInfo.e, splashAdInfo.a);
            }

            @Override
            public boolean isReady() {
                return adReady;
            }

            @Override
            public void runWhenReady(@Nullable Runnable initiator) {
                // The same path as skipSplash, but it carries the splash's follow-up action.
                proceedAfterSplash(initiator);
            }
        });
        splashView.showSplash(this, drawable, shopId, videoUrl, countdown, gotoUrl, trackParams);
        splashView.start();
    }

    private void hideSplashView() {
        if (splashView != null) {
            splashView.releaseSplash();
        }
    }

    private void skipSplash() {
        proceedAfterSplash(null);
    }

    /**
     * Old flow: reveal the home page, then run the initiator at once if the activity is alive. New
     * flow: needs CORE_READY, hides the splash, and defers the follow-up until the home data has
     * loaded.
     */
    private void proceedAfterSplash(@Nullable final Runnable initiator) {
        if (!newFlowEnabled) {
            revealHome();
            if (initiator != null && isAlive()) {
                initiator.run();
            }
            return;
        }
        if (!isAlive() || !launchState.isCoreReady()) {
            return;
        }

        hideSplashView();
        // Captured now, because the field can change before the deferred callback runs. For
        // example, a foreground replay sets it to true.
        boolean adReady = this.adReady;
        createHomePage(() -> onSplashFinished(adReady, initiator));
    }

    /**
     * Routes the launch link only for a first launch, not for a replayed ad. The initiator waits
     * until the activity is resumed.
     */
    private void onSplashFinished(boolean adReady, Runnable initiator) {
        if (!adReady) {
            scheduleDeepLink();
        }
        if (initiator != null) {
            uiQueue.enqueueWhenResumed(initiator);
        }
    }

    /**
     * Old-flow reveal. Returning early on adReady keeps a replayed ad from routing the launch
     * intent again.
     */
    private void revealHome() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        hideSplashView();
        contentView.setAlpha(1f);

        attachHomePage();

        if (adReady) {
            return;
        }

        final Intent intent = getIntent();

        // After async init, the listener routes the captured intent on each callback it gets for
        // the namespace. There is no handled flag here, unlike DeepLinkTask.
        AppInitializer.getInstance().runAfterAsyncInit(new Runnable() {
            @Override
            public void run() {
                ConfigCenter.registerListener(new String[]{"hema_launcher"}, new ConfigCenter.ConfigListener() {
                    @Override
                    public void onConfigChanged(@NonNull String namespace, @NonNull Map<String, String> config) {
                        routeLaunchIntent(SplashActivity.this, intent);
                    }
                });
            }
        });
    }

    /**
     * Runs once per activity because of DEEP_LINK_SCHEDULED. The intent is copied, and a null
     * intent becomes an empty one, so the queued task does not share the activity's own intent
     * object.
     */
    private void scheduleDeepLink() {
        if (launchState.isDeepLinkScheduled()) {
            return;
        }
        launchState.addFlag(LaunchState.DEEP_LINK_SCHEDULED);
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        } else {
            intent = new Intent(intent);
        }
        AppInitializer.getInstance().runAfterAsyncInit(new DeepLinkTask(this, intent));
    }

    private void scheduleHomePage() {
        if (newFlowEnabled) {
            createHomePage(null);
        } else {
            attachHomePage();
        }
    }

    /**
     * Old-flow attach: it marks the page ready, blocks until the main-thread init tasks finish,
     * shows the page, then starts idle init on the next idle moment.
     */
    private void attachHomePage() {
        if (homePageCreated) {
            return;
        }
        homePageCreated = true;
        Stopwatch.getInstance().mark("homepage create");
        homePage.onPageReady();

        // The main-thread init tasks are awaited before the first data load.
        AppInitManager.getInstance(AppContextHolder.getContext()).awaitMainTasks();

        Stopwatch.getInstance().mark("homepage load data");
        homePage.onPageShow();
        contentView.setAlpha(1F);
        Stopwatch.getInstance().mark("attachHomePage end");
        TaskExecutor.postIdle(new NamedTask("") {
            @Override
            public void run() {
                Stopwatch.getInstance().mark("idleTaskStart");
                AppInitManager.getInstance(AppContextHolder.getContext()).startIdleTask();
            }
        });
    }

    /**
     * New-flow creation. The order matters. The initiator is deferred first. If the data is
     * already loaded, the deferred runnables flush now. If the page is already created, they wait
     * for loadHomeData. If fragment state is saved, creation retries on resume through
     * scheduleHomePage, with the initiator already queued.
     */
    private void createHomePage(@Nullable Runnable initiator) {
        if (!isAlive() || !launchState.isCoreReady()) {
            return;
        }
        if (initiator != null) {
            uiQueue.addDeferred(initiator);
        }
        if (launchState.isDataLoaded()) {
            uiQueue.flushDeferred();
            return;
        }
        if (homePageCreated) {
            return;
        }
        // Home page work must not run while the fragment manager's state is saved, so it is
        // postponed to the next resume.
        if (getSupportFragmentManager().isStateSaved()) {
            uiQueue.enqueueWhenResumed(this::scheduleHomePage);
            return;
        }

        homePageCreated = true;
        Stopwatch.getInstance().mark("homepage create");
        homePage.onPageReady();
        // Data loading waits for the main init tasks. The weakly held loader then calls
        // loadHomeData.
        AppInitManager.getInstance(getApplication()).runAfterMainTasks(new HomeDataLoader(this));
    }

    /**
     * Sets DATA_LOADED, which ends isLaunchPending. The held intent is delivered before the
     * deferred runnables, such as onSplashFinished, so the link reaches the home page first.
     */
    private void loadHomeData() {
        if (!isAlive() || launchState.isDataLoaded() || !homePageCreated) {
            return;
        }
        if (getSupportFragmentManager().isStateSaved()) {
            uiQueue.enqueueWhenResumed(this::loadHomeData);
            return;
        }

        Stopwatch.getInstance().mark("homepage load data");
        homePage.onPageShow();
        launchState.addFlag(LaunchState.DATA_LOADED);
        contentView.setAlpha(1F);
        Stopwatch.getInstance().mark("attachHomePage end");
        TaskExecutor.postIdle(new NamedTask("idleTaskStart") {
            @Override
            public void run() {
                Stopwatch.getInstance().mark("idleTaskStart");
                AppInitManager.getInstance(AppContextHolder.getContext()).startIdleTask();
            }
        });
        dispatchPendingIntent();
        uiQueue.flushDeferred();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flags = intent.getFlags();
        // An intent that only reorders the activity to the front with clear-top and carries no
        // data is ignored.
        boolean reorderedToFront = (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT & flags) != 0 && (Intent.FLAG_ACTIVITY_CLEAR_TOP & flags) != 0;
        String data = intent.getDataString();
        if (reorderedToFront && TextUtils.isEmpty(data)) {
            return;
        }
        // While launching, only a copy is kept. dispatchPendingIntent hands it to the home page
        // after the data loads.
        if (isLaunchPending()) {
            pendingIntent = new Intent(intent);
            return;
        }
        if (homePageCreated && homePage != null) {
            homePage.handleIntent(intent);
        }

        // 监听 App link 唤醒
        LaunchTracker.trackLinkOpen(intent);
        // A link that wakes the running app brings its media affiliation, read from this intent. A new
        // install's restore belongs to the launch (routeLaunchIntent) and never reaches a link's branch.
        if (!ActivityStack.isNewInstall()) {
            setIntent(intent);
            new AffiliationHandler().handleBusinessAffiliation();
        }
    }

    /**
     * The held intent is read and cleared, so it is delivered at most once.
     */
    private void dispatchPendingIntent() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        if (intent == null || !isAlive()) {
            return;
        }
        homePage.handleIntent(intent);
        LaunchTracker.trackLinkOpen(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the launch is pending, keys get default handling.
        if (isLaunchPending()) {
            return super.onKeyDown(keyCode, event);
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // An agreement popup stored on the decor view takes back first and decides the result.
            AgreementPopupDialog dialog = (AgreementPopupDialog) getWindow().getDecorView().getTag(R.id.agreement_dialog_view);
            if (dialog != null) {
                return dialog.handleBack();
            }

            // Back is always consumed. An enabled back callback (an open panel) takes it first.
            // On a non-home tab it switches to tab 0. Before the home page exists it does nothing.
            if (homePageCreated) {
                if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
                    getOnBackPressedDispatcher().onBackPressed();
                } else if (isHomeTabSelected()) {
                    // On the home tab, the home page decides whether back is consumed.
                    return homePage.onKeyEvent(keyCode, event);
                } else {
                    tabNavigator.selectTabAt(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Exceptions from the superclass are swallowed so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Exception ignore) {
        }
        if (splashView != null) {
            splashView.releaseSplash();
            splashView.cancelCountdown();
            splashView = null;
        }
        if (uiQueue != null) {
            uiQueue.clear();
        }
        pendingBundle = null;
        pendingIntent = null;
        if (homePage != null) {
            LauncherInitializer.getInstance().onHomePageRemoved(homePage);
        }
        // The listener, agreement registration and cart badge are set up only in setupTabs. A
        // new-flow activity that never reached CORE_READY skips undoing them.
        if (!newFlowEnabled || launchState.isCoreReady()) {
            ActivityStack.removeAppStateListener(lifecycleListener);
            AgreementManager.unregister();
            UtTracker.updatePageStatus(this);
            CartTabBadgeManager.getInstance().detach();
        }
    }

    /**
     * Routes the launch's link, then restores the business affiliation it (or a new install)
     * brings, once an app link has had its chance to mark AppLinkHandler.handled.
     */
    public static void routeLaunchIntent(SplashActivity activity, final Intent intent) {
        routeLink(activity, intent);
        new AffiliationHandler().handleBusinessAffiliation();
    }

    /**
     * Turns the launch URL into a main-page intent for the home page. App links and deferred links
     * are handed to AppLinkHandler instead. An empty URL does nothing.
     */
    private static void routeLink(SplashActivity activity, final Intent intent) {
        String url = UrlHelper.getIntentDataString(intent);

        if (!TextUtils.isEmpty(url)) {
            LaunchTracker.trackLinkOpen(intent);

            try {
                // Share-link parsing failures are ignored, and routing continues.
                ShareLinkParser.shareFromUrl(url);
            } catch (Exception ignore) {
            }

            // The bare main URI, in either form, becomes the main URI with index=0, which opens
            // tab 0. Other URLs that start with either main prefix pass through unchanged.
            if (TextUtils.equals("txdhema://main", url) ||
                    TextUtils.equals(url, "https://h5.portal.example/main")) {
                url = Uri.parse("txdhema://main")
                        .buildUpon()
                        .appendQueryParameter("index", "0")
                        .build()
                        .toString();
            } else if (!url.startsWith("txdhema://main") && !url.startsWith("https://h5.portal.example/main")) {
                // App Link 唤醒
                if (AppLinkHandler.isAppLink(url)) {
                    // App links are opened directly, without going through the home page.
                    AppLinkHandler.openAppLink(AppContextHolder.getContext(), intent);
                    return;
                }
                // App Link兜底
                if (AppLinkHandler.isDeferredLink(url)) {
                    // A deferred link is resolved asynchronously. On success it writes the
                    // resolved URI into this intent and the top activity's intent and sends a
                    // coupon-provider event. The home page gets no intent on this path.
                    AppLinkHandler.resolveDeferredLink(AppContextHolder.getContext(), url, new DataCallback<String>() {
                        @Override
                        public void onSuccess(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    Uri uri = Uri.parse(url);
                                    uri = UrlHelper.rewriteH5Link(uri);
                                    intent.setData(uri);
                                    Activity topActivity = ActivityStack.getTopActivity();
                                    if (topActivity != null) {
                                        Intent topIntent = topActivity.getIntent();
                                        topIntent = topIntent == null ? new Intent() : topIntent;
                                        topIntent.setData(uri);
                                        ICouponProvider couponProvider = com.ali.adapt.api.a_2.a().a(ICouponProvider.class);
                                        if (couponProvider != null) {
                                            couponProvider.onEvent("app_link_call", null);
                                        }
                                    }
                                } catch (Throwable ignore) {
                                }
                            }
                        }

                        @Override
                        public void onError(String s) {

                        }
                    });
                    return;
                }

                // Any other URL that is navigable is wrapped as the main URI with its url query
                // parameter set to the encoded original. Otherwise the URL is replaced by the
                // plain main URI.
                if (NavUtil.isNavigable(url)) {
                    url = "txdhema://main?url=" + UrlHelper.urlEncode(url);
                } else {
                    url = "txdhema://main";
                }
            }

            Intent deepIntent = new Intent(Intent.ACTION_VIEW);
            deepIntent.setData(Uri.parse(url));

            // The original extras travel with the rewritten ACTION_VIEW intent.
            if (intent.getExtras() != null) {
                deepIntent.putExtras(intent.getExtras());
            }

            if (activity != null) {
                HomePageHost host = activity.homePage;
                if (host != null) {
                    host.handleIntent(deepIntent);
                    return;
                }
            }

            // Without a usable activity, the intent goes to the first SplashActivity in the stack.
            // The loop stops there even if that activity's home page is null.
            List<WeakReference<Activity>> activityRefs = ActivityStack.getActivityList();
            if (CollectionUtils.isNotEmpty(activityRefs)) {
                for (WeakReference<Activity> activityRef : activityRefs) {
                    if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof SplashActivity) {
                        HomePageHost host = ((SplashActivity) activityRef.get()).homePage;
                        if (host != null) {
                            host.handleIntent(deepIntent);
                        }
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home fragment always gets the result. The current tab gets it too, but only when it
        // is a different fragment, so home never receives it twice.
        if (null != homeFragment) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        BaseTabContentFragment currentTabContent = tabNavigator == null ? null : tabNavigator.getCurrentFragment();
        if (null != currentTabContent && currentTabContent != homeFragment) {
            currentTabContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onHomeShopChanged(String homeShopId) {
        // The next start's splash ad is the one of this shop (SplashAdManager.getLatestShopId).
        ConfigCenter2.getInstance().setString("navigationInfo", "latestShopId", homeShopId);
        // Fetches the splash ads for the new home shop.
        SplashAdManager.getInstance().requestSplashAds(homeShopId);
    }

    @Override
    public boolean needStatusBarColor() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the core is ready, the stored tab keys are written again, so a second save does
        // not lose the restored tabs.
        if (newFlowEnabled && !launchState.isCoreReady() && pendingBundle != null) {
            outState.putString("tabList", pendingBundle.getString("tabList"));
            outState.putString("currentTabCode", pendingBundle.getString("currentTabCode"));
        }
        // After the core is ready, tabs are saved as fastjson. tabList is omitted when there are
        // no tabs, but the current tab code is always written.
        if (launchState.isCoreReady() && tabNavigator != null) {
            if (CollectionUtils.isNotEmpty(tabNavigator.getTabs())) {
                outState.putString("tabList", JSONObject.toJSONString(tabNavigator.getTabs()));
            }
            outState.putString("currentTabCode", tabNavigator.getCurrentTabCode());
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            // Before the core is ready, the bundle replaces pendingBundle and is applied by
            // setupTabs. Any exception during restore is swallowed.
            if (newFlowEnabled && !launchState.isCoreReady()) {
                pendingBundle = new Bundle(savedInstanceState);
                return;
            }
            String tabCode = savedInstanceState.getString("currentTabCode");
            if (tabNavigator != null && !TextUtils.isEmpty(tabCode)) {
                tabNavigator.selectTab(tabCode);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Picks tracking codes by tab code. Only CLASSIFY changes the business code. Example: CART
     * gives "a211289.13441472" and ".tabbar.cart", which callers join into
     * "a211289.13441472.tabbar.cart".
     */
    private Pair<String, String> getTabSpmCodes(int index, TabState tab) {
        String businessCode = "a211289.13441472";
        String positionCode;
        switch (tab.tabCode) {
            case "HOME":
                positionCode = ".tabbar.home";
                break;
            case "CLASSIFY":
                businessCode = "a211289.8199429";
                positionCode = ".tabbar.nav";
                break;
            case "CART":
                positionCode = ".tabbar.cart";
                break;
            case "MY":
                positionCode = ".tabbar.my";
                break;
            case "WEB1":
            case "WEB2":
                positionCode = ".tabbar.page";
                break;
            default:
                positionCode = ".tabbar.other";
                break;
        }
        return new Pair<>(businessCode, positionCode);
    }

    /**
     * subCode is added only when it is non-empty. tabCount is read live from the navigator.
     */
    private Map<String, String> buildTabTrackParams(int index, TabState tab, String businessCode, String fullCode) {
        Map<String, String> params = new HashMap<>();
        params.put("tabCount", String.valueOf(tabNavigator.getTabs().size()));
        params.put("tabSelectIndex", String.valueOf(index));
        params.put("tabTitle", tab.tabTitle);
        params.put("spm-cnt", businessCode);
        params.put("spm-url", fullCode);
        params.put("code", tab.trackCode);
        if (!TextUtils.isEmpty(tab.subCode)) {
            params.put("subCode", tab.subCode);
        }
        return params;
    }

    @Override
    public void onTabClick(int index, TabState tab) {
        Pair<String, String> codes = getTabSpmCodes(index, tab);
        String fullCode = codes.first + codes.second;
        UtTracker.trackClick("Launch_Tab", "Tab_Click", fullCode, buildTabTrackParams(index, tab, codes.first, fullCode));
    }

    @Override
    public void onTabExpose(int index, TabState tab) {
        Pair<String, String> codes = getTabSpmCodes(index, tab);
        String fullCode = codes.first + codes.second;
        // Exposure uses the same parameters as a click, with a duration of 0.
        UtTracker.trackExpose("Launch_Tab", "Tab_Expose", 0L, buildTabTrackParams(index, tab, codes.first, fullCode));
    }

    @Override
    public void onTabSelected(int index, TabState tab) {
        // Flushes pending exposure data whenever a tab is selected.
        UTAnalytics.getInstance().getDefaultTracker().commitExposureData();
    }

    // 购物车 Tab 的视图
    @Override
    public View getCartTabView() {
        // Null until onCreate has inflated the layout.
        if (navigationBar == null) {
            return null;
        }
        return navigationBar.getTabView("CART");
    }

    /**
     * Holds the activity weakly so a queued init task does not keep a destroyed activity alive.
     */
    public static final class HomeStateRestorer implements Runnable {

        private final WeakReference<SplashActivity> activityRef;

        public HomeStateRestorer(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.restoreFromPendingBundle();
            }
        }
    }

    /**
     * Weak reference for the same reason. It runs once the main init tasks are done.
     */
    public static final class HomeDataLoader implements Runnable {

        private final WeakReference<SplashActivity> activityRef;

        public HomeDataLoader(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadHomeData();
            }
        }
    }

    /**
     * After async init it registers for the "hema_launcher" namespace if the activity is alive.
     * The first config callback sets handled and queues routeLaunchIntent for when the activity is
     * resumed, and later callbacks are ignored.
     */
    public static final class DeepLinkTask implements ConfigCenter.ConfigListener, Runnable {

        private final WeakReference<SplashActivity> activityRef;
        private final Intent intent;
        private boolean handled;

        public DeepLinkTask(SplashActivity activity, Intent intent) {
            activityRef = new WeakReference<>(activity);
            this.intent = intent;
        }

        @Override
        public void run() {
            SplashActivity activity = activityRef.get();
            if (activity == null || !activity.isAlive()) {
                return;
            }
            ConfigCenter.registerListener(new String[]{"hema_launcher"}, this);
        }

        @Override
        public void onConfigChanged(@NonNull String namespace, @NonNull Map<String, String> values) {
            if (handled) {
                return;
            }
            handled = true;
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                // uiQueue is non-null here because only the new flow schedules this task.
                activity.uiQueue.enqueueWhenResumed(() -> deliverIntent(activity));
            }
        }

        private void deliverIntent(SplashActivity activity) {
            routeLaunchIntent(activity, intent);
        }
    }

    /**
     * Launch progress kept as bit flags that are only ever added, never cleared. Example: after
     * CORE_READY and DATA_LOADED, flags is 0x3, so hasFlags(0x2) computes 0x3 & 0x2 == 0x2, which
     * is true.
     */
    public static final class LaunchState {

        private static final int CORE_READY = 0x1;
        private static final int DATA_LOADED = 0x2;
        private static final int DEEP_LINK_SCHEDULED = 0x4;

        private int flags;

        private LaunchState() {
        }

        public void addFlag(int flag) {
            flags |= flag;
        }

        public boolean isCoreReady() {
            return hasFlags(CORE_READY);
        }

        public boolean isDataLoaded() {
            return hasFlags(DATA_LOADED);
        }

        public boolean isDeepLinkScheduled() {
            return hasFlags(DEEP_LINK_SCHEDULED);
        }

        private boolean hasFlags(int flag) {
            return (flags & flag) == flag;
        }
    }
}
