/*
 * Registers six named startup tasks. When the launcher task is created, it picks a task list by
 * process type and wraps it in a SecondaryTaskGroup, which submits each task to TaskExecutor.
 * RemoteConfig2.isUnlockInitEnabled() chooses how completion is tracked: a static CountDownLatch
 * sized to the task count, or the TaskGate held by the singleton. isInitFinished reads whichever
 * mode is active. The tasks bootstrap the network layer, prefetch home DX templates, replay cached
 * home and feed data into the registered HomePageHost, warm the image memory cache with splash
 * images and start the map engine, and getHomePage waits briefly for onHomePageReady.
 */
package com.garroto.hippo.launcher.init;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.koubei.android.mist.api.Template;
import com.taobao.android.dinamicx.ar;
import com.garroto.hippo.base.homepage.HomePageHost;
import com.garroto.hippo.base.homepage.IHomePageProvider;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.cache.HMCache;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.map.engine.MapEngineRegistry;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.util.SplashImageStore;

import hema.location.AppContextHolder;
import hema.location.BizDataStore;
import hema.location.CacheListener;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.DecodedImage;
import hema.location.DiskCacheReader;
import hema.location.ImageContext;
import hema.location.ImageLoader;
import hema.location.ImageRequest;
import hema.location.ImageResult;
import hema.location.MemoryCache;
import hema.location.MtopBootstrap;
import hema.location.NamedTask;
import hema.location.ProcessHelper;
import hema.location.RemoteConfig2;
import hema.location.ResultConsumer;
import hema.location.Stopwatch;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.DXTemplateItem;
import hema.location.TemplateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class LauncherInitializer extends LaunchTask {
    /**
     * Created by the first SecondaryTaskGroup, with one count per task, only while unlock mode is
     * off. Null means latch tracking never started, which computeInitFinished treats as finished.
     */
    private static volatile CountDownLatch initLatch;
    /**
     * Set the first time the latch path dispatches tasks, so a later execute call skips
     * dispatching them again.
     */
    private static boolean secondaryDone;
    /**
     * Released once by onHomePageReady and never reset. After the first page arrives, getHomePage
     * returns without waiting even if homePage has since been cleared.
     */
    private static final CountDownLatch homePageLatch = new CountDownLatch(1);
    /**
     * Written by the page callbacks and by the latch path, and read by tasks running on executor
     * threads. Being volatile, each read sees the latest write.
     */
    private static volatile HomePageHost homePage;
    private static Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * In unlock mode this gate counts outstanding tasks. postTask queues work on it, and
     * computeInitFinished reads its started and complete state; it is built with the main-thread
     * handler.
     */
    private final TaskGate taskRunner = new TaskGate(mainHandler);

    /**
     * Attached to each splash image entry placed in the memory cache. It forwards the entry to the
     * CacheListener the ImageLoader currently holds and does nothing when none is set.
     */
    private static final com.taobao.phenix.cache.memory.h.a_2 memoryCacheListener = new com.taobao.phenix.cache.memory.h.a_2() {
        @Override
        public void a(com.taobao.phenix.cache.memory.h cacheEntry) {
            CacheListener listener = ImageLoader.getInstance().getListenerHolder().get();
            if(listener != null){
                listener.onCacheUpdate(cacheEntry);
            }
        }
    };

    /**
     * Tasks are registered under string names that the list builders later look up with getTask,
     * so the names in both places must match exactly.
     */
    public LauncherInitializer() {
        registerTask("InitMtop", new MtopInitTask());
        registerTask("InitHomeTemplate", new HomeTemplateTask());
        registerTask("InitHomeCache", new HomeCacheTask());
        registerTask("InitFeedsCache", new FeedsCacheTask());
        registerTask("InitFirstSplashImageCache", new SplashImageCacheTask());
        registerTask("InitMapEngine", new MapEngineInitTask());
    }

    /**
     * Package-level accessors for the nested task classes; each setter returns the value it
     * stores.
     */
    static CountDownLatch setInitLatch(CountDownLatch latch) {
        initLatch = latch;
        return latch;
    }

    static boolean setSecondaryDone(boolean done) {
        secondaryDone = done;
        return done;
    }

    static HomePageHost setHomePage(HomePageHost page) {
        homePage = page;
        return page;
    }

    static CountDownLatch getInitLatch() {
        return initLatch;
    }

    static boolean isSecondaryDone() {
        return secondaryDone;
    }

    static Application getApplication() {
        return application;
    }

    public static boolean isInitFinished() {
        return computeInitFinished();
    }

    static com.taobao.phenix.cache.memory.h.a_2 getMemoryCacheListener() {
        return memoryCacheListener;
    }

    public static LauncherInitializer getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Blocks until every latch-tracked task has counted down. It returns at once when no latch
     * exists, as in unlock mode, and it also returns early if the thread is interrupted.
     */
    public void awaitInitLatch() {
        try {
            System.currentTimeMillis();
            if (initLatch != null) {
                initLatch.await();
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Passes the runnable to the gate's whenComplete, so its timing follows the unlock-mode task
     * count rather than the latch.
     */
    public void postTask(Runnable runnable) {
        taskRunner.whenComplete(runnable);
    }

    /**
     * Stores the application, which MtopInitTask and SplashImageCacheTask read, so this must run
     * before the group executes. A channel process gets only InitMtop; the main process and every
     * other process get the full six-task list.
     */
    public InitTask createLauncherInit(Application app) {
        application = app;
        if (ProcessHelper.isMainProcess(app)) {
            return new SecondaryTaskGroup(createMainTaskList(), taskRunner);
        } else if (ProcessHelper.isChannelProcess(application)) {
            return new SecondaryTaskGroup(createMinimalTaskList(), taskRunner);
        } else {
            return new SecondaryTaskGroup(createMainTaskList(), taskRunner);
        }
    }

    /**
     * Publishes the page before releasing the latch, so any getHomePage call woken by the release
     * sees it.
     */
    public void onHomePageReady(HomePageHost page) {
        homePage = page;
        homePageLatch.countDown();
    }

    /**
     * Clears the page only when the removed page is the current one, so removing an older page
     * leaves a newer one in place.
     */
    public void onHomePageRemoved(HomePageHost page) {
        if (homePage == page) {
            homePage = null;
        }
    }

    /**
     * With no page yet, waits up to 400 ms when Env.debug is set and 200 ms otherwise, then
     * returns whatever is stored. The result may still be null, and an interrupt ends the wait
     * early.
     */
    public static HomePageHost getHomePage() {
        if (homePage == null) {
            try {
                homePageLatch.await(Env.debug ? 400 : 200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        return homePage;
    }

    /**
     * The list order is the submission order only; SecondaryTaskGroup submits each task
     * separately, so they may finish in any order.
     */
    private List<InitTask> createMainTaskList() {
        return new ArrayList<InitTask>() {
            {
                add(getTask("InitMtop"));
                add(getTask("InitHomeTemplate"));
                add(getTask("InitHomeCache"));
                add(getTask("InitFeedsCache"));
                add(getTask("InitFirstSplashImageCache"));
                add(getTask("InitMapEngine"));
            }
        };
    }

    private List<InitTask> createMinimalTaskList() {
        return new ArrayList<InitTask>() {
            {
                add(getTask("InitMtop"));
            }
        };
    }

    /**
     * The instance is built when the holder class is first initialized, which the JVM does once,
     * on the first getInstance call.
     */
    public static final class InstanceHolder {
        private static final LauncherInitializer instance = new LauncherInitializer();
        public static LauncherInitializer get() {
            return instance;
        }
    }

    public static class MtopInitTask extends InitTask {
        public MtopInitTask() {
            super("InitMtop");
        }

        @Override
        public void execute() {
            MtopBootstrap.init(getApplication());
        }
    }

    public static class HomeTemplateTask extends InitTask {
        public HomeTemplateTask() {
            super("InitHomeTemplate");
        }

        @Override
        public void execute() {
            // Both settings are comma-separated lists that are concatenated. For example, home
            // "a,b" and feeds "c" give [a, b, c].
            String homeSceneTypeList = ConfigCenter2.getInstance().getString("home", "homeSceneTypes", "");
            String feedsSceneTypeList = ConfigCenter2.getInstance().getString("home", "feedsSceneTypes", "");
            List<String> sceneTypes = new ArrayList<>();
            if (!TextUtils.isEmpty(homeSceneTypeList)) {
                sceneTypes.addAll(Arrays.asList(homeSceneTypeList.split(",")));
            }
            if (!TextUtils.isEmpty(feedsSceneTypeList)) {
                sceneTypes.addAll(Arrays.asList(feedsSceneTypeList.split(",")));
            }
            if (sceneTypes.isEmpty()) {
                return;
            }
            // Keep only scene types that resolve to a DX template
            List<Template> templates = new ArrayList<>();
            // Removing through the iterator keeps sceneTypes in step with templates, so the list
            // stored in BizDataStore holds only types backed by a DX template.
            Iterator<String> iterator = sceneTypes.iterator();
            while (iterator.hasNext()) {
                String sceneType = iterator.next();
                Template template = TemplateManager.getInstance().getTemplate("NEW_HOME_PAGE", sceneType);
                if (template != null && template.isDxTemplate()) {
                    templates.add(template);
                } else {
                    iterator.remove();
                }
            }
            // This may block for the getHomePage timeout. Without a page and its activity,
            // templates are neither stored nor prefetched.
            HomePageHost homePageInfo = getHomePage();
            if (homePageInfo == null || homePageInfo.getActivity() == null) {
                return;
            }
            BizDataStore.getInstance().putTemplates(homePageInfo.getActivity(), "NEW_HOME_PAGE", sceneTypes);
            Stopwatch.getInstance().mark("homepage template load success");
            // Built once and shared by every prefetch call in the loop below.
            ar mDxRenderOptions = new ar.a_2()
                    .d(0x00)
                    .e(1)
                    .a();
            HMDXPresenter presenter = HMDXPresenter.create(homePageInfo.getActivity(), "NEW_HOME_PAGE");
            for (Template template : templates) {
                DXTemplateItem dxTemplateItem = new DXTemplateItem();
                // 1L is passed as the default value when parsing the template's dxVersion string.
                dxTemplateItem.version = StringCodec.parseLongOr(template.dxVersion, 1L);
                dxTemplateItem.name = template.dxTemplateName;
                dxTemplateItem.templateUrl = template.dxFileUrl;
                presenter.getEngine().prefetchTemplate(homePageInfo.getActivity(), null, dxTemplateItem, 0x00000, mDxRenderOptions);
            }
        }
    }

    public static class HomeCacheTask extends InitTask {
        public HomeCacheTask() {
            super("InitHomeCache");
        }

        @Override
        public void execute() {
            // Cached home data is applied only when shop ids for the user's address are already
            // known.
            if (!TextUtils.isEmpty(com.ali.adapt.api.a_2.a().a(ILocationProvider.class).getShopIdsByUserAddr())) {
                // Only reached when the shop id string is non-empty; an empty cached payload ends
                // the task without touching the page.
                String data = com.ali.adapt.api.a_2.a().a(IHomePageProvider.class).getHomePageData();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // The data is parsed before the page lookup, so when no page registers in time the
                // parsed object is simply dropped.
                JSONObject homePageData = JSON.parseObject(data);
                HomePageHost homePageInfo = getHomePage();
                if (homePageInfo != null) {
                    homePageInfo.onDataLoaded(homePageData);
                }
            }
        }
    }

    public static class FeedsCacheTask extends InitTask {
        public FeedsCacheTask() {
            super("InitFeedsCache");
        }

        @Override
        public void execute() {
            // Cached feed params are applied only when shop ids for the user's address are
            // already known.
            if (!TextUtils.isEmpty(com.ali.adapt.api.a_2.a().a(ILocationProvider.class).getShopIdsByUserAddr())) {
                // Reads the cached first feeds page stored under the "homepage" group and the
                // "FeedsFirstPage" key.
                String data = HMCache.getInstance().getString("homepage", "FeedsFirstPage");
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject params = JSON.parseObject(data);
                HomePageHost homePageInfo = getHomePage();
                if (homePageInfo != null) {
                    homePageInfo.updateParams(params);
                }
            }
        }
    }

    public static class SplashImageCacheTask extends InitTask {
        public SplashImageCacheTask() {
            super("InitFirstSplashImageCache");
        }

        @Override
        public void execute() {
            List<SplashImageStore.SplashImage> urls = SplashImageStore.getInstance().getSplashImages();
            // Stops when there are fewer than four stored splash images, including none.
            if (CollectionUtils.isEmpty((Collection) urls) || urls.size() < 4) {
                return;
            }
            ImageLoader loader = ImageLoader.getInstance().init(getApplication());
            MemoryCache memoryCache = loader.getConfig().getMemoryCache();
            // The value 17 used here is also passed when each memory cache entry is built and
            // stored below.
            com.taobao.phenix.cache.disk.b diskCache = loader.getStorage().getDiskCacheSet().get(17);
            // Batches start only when diskCache.a returns true for the application.
            if (diskCache.a(getApplication())) {
                com.taobao.phenix.decode.a_2 decoder = new com.taobao.phenix.decode.a_2();
                // Warm the memory cache in four parallel batches
                int size = (urls.size() + 3) / 4;
                for (int i = 0; i < 4; i++) {
                    // A separate effectively-final copy of i is needed for the anonymous task to
                    // capture.
                    int batchIndex = i;
                    TaskExecutor.execute(new NamedTask("") {
                        @Override
                        public void run() {
                            loadImageBatch(diskCache, decoder, urls, batchIndex, size, loader, memoryCache);
                        }
                    });
                }
            }
        }

        private void loadImageBatch(com.taobao.phenix.cache.disk.b diskCache, com.taobao.phenix.decode.a_2 decoder,
                List<SplashImageStore.SplashImage> urls, int batchIndex, int batchSize, ImageLoader loader,
                MemoryCache<String, com.taobao.phenix.cache.memory.b> memoryCache) {
            // Batch 2 of 10 with size 3 gives from = 6 and to = min(9, 10) = 9.
            int from = batchIndex * batchSize;
            int to = Math.min(from + batchSize, urls.size());
            try {
                for (SplashImageStore.SplashImage image : urls.subList(from, to)) {
                    // isInitFinished is checked before the read, after the read, after the decode
                    // and before the cache put. Once startup completes, leftover warming is
                    // abandoned at the next check.
                    if (isInitFinished()) {
                        return;
                    }
                    com.taobao.phenix.request.b request = new com.taobao.phenix.request.b(image.url, null, loader.getContext());
                    // Width and height are set before the url, key and flags are read from the
                    // request, so those values are taken after sizing.
                    request.a(image.width);
                    request.b(image.height);
                    String resUrl = request.v();
                    String cacheKey = request.t();
                    int flags = request.w();
                    // A null reader means there is nothing on disk for this url and flags, so the
                    // image is skipped.
                    DiskCacheReader reader = diskCache.a(resUrl, flags);
                    if (reader != null && !isInitFinished()) {
                        DecodedImage decoded;
                        try {
                            // A decode exception skips only this image; the rest of the batch
                            // continues.
                            decoded = DecodedImage.decode(reader, null);
                        } catch (Exception ignored) {
                            continue;
                        }
                        if (decoded == null || isInitFinished()) {
                            continue;
                        }
                        // The target size is copied from the stored splash entry so the request
                        // carries the same dimensions used for the cache key.
                        ImageRequest imgRequest = new ImageRequest(decoded, image.url, 1, true, request.x().l());
                        imgRequest.targetWidth = image.width;
                        imgRequest.targetHeight = image.height;
                        imgRequest.typedValue = new TypedValue();
                        if (!imgRequest.getPolicy().isDisabled() && !isInitFinished()) {
                            // When a result arrives, it is wrapped in a cache entry carrying the
                            // shared listener. The put then happens inside a producer
                            // subscription, which skips it if startup has finished by then.
                            // Failures and cancellations are ignored.
                            decoder.a(new ResultConsumer<ImageResult, com.taobao.phenix.request.b>(request) {
                                @Override
                                public void onNewResult(ImageResult result, boolean isLast) {
                                    com.taobao.phenix.cache.memory.b cachedImage = new com.taobao.phenix.cache.memory.h(
                                            result.getBitmap(), result.getMeta(), cacheKey, resUrl, flags, 17)
                                            .a(getMemoryCacheListener());
                                    loader.getProducerFactory().getProducer().subscribe(new com.taobao.rxm.schedule.g(2, this, null) {
                                        @Override
                                        public void a(ImageContext context, com.taobao.rxm.schedule.f producerListener) {
                                            if (isInitFinished()) {
                                                return;
                                            }
                                            try {
                                                // A failed put is swallowed, so one bad entry does
                                                // not stop the callback chain.
                                                memoryCache.put(17, cacheKey, cachedImage);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable cause) {
                                }

                                @Override
                                public void onCancellation() {
                                }
                            }, true, imgRequest);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static class MapEngineInitTask extends InitTask {
        public MapEngineInitTask() {
            super("InitMapEngine");
        }

        @Override
        public void execute() {
            // The map engine is enabled for the given package prefix and a location refresh is
            // requested, both only when a location provider is registered.
            ILocationProvider locationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
            if (null != locationProvider) {
                MapEngineRegistry.enableAutoDiscovery(AppContextHolder.getContext(), "com.garroto.hippo.map.a.engine");
                locationProvider.refreshLocation();
            }
        }
    }

    public static class SecondaryTaskGroup extends InitTask {
        private final List<InitTask> tasks;
        private final TaskGate taskRunner;

        public SecondaryTaskGroup(List<InitTask> tasks, TaskGate taskRunner) {
            super("InitSecondaryTask");
            this.tasks = tasks;
            this.taskRunner = taskRunner;
            // In latch mode only the first group constructed creates the latch, sized to its own
            // task list; later groups reuse it.
            if (!RemoteConfig2.isUnlockInitEnabled() && getInitLatch() == null) {
                setInitLatch(new CountDownLatch(CollectionUtils.size(tasks)));
            }
        }

        @Override
        public void execute() {
            // In latch mode, the first call dispatches the tasks and later calls return without
            // doing anything.
            if (!RemoteConfig2.isUnlockInitEnabled()) {
                if (!isSecondaryDone()) {
                    setSecondaryDone(true);
                    dispatchAndSignal();
                }
                return;
            }
            // In unlock mode, a false result from setTaskCount stops execute before any task is
            // submitted.
            if (!this.taskRunner.setTaskCount(CollectionUtils.size(this.tasks))) {
                return;
            }
            try {
                if (CollectionUtils.isNotEmpty((Collection) this.tasks)) {
                    for (InitTask task : this.tasks) {
                        try {
                            TaskExecutor.submit(new NamedTask("InitSecondaryTask") {
                                @Override
                                public void run() {
                                    try {
                                        task.run();
                                    } catch (Exception e) {
                                        HMLog.error("launcher", "txd.secondaryInitBatch", task == null ? "task is null" : task.toString(), e);
                                    } finally {
                                        taskRunner.finishTask();
                                    }
                                }
                            });
                        } catch (RejectedExecutionException exception) {
                            this.taskRunner.finishTask();
                        }
                    }
                }
            } finally {
                // finishTask runs once per task, either in the worker's finally or on rejection,
                // and once more here when execute ends, even if the loop throws.
                this.taskRunner.finishTask();
            }
        }

        private void dispatchAndSignal() {
            if (CollectionUtils.isNotEmpty((Collection) tasks)) {
                // The latch is read once and captured by every submitted task, so each one counts
                // down the same instance.
                CountDownLatch latch = getInitLatch();
                for (InitTask task : tasks) {
                    TaskExecutor.submit(new NamedTask("InitSecondaryTask") {
                        @Override
                        public void run() {
                            try {
                                task.run();
                            } catch (Exception e) {
                                HMLog.error("launcher", "txd.secondaryInitBatch", task == null ? "task is null" : task.toString(), e);
                            } finally {
                                if (latch != null) {
                                    latch.countDown();
                                    // A task that sees the count at zero after counting down
                                    // clears the stored home page, which ends getHomePage's access
                                    // to it.
                                    if (latch.getCount() <= 0L) {
                                        setHomePage(null);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private static boolean computeInitFinished() {
        // In latch mode, startup counts as finished when no latch exists or its count has reached
        // zero.
        if (!RemoteConfig2.isUnlockInitEnabled()) {
            return initLatch == null || initLatch.getCount() <= 0L;
        }
        LauncherInitializer instance = LauncherInitializer.getInstance();
        TaskGate taskGate = instance.taskRunner;
        // In unlock mode, a gate that has not started also reports finished, so isInitFinished
        // returns true before any group executes.
        return !taskGate.isStarted() || taskGate.isComplete();
    }
}
