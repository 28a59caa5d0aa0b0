/*
 * Registers the app's startup initialization tasks by name and hands them to the launcher as one
 * combined task that runs them on background threads. The constructor registers tasks according to
 * the current process (channel, main or other), buildTaskList picks them in a fixed order, and
 * ConcurrentInitTask submits them to TaskExecutor while a shared TaskGate counts completions that
 * postTask callers wait on through whenComplete. The crash-reporter task stays out of that list
 * and runs as the follow-up on the calling thread; once the reporter is enabled it starts the ANR
 * task. Most methods first hand their arguments to a non-null $ipChange through ipc$dispatch and
 * run their own body only when it is null.
 */
package com.garroto.hippo.launcher.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.ali.user.mobile.coordinator.Coordinator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.alibaba.ip.server.InstantPatcher;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.OLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.extend.UTExtendSwitch;
import com.ut.mini.internal.UTTeamWork;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.device.DeviceKeyCallback;
import com.garroto.hippo.device.DeviceProfile;
import com.garroto.hippo.interaction.IInteractionProvider;
import com.garroto.hippo.interaction.InteractionCallback;
import com.garroto.hippo.interaction.InteractionListener;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavAbTestPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavAuthPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavBasePreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavCachePreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavDeepLinkPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavFlowPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavH5Preprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavLaunchPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavLoggingPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavLoginPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavMiniAppPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavPageStatePreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavRedirectPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavSchemePreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavSpmPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavTabPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavUtPreprocessor;
import com.garroto.hippo.launcher.init.nav.preprocessor.NavWebViewPreprocessor;
import com.garroto.hippo.launcher.init.remoteso.RemoteSoLoader;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.mtop.utils.MtopEnvUtils;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.nav.NavChainCallback;
import com.garroto.hippo.nav.NavInterceptorChain;
import com.garroto.hippo.push.IPushProvider;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.util.HMUltronUtil;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AsyncTaskExecutorInstaller;
import hema.location.ConfigCenter;
import hema.location.CrashListener;
import hema.location.DownloaderManager;
import hema.location.DynamicDeployManager;
import hema.location.FutureTaskExecutor;
import hema.location.ImageBootstrap;
import hema.location.MtopBootstrap;
import hema.location.NamedTask;
import hema.location.NativeLibUtils;
import hema.location.NavCallback;
import hema.location.NavFallback;
import hema.location.NavFallbackPreprocessor;
import hema.location.NavInterceptor;
import hema.location.NavMonitor;
import hema.location.ProcessHelper;
import hema.location.RedirectInterceptor;
import hema.location.RemoteConfig2;
import hema.location.SafeModeConfig;
import hema.location.SafeModeManager;
import com.ali.adapt.api.ServiceLocator;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.ThreadPools;
import hema.location.UtConfigProvider;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.StringUtils;

import org.json.JSONException;

/**
 * 启动初始化任务的注册与调度
 */
public class LaunchInitManager extends LaunchTask {
    /**
     * When non-null, each method that checks it returns the ipc$dispatch result instead of running
     * its own body; volatile so a value set on one thread is seen by the startup threads that read
     * it.
     */
    public static transient volatile IpChange $ipChange;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One gate shared by postTask and every ConcurrentInitTask this manager creates:
     * ConcurrentInitTask sets its count and calls finishTask, and postTask registers runnables
     * with whenComplete. It is built on a handler bound to the main looper.
     */
    private final TaskGate taskScheduler = new TaskGate(mainHandler);

    /**
     * Process-wide flag that CrashReporterInitTask reads and sets so reporter setup runs at most
     * once. It is set before the crash-count and device-model checks, so a run that stops early
     * still blocks every later attempt.
     */
    private static boolean crashReportInited = false;

    /**
     * Stores the flag and returns the stored value, so when the local body runs the result always
     * equals crashInit.
     */
    public static boolean setCrashReportInited(boolean crashInit) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("a821d370", new Object[]{new Boolean(crashInit)});
        } else {
            crashReportInited = crashInit;
            return crashReportInited;
        }
    }

    public static boolean isCrashReportInited() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("57a83ed", new Object[0]);
        } else {
            return crashReportInited;
        }
    }

    /**
     * Delegates to the holder, whose static field is created on first access, so the constructor
     * and its AppContextHolder.getApplication() read run lazily; the Application must be available
     * before the first call.
     */
    public static LaunchInitManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (LaunchInitManager) ipChange.ipc$dispatch("7e602dee", new Object[0]);
        } else {
            return LaunchInitManagerHolder.getInstance();
        }
    }

    public static final class LaunchInitManagerHolder {
        public static transient volatile IpChange $ipChange;
        /**
         * The JVM initializes the holder class once, so this single instance is created exactly
         * once and thread-safely when the holder is first used.
         */
        private static final LaunchInitManager instance = new LaunchInitManager();

        public static LaunchInitManager getInstance() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (LaunchInitManager) ipChange.ipc$dispatch("7e602dee", new Object[0]);
            } else {
                return instance;
            }
        }
    }

    // ------------------------------ 初始化任务 ------------------------------

    private List<InitTask> taskList;
    /**
     * Looked up in createLaunchTask and null outside the main process; it becomes the follow-up of
     * ConcurrentInitTask instead of being placed in taskList.
     */
    private InitTask crashReporterTask;


    /**
     * Registers tasks for later lookup with getTask. What gets registered depends on the process,
     * so a name skipped here cannot be found in that process. Push, user tracking, remote
     * configuration and security guard are registered in every process.
     */
    public LaunchInitManager() {
        Application application = AppContextHolder.getApplication();
        registerTask("InitPush", new PushInitTask(application));
        registerTask("InitUserTrack", new UserTrackInitTask(application));
        // Channel processes skip all five of these; they keep only push, user tracking, remote
        // configuration and security guard.
        if (!ProcessHelper.isChannelProcess(application)) {
            registerTask("InitSafeMode", new SafeModeInitTask(application));
            registerTask("InitPhenix", new PhenixInitTask());
            registerTask("InitPageNav", new PageNavInitTask());
            registerTask("InitAsyncTaskStep", new AsyncTaskStepInitTask());
            registerTask("InitDownloader", new DownloaderInitTask());
        }

        // Main-process-only tasks. InitCrashReporter is registered here but never added by
        // buildTaskList; createLaunchTask fetches it separately.
        if (ProcessHelper.isMainProcess(application)) {
            registerTask("InitDynamicX", new DynamicXInitTask());
            registerTask("InitInstantPatcher", new InstantPatcherInitTask());
            registerTask("InitHybridTask", new HybridTaskInitTask());
            registerTask("InitCrashReporter", new CrashReporterInitTask());

            // ANR monitoring is registered only when the remote switch allows it. It is in no task
            // list and is started from CrashReporterInitTask.initCrashReporter once the reporter
            // has been enabled.
            if (RemoteConfig2.isAnrCanaryInitEnabled()) {
                registerTask("InitANRCanary", new com.garroto.hippo.launcher.init.anr.AnrCanaryInitTask());
            }
        }

        registerTask("InitOrangeConfigCenter", new OrangeConfigInitTask(application));
        registerTask("InitSecurityGuard", new SecurityGuardInitTask());
    }

    /**
     * Builds the per-process task list on the first call and wraps it together with the crash task
     * and the shared gate.
     */
    @Override
    public InitTask createLaunchTask(Application application) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (InitTask) ipChange.ipc$dispatch("34c49841", new Object[]{this, application});
        } else {
            // The list and crash task are cached after the first call; later calls reuse them even
            // if given a different Application.
            if (taskList == null) {
                boolean mainProcess = ProcessHelper.isMainProcess(application);
                crashReporterTask = mainProcess ? getTask("InitCrashReporter") : null;
                taskList = buildTaskList(application, mainProcess);
            }
            // A new wrapper is made on every call, but ConcurrentInitTask's static started flag
            // lets only the first one ever run its tasks.
            return new ConcurrentInitTask(taskList, crashReporterTask, taskScheduler);
        }
    }

    /**
     * The order here is only the order of submission to the executor, so tasks can still overlap.
     * Example for a main process that is not a channel process: UserTrack, SafeMode, Phenix,
     * PageNav, AsyncTaskStep, Push, Downloader, DynamicX, InstantPatcher, HybridTask,
     * OrangeConfigCenter, SecurityGuard, twelve tasks in all.
     */
    private List<InitTask> buildTaskList(Application application, boolean isMainProcess) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (List) ipChange.ipc$dispatch("eb943e6a", new Object[]{this, application, new Boolean(isMainProcess)});
        } else {
            List<InitTask> tasks = new ArrayList<>();
            // Uses the same ProcessHelper checks as the constructor, so every name read here was
            // registered for that process. In a channel process push comes before user tracking;
            // elsewhere user tracking is first.
            if (ProcessHelper.isChannelProcess(application)) {
                tasks.add(getTask("InitPush"));
                tasks.add(getTask("InitUserTrack"));
            } else {
                tasks.add(getTask("InitUserTrack"));
                tasks.add(getTask("InitSafeMode"));
                tasks.add(getTask("InitPhenix"));
                tasks.add(getTask("InitPageNav"));
                tasks.add(getTask("InitAsyncTaskStep"));
                tasks.add(getTask("InitPush"));
                tasks.add(getTask("InitDownloader"));
            }
            if (isMainProcess) {
                tasks.add(getTask("InitDynamicX"));
                tasks.add(getTask("InitInstantPatcher"));
                tasks.add(getTask("InitHybridTask"));
            }
            // These two are registered in every process and are always appended last.
            tasks.add(getTask("InitOrangeConfigCenter"));
            tasks.add(getTask("InitSecurityGuard"));
            return tasks;
        }
    }

    /**
     * Queues the runnable on the shared TaskGate through whenComplete, the same gate whose count
     * ConcurrentInitTask sets and decrements.
     */
    @Override
    public void postTask(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("39112e6", new Object[]{this, runnable});
        } else {
            taskScheduler.whenComplete(runnable);
        }
    }

    /**
     * Returns true only when accessibility is enabled and touch exploration is also enabled; a
     * null context gives false. UserTrackInitTask uses it to tag analytics.
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("9e1d6464", new Object[]{context});
        } else {
            if (context == null) {
                return false;
            }

            AccessibilityManager accessibilityManager = (AccessibilityManager)
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean accessibilityEnabled = accessibilityManager.isEnabled();
            boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
            return accessibilityEnabled && touchExplorationEnabled;
        }
    }


    /**
     * Calls initializeAsync on the security guard initializer with the application; registered in
     * every process and submitted last.
     */
    public static class SecurityGuardInitTask extends InitTask { // 阿里聚安全
        public static transient volatile IpChange $ipChange;

        public SecurityGuardInitTask() {
            super("InitSecurityGuard");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                SecurityGuardManager.getInitializer()
                        .initializeAsync(AppContextHolder.getApplication());
            }
        }
    }

    /**
     * Main process only; calls HMUltronUtil.init.
     */
    public static class DynamicXInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public DynamicXInitTask() {
            super("InitDynamicX");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                HMUltronUtil.init();
            }
        }
    }

    /**
     * Creates an InstantPatcher on the application's base context, applies the patch, then
     * registers a listener for pushed interaction messages that carry a deploy URL. Any exception
     * from these steps is swallowed.
     */
    public static class InstantPatcherInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        /**
         * Public entry the listener uses; true only for a non-empty string that parses as a JSON
         * object with a top-level dynamicdeploy key.
         */
        public static boolean isDynamicDeployMessage(String msg) {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (boolean) ipChange.ipc$dispatch("f3a64c36", new Object[]{msg});
            } else {
                return hasDynamicDeployKey(msg);
            }
        }

        public InstantPatcherInitTask() {
            super("InitInstantPatcher");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                try {
                    InstantPatcher patcher = InstantPatcher.create(AppContextHolder.getApplication().getBaseContext());
                    patcher.applyPatch();
                    // Reached only when applyPatch returns normally; if it throws, the catch below
                    // skips registration.
                    registerInteractionListener();
                } catch (Exception e) {
                }
            }
        }

        private static void registerInteractionListener() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("5889b6a", new Object[0]);
            } else {
                try {
                    // Registers only when a provider is returned; a missing service or a lookup
                    // exception leaves startup unaffected.
                    IInteractionProvider provider = ServiceLocator.getInstance().getService(IInteractionProvider.class);
                    if (provider != null) {
                        provider.addInteractionListener(interactionListener);
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Uses org.json for the check, so malformed text or a JSON array yields false instead of
         * throwing. Example: {"dynamicdeploy":{"url":"x"}} gives true and {"other":1} gives false.
         */
        private static boolean hasDynamicDeployKey(String jsonStr) {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                return (boolean) ipChange.ipc$dispatch("3dd7e577", new Object[]{jsonStr});
            } else {
                if (TextUtils.isEmpty(jsonStr)) return false;

                try {
                    return new org.json.JSONObject(jsonStr).has("dynamicdeploy");
                } catch (JSONException e) {
                    return false;
                }
            }
        }

        /**
         * onMessage returns true to claim a message and false to leave it for other listeners.
         */
        private static final InteractionListener interactionListener = new InteractionListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onMessage(Context context, InteractionCallback callback, String msg) {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    return (boolean) ipChange.ipc$dispatch("6ce6899b", new Object[]{this, context, callback, msg});
                } else {
                    // The message is parsed twice: with org.json for the key check, then with
                    // fastjson to read the nested url. Any deploy message is claimed even when its
                    // url is blank and nothing is deployed; for example
                    // {"dynamicdeploy":{"url":""}} returns true without a deploy call.
                    if (InstantPatcherInitTask.isDynamicDeployMessage(msg)) {
                        if (StringUtils.isEmpty(msg)) {
                            return false;
                        }
                        JSONObject jsonObject = JSON.parseObject(msg);
                        if (jsonObject.containsKey("dynamicdeploy")) {
                            String fileUrl = jsonObject.getJSONObject("dynamicdeploy").getString("url");
                            if (StringUtils.isNotBlank(fileUrl)) {
                                DynamicDeployManager.getInstance().deploy(fileUrl);
                            }
                            return true;
                        }
                    }

                    return false;
                }
            }
        };
    }

    /**
     * Configures the remote configuration client (OrangeConfig) with app key, version, environment
     * and probe hosts, then initializes it with the application. Environment mapping: DAILY
     * becomes TEST, PREPARE stays PREPARE, and any other value is ONLINE.
     */
    public static class OrangeConfigInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;
        private final Application application;

        public OrangeConfigInitTask(Application application) {
            super("InitOrangeConfigCenter");
            this.application = application;
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                OConfig.Builder builder = new OConfig.Builder();
                builder.setAppKey(Env.getAppKey());
                builder.setAppVersion(Env.getAppVersion());
                OConstant.ENV env = Env.getEnvType() == Env.EnvType.DAILY
                        ? OConstant.ENV.TEST
                        : Env.getEnvType() == Env.EnvType.PREPARE
                        ? OConstant.ENV.PREPARE
                        : OConstant.ENV.ONLINE;
                builder.setEnv(env.getEnvMode());
                builder.setProbeHosts(MtopBootstrap.onlineDomains);
                // Set on the singleton before init is called with the built configuration.
                OrangeConfig.getInstance().setEnableDiffIndex(true);
                OrangeConfig.getInstance().init(application, builder.build());
                // Tlog output is turned off in every build; console printing is turned off only
                // when not a debug build, so debug builds keep the library's default printing.
                OLog.setUseTlog(false);

                if (!Env.isDebug()) {
                    OLog.setPrintLog(false);
                }
            }
        }
    }


    /**
     * Calls ImageBootstrap.initialize; registered for every process that is not a channel process.
     */
    public static class PhenixInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public PhenixInitTask() {
            super("InitPhenix");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                ImageBootstrap.initialize();
            }
        }
    }

    /**
     * Class.forName loads and initializes Coordinator, running its static initializer before
     * AsyncTaskExecutorInstaller.install. A missing class is caught and install still runs.
     */
    public static class AsyncTaskStepInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public AsyncTaskStepInitTask() {
            super("InitAsyncTaskStep");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                try {
                    Class.forName(Coordinator.class.getName());
                } catch (ClassNotFoundException e) {
                    if (Env.isDebug()) {
                    }
                }

                AsyncTaskExecutorInstaller.install();
            }
        }
    }

    /**
     * Builds the navigation preprocessor list and installs, through NavBuilder.setDefaults, one
     * interceptor and one fallback used by every navigation. Unlike the other tasks, its doExecute
     * has no $ipChange forwarding.
     */
    public static class PageNavInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public PageNavInitTask() {
            super("InitPageNav");
        }

        @Override
        public void doExecute() {
            // Both the async chain and the deprecated synchronous loop walk this list from first
            // to last, so position decides when each preprocessor sees the intent.
            final List<NavBuilder.NavInterceptor> preprocessors = new ArrayList<>();
            preprocessors.add(new NavDeepLinkPreprocessor());
            preprocessors.add(new NavLoginPreprocessor());
            preprocessors.add(new NavTabPreprocessor());
            // The redirect interceptor gets the IO executor; runInterceptor treats this type
            // specially on its timed path.
            preprocessors.add(new RedirectInterceptor(ThreadPools.getIoExecutor()));
            preprocessors.add(new NavH5Preprocessor());
            preprocessors.add(new NavSchemePreprocessor());
            preprocessors.add(new NavSpmPreprocessor());
            preprocessors.add(new NavAbTestPreprocessor());
            preprocessors.add(new NavLaunchPreprocessor());
            preprocessors.add(new NavFallbackPreprocessor());
            preprocessors.add(new NavFlowPreprocessor());
            preprocessors.add(new NavMiniAppPreprocessor());
            preprocessors.add(new NavWebViewPreprocessor());
            preprocessors.add(new NavPageStatePreprocessor());
            preprocessors.add(new NavCachePreprocessor());
            preprocessors.add(new NavAuthPreprocessor());
            preprocessors.add(new NavRedirectPreprocessor());
            preprocessors.add(new NavBasePreprocessor());
            preprocessors.add(new NavLoggingPreprocessor());
            preprocessors.add(new NavUtPreprocessor());

            // 按类名反射加载的可选预处理器，加载失败时忽略
            if (MtopEnvUtils.isTestPackage) {
                // Only in test packages; appended after all fixed entries, so it runs after
                // NavUtPreprocessor.
                try {
                    NavBuilder.NavInterceptor fortest = (NavBuilder.NavInterceptor) Class.forName("com.garroto.hippo.police.fortest.ForTestNavPreprocessor").getDeclaredConstructor().newInstance();
                    preprocessors.add(fortest);
                } catch (Throwable ignored) {
                }
            }
            // Always attempted; when the class loads it becomes the last entry. Any Throwable,
            // including a missing class or a ClassCastException, leaves the list unchanged.
            try {
                NavBuilder.NavInterceptor antispam = (NavBuilder.NavInterceptor) Class.forName("hm.dov").getDeclaredConstructor().newInstance();
                preprocessors.add(antispam);
            } catch (Throwable ignored) {
            }

            // The anonymous interceptor below captures both this chain and the preprocessors list,
            // so the async and sync paths share the same preprocessor instances.
            final NavInterceptorChain chain = new NavInterceptorChain(preprocessors);

            NavBuilder.setDefaults(
                    new NavInterceptor() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void processAsync(final Context context, String URI, Intent intent, final NavCallback callback) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("caa7389b", new Object[]{this, context, URI, intent, callback});
                            } else {
                                // Maps chain outcomes onto the callback: proceeding reports the
                                // possibly changed intent with intercepted=false, an interception
                                // reports it with true, and errors pass through unchanged. The URI
                                // argument is not used.
                                chain.execute(context, intent, new NavChainCallback() {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void onProceed(Intent newIntent) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange != null) {
                                            ipChange.ipc$dispatch("d8033c25", new Object[]{this, newIntent});
                                        } else {
                                            callback.onResult(newIntent, false);
                                        }
                                    }

                                    @Override
                                    public void onIntercepted(Intent newIntent) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange != null) {
                                            ipChange.ipc$dispatch("15320a6", new Object[]{this, newIntent});
                                        } else {
                                            callback.onResult(newIntent, true);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange != null) {
                                            ipChange.ipc$dispatch("dd91d31e", new Object[]{this, e});
                                        } else {
                                            callback.onError(e);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        @Deprecated
                        public boolean process(Context context, String URI, Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                return (boolean) ipChange.ipc$dispatch("425c5feb", new Object[]{this, context, URI, intent});
                            } else {
                                // Stops at the first preprocessor whose check returns false and
                                // returns true; returns false only when every entry lets the
                                // intent through. Example: if the third entry returns false,
                                // entries four onward are never called.
                                for (NavBuilder.NavInterceptor interceptor : preprocessors) {
                                    if (!runInterceptor(interceptor, context, intent)) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }

                        @Override
                        public boolean beforeNavigate(Context context, String URI, Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                return (boolean) ipChange.ipc$dispatch("c4a714ca", new Object[]{this, context, URI, intent});
                            } else {
                                // Both branches return false, so this hook only reports and never
                                // blocks navigation. The first branch matches an HMWebViewActivity
                                // target whose data URL starts with a fixed H5 prefix and records
                                // a failure alarm with code -3; every other navigation records a
                                // success and gets the oversized-extras check.
                                if (intent != null
                                        && !TextUtils.isEmpty(intent.getDataString())
                                        && intent.getComponent() != null
                                        && !TextUtils.isEmpty(intent.getComponent().getClassName())
                                        && intent.getComponent().getClassName().contains("HMWebViewActivity")
                                        && intent.getDataString().startsWith("https://h5.retail.example")) {
                                    String dataString = intent.getDataString();
                                    // Prefixes the top activity's class name so the alarm shows
                                    // where the navigation started, e.g. MainActivity-> followed
                                    // by the URL; without a top activity the bare URL is sent.
                                    Activity currentActivity = ActivityStack.getTopActivity();
                                    if (currentActivity != null) {
                                        dataString = currentActivity.getLocalClassName() + "->" + intent.getDataString();
                                    }
                                    AppMonitor.Alarm.commitFail("nav", "nav_status", dataString, "-3", "PAGE_TO_WEBVIEW");

                                    return false;
                                } else {
                                    AppMonitor.Alarm.commitSuccess("nav", "nav_status", intent.getDataString());
                                    reportOversizedIntent(context, intent);
                                    return false;
                                }
                            }
                        }

                        // Takes the timed path only when remote config
                        // hema_launcher/nav_redirect_anr_experiment equals "1" and the interceptor
                        // is a RedirectInterceptor; otherwise shouldHandle runs directly on the
                        // current thread. On the timed path the check runs on FutureTaskExecutor
                        // and the caller waits at most 1500 ms.
                        private boolean runInterceptor(final NavBuilder.NavInterceptor interceptor,
                                                       final Context context,
                                                       final Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                return (boolean) ipChange.ipc$dispatch("3e289f61", new Object[]{this, interceptor, context, intent});
                            } else {
                                if (TextUtils.equals(ConfigCenter.getConfig("hema_launcher",
                                        "nav_redirect_anr_experiment", "0"), "1")
                                        && interceptor instanceof RedirectInterceptor) {
                                    // Starts as true, so if the check throws, the wait is
                                    // interrupted or the 1500 ms run out, the intent is let
                                    // through.
                                    final boolean[] pass = {true};
                                    Future<?> future = FutureTaskExecutor.submit(new Runnable() {
                                        public static transient volatile IpChange $ipChange;

                                        @Override
                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (ipChange != null) {
                                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                            } else {
                                                pass[0] = interceptor.shouldHandle(context, intent);
                                            }
                                        }
                                    });
                                    try {
                                        future.get(1500, TimeUnit.MILLISECONDS);
                                    } catch (ExecutionException | InterruptedException e) {
                                    } catch (TimeoutException e) {
                                        // On timeout the URL is reported twice, as a NavMonitor
                                        // failure and as a custom tracking event, before the
                                        // current value of pass[0] is returned.
                                        Map<String, String> params = new HashMap<>();
                                        params.put("nav_url", intent.getDataString());
                                        NavMonitor.commitFail("nav", "nav_rewrite_timeout",
                                                "-1", "timeout", JSON.toJSONString(params));
                                        SpmTracker.create().setPageName("MODULE_NAV").setCustomKey("nav_rewrite_anr")
                                                .putParams(params).sendEvent("19999");
                                    }
                                    return pass[0];
                                } else {
                                    return interceptor.shouldHandle(context, intent);
                                }
                            }
                        }

                        // Skips unless remote switch hema_android_detail/isCheckLargeData is
                        // "true" (its default) and context, intent and extras are all present.
                        // Size is measured as the length of the extras' toString text, not in
                        // bytes.
                        private void reportOversizedIntent(Context context, Intent intent) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("9c9cc1d", new Object[]{this, context, intent});
                            } else {
                                if (!"true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "isCheckLargeData", "true")) || context == null || intent == null || intent.getExtras() == null) {
                                    return;
                                }
                                // 默认最大值50K
                                int maxSize = StringCodec.parseIntOr(
                                        OrangeConfig.getInstance().getConfig("hema_android_detail", "checkIntentMaxSize", String.valueOf(50 * 1024)),
                                        50 * 1024);
                                // Example with the default limit 51200 (50 * 1024): an extras
                                // string of 60000 characters is reported with dataSize 60000 and
                                // its first 5120 characters (maxSize / 10). Because dataSize
                                // exceeds maxSize, that end index stays within the text for any
                                // positive limit.
                                try {
                                    String extrasText = intent.getExtras().toString();
                                    int dataSize = extrasText.length();
                                    if (dataSize > maxSize) {
                                        Map<String, String> props = new HashMap<>();
                                        props.put("dataSize", String.valueOf(dataSize));
                                        props.put("context", context.toString());
                                        props.put("bundleStr", extrasText.substring(0, maxSize / 10));
                                        props.put("url", intent.getDataString());

                                        UtTracker.trackCustomEvent("Detail_custom", "toolargedata", 0L, props);
                                    }
                                } catch (Throwable e) {
                                    // bundle序列化异常暂不上报
                                }
                            }
                        }
                    },
                    new NavFallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onPageException(int type, String url) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("20f12ca5", new Object[]{this, new Integer(type), url});
                            } else {
                                // The toast appears only in debug builds; the alarm below is sent
                                // in every build.
                                if (Env.isDebug()) {
                                    DialogToast.show("Nav-onPageException: \n"
                                            + "type : " + type + ";\n" + "url :" + url);
                                }
                                // The page defaults to the raw URL and gets the top activity's
                                // class name as a prefix when one exists. Type -1 maps to
                                // PAGE_MISSING_ARGUMENTS and -2 to PAGE_CANT_FIND_TARGET; any
                                // other type is sent with an empty error text and its number as
                                // the code.
                                String page = url;
                                String err = "";
                                Activity curr = ActivityStack.getTopActivity();

                                if (curr != null) {
                                    page = curr.getLocalClassName() + "->" + url;
                                }
                                if (type == -1) {
                                    err = "PAGE_MISSING_ARGUMENTS";
                                } else if (type == -2) {
                                    err = "PAGE_CANT_FIND_TARGET";
                                }
                                AppMonitor.Alarm.commitFail("nav", "nav_status", page, String.valueOf(type), err);
                            }
                        }

                        @Override
                        public void onUrlRewrite(String oldUrl, String newUrl, String partternMatch) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("929ad046", new Object[]{this, oldUrl, newUrl, partternMatch});
                            } else {
                                // Sends the old URL, new URL and matched pattern as one JSON
                                // string in a success alarm; the keys are written exactly as
                                // spelled here.
                                JSONObject result = new JSONObject();
                                result.put("oldUrl", oldUrl);
                                result.put("newurl", newUrl);
                                result.put("patterMatch", partternMatch);
                                AppMonitor.Alarm.commitSuccess("nav", "nav_rewrite", result.toJSONString());
                            }
                        }
                    });
        }
    }

    /**
     * Calls DownloaderManager.setup and then init with the application; registered for every
     * process that is not a channel process.
     */
    public static class DownloaderInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public DownloaderInitTask() {
            super("InitDownloader");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                DownloaderManager.setup();
                DownloaderManager.init(AppContextHolder.getApplication());
            }
        }
    }

    /**
     * Enables crash reporting at most once per process, skipping processes with more than ten
     * recorded crashes and a fixed list of device models. When native libraries load from outside
     * the APK, the reporter's library is loaded first, now or asynchronously, before the reporter
     * is enabled.
     */
    public static class CrashReporterInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public CrashReporterInitTask() {
            super("InitCrashReporter");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                if (LaunchInitManager.isCrashReportInited()) {
                    return;
                }
                // Marked done before the checks below, so a run that stops at the crash count or
                // the model list still makes every later run return at once.
                LaunchInitManager.setCrashReportInited(true);
                // Example: a crash count of 11 skips setup, while 10 still proceeds.
                if (CrashListener.getCrashCount() > 10) {
                    return;
                }
                // The model is trimmed before matching; every name compares case-insensitively
                // except the OD10 prefix, which is case-sensitive. Example: " aosp_hammerhead"
                // matches after trimming and skips setup.
                if (!TextUtils.isEmpty(Build.MODEL)) {
                    String model = Build.MODEL;
                    model = model.trim();
                    if (model.equalsIgnoreCase("Trustlook")
                            || model.equalsIgnoreCase("aosp_hammerhead")
                            || model.startsWith("OD10")
                            || model.equalsIgnoreCase("Heart")
                            || model.equalsIgnoreCase("SKR-A0")
                            || model.equalsIgnoreCase("AWM-A0")
                    ) {
                        return;
                    }
                }
                // Without out-of-APK native libraries the reporter is enabled right away on this
                // thread.
                if (!NativeLibUtils.isOutOfApkSosEnabled()) {
                    initCrashReporter();
                    return;
                }
                // Stale checksum cache entries are cleared before the loader is built and asked
                // whether the library is ready.
                NativeLibUtils.cleanStaleSoMd5Cache();
                RemoteSoLoader remoteSoLoader = RemoteSoLoader.newBuilder()
                        .setNick("crash_report")
                        .setSoName("libcrashsdk.so")
                        .build();
                // When ready, the library is loaded synchronously and the reporter enabled here;
                // otherwise loadAsync is started and onLoaded enables the reporter later, after
                // this method has returned.
                if (remoteSoLoader.isReady()) {
                    remoteSoLoader.load();
                    initCrashReporter();
                } else {
                    // so 就绪后再初始化崩溃上报
                    remoteSoLoader.loadAsync(new RemoteSoLoader.RemoteSoLoadListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onLoaded() {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                            } else {
                                runInitTask(CrashReporterInitTask.this);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Static bridge the anonymous load listener uses to call the private initCrashReporter on
         * the outer task instance.
         */
        public static void runInitTask(CrashReporterInitTask crashReporterInitTask) {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("44b98509", new Object[]{crashReporterInitTask});
            } else {
                crashReporterInitTask.initCrashReporter();
            }
        }

        /**
         * Builds the reporter configuration (system log dump, ANR catching on the main thread
         * only, all-thread dump, deduplication off, host override), enables the reporter with app
         * key, version, ttid and the login nick, then attaches CrashListener. The ANR task runs
         * afterwards on this same thread, and only if enabling did not throw.
         */
        private void initCrashReporter() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            } else {
                ReporterConfigure configure = new ReporterConfigure();
                configure.setEnableDumpSysLog(true);
                configure.setEnableCatchANRException(true);
                configure.setEnableANRMainThreadOnly(true);
                configure.setEnableDumpAllThread(true);
                configure.enableDeduplication = false;
                configure.adashxServerHost = "h-adashx.ut.retail.example";

                try {
                    MotuCrashReporter.getInstance().changeHost("h-adashx.ut.retail.example");
                    MotuCrashReporter.getInstance()
                            .enable(AppContextHolder.getApplication(),
                                    "YOUR_CRASH_REPORTER_APP_ID",
                                    Env.getAppKey(),
                                    Env.getAppVersion(),
                                    Env.getTtid(),
                                    HMLogin.getNick(),
                                    configure);
                    MotuCrashReporter.getInstance().setCrashCaughtListener(CrashListener.getInstance());

                    // 崩溃上报启用后再启动 ANR 监控
                    InitTask anrTask = LaunchInitManager.getInstance().getTask("InitANRCanary");
                    // Null when the constructor did not register InitANRCanary, so ANR monitoring
                    // is then skipped.
                    if (anrTask != null) {
                        anrTask.execute();
                    }
                } catch (Exception e) {
                    if (Env.isDebug()) {
                    }
                }
            }
        }
    }

    /**
     * Returns early when no Application was passed; otherwise the push provider's init is called
     * if a provider is returned, and any exception is swallowed.
     */
    public static class PushInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;
        private final Application application;

        public PushInitTask(Application application) {
            super("InitPush");
            this.application = application;
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                if (application == null) return;

                try {
                    IPushProvider provider = ServiceLocator.getInstance().getService(IPushProvider.class);
                    if (provider != null) {
                        provider.init();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Configures analytics: debug builds set AppMonitor sampling to 10000; background upload is
     * closed, the tlog extension and IPv6 detection are turned off, Tnet IPv4/IPv6 and HTTPS hosts
     * are set, automatic page tracking is disabled, and the application is registered with
     * UtConfigProvider. An exception at any step silently skips the remaining steps.
     */
    public static class UserTrackInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;
        private final Application application;

        public UserTrackInitTask(Application application) {
            super("InitUserTrack");
            this.application = application;
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                try {
                    if (Env.isDebug())
                        AppMonitor.setSampling(10000);

                    UTExtendSwitch.bCloseUploadOnBackground = true;
                    UTExtendSwitch.bTlogExtend = false;

                    UTExtendSwitch.bDetectIpv6 = false;
                    UTTeamWork.getInstance().setHostPort4TnetIpv6(application, "v6-adashx.ut.retail.example", 443);
                    UTTeamWork.getInstance().setHostPort4Tnet(application, "adashx.ut.retail.example", 443);
                    UTTeamWork.getInstance().setHost4Https(application, "h-adashx.ut.retail.example");

                    UTAnalytics.getInstance().turnOffAutoPageTrack();
                    UTAnalytics.getInstance().setAppApplicationInstance(application, new UtConfigProvider());
                    UTTeamWork.getInstance().turnOffRealTimeDebug();

                    // The accessibility check uses AppContextHolder's application rather than the
                    // stored field.
                    if (isAccessibilityEnabled(AppContextHolder.getApplication())) {
                        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("x-a-o", "VoiceOverOpen");
                    }

                    // The device key arrives through a callback and is stored as a global tracking
                    // property only when non-empty, so a null or empty key leaves it unset.
                    DeviceProfile.requestDeviceKey(new DeviceKeyCallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onDeviceKey(String key) {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("f3a64c32", new Object[]{this, key});
                            } else {
                                if (!TextUtils.isEmpty(key)) {
                                    UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("oaid", key);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds a SafeModeConfig from the application, app version and ttid, passes it to
     * SafeModeManager.init and calls start on the result.
     */
    public static class SafeModeInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public Application application;

        public SafeModeInitTask(Application application) {
            super("InitSafeMode");
            this.application = application;
        }

        @Override
        public void doExecute() {

            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                SafeModeManager.getInstance().init(new SafeModeConfig(this.application,
                        Env.getAppVersion(), Env.getTtid(), true))
                        .start();
            }
        }
    }

    /**
     * Main process only. When the chained call returns a non-null IHybridProvider it is
     * initialized with the application; a null result is skipped.
     */
    public static class HybridTaskInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public HybridTaskInitTask() {
            super("InitHybridTask");
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                IHybridProvider provider = com.ali.adapt.api.a.a().a(IHybridProvider.class);
                if (provider != null) provider.init(AppContextHolder.getApplication());
            }
        }
    }

    /**
     * Runs the task list once per process on TaskExecutor, either blocking until every task ends
     * or, when the unlock switch is on, returning after submission while TaskGate tracks
     * completion. In both modes followUpTask, the crash reporter in the main process, runs on the
     * calling thread after all tasks are submitted.
     */
    public static class ConcurrentInitTask extends InitTask {
        public static transient volatile IpChange $ipChange;
        /**
         * Set only by runTasksAndWait, after every task has finished.
         */
        private static volatile boolean initialized = false;

        /**
         * Static and shared by every instance: createLaunchTask returns a new wrapper each call,
         * but only the first doExecute among them gets past the compareAndSet.
         */
        private static final AtomicBoolean started = new AtomicBoolean(false);
        private final List<InitTask> tasks;
        private final InitTask followUpTask;
        private final TaskGate executor;

        public ConcurrentInitTask(List<InitTask> tasks, InitTask followUpTask, TaskGate taskScheduler) {
            super("ConcurrentSyncTask");
            this.tasks = tasks;
            this.followUpTask = followUpTask;
            this.executor = taskScheduler;
        }

        @Override
        public void doExecute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                // 只允许执行一次
                if (!started.compareAndSet(false, true)) {
                    return;
                }

                // Switch off selects the blocking path; switch on selects the gate-based path
                // below.
                if (!RemoteConfig2.isUnlockInitEnabled()) {
                    // 阻塞等待全部任务完成
                    runTasksAndWait();
                    return;
                }

                // If the gate refuses the count, no task runs, and since started is already true
                // no later call retries.
                if (!executor.setTaskCount(tasks.size())) return;
                try {
                    // Each task reaches finishTask exactly once, in finally after running or in
                    // the rejection catch, so a thrown exception or a full executor still counts
                    // it as done.
                    for (final InitTask task : tasks) {
                        try {
                            TaskExecutor.submit(new NamedTask("CoreInitTask") {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange != null) {
                                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                    } else {
                                        try {
                                            task.execute();
                                        } catch (Exception e) {
                                            // A failing task is logged with its toString and does
                                            // not stop the others.
                                            HMLog.e("launcher", "txd.coreInitBatch",
                                                    task == null ? "task is null" : task.toString(), e);
                                        } finally {
                                            executor.finishTask();
                                        }
                                    }
                                }
                            });
                        } catch (RejectedExecutionException e) {
                            executor.finishTask();
                        }
                    }
                    // The follow-up runs on the caller's thread while the submitted tasks may
                    // still be running.
                    if (followUpTask != null) {
                        followUpTask.execute();
                    }
                } finally {
                    // The caller's own finishTask, made after submission and the follow-up, and in
                    // finally so it still happens if either throws.
                    executor.finishTask();
                }
            }
        }

        /**
         * Blocks the calling thread until every submitted run has counted down the latch; each run
         * counts down in finally, so a task that throws still releases it. The follow-up runs
         * before the wait, so it overlaps the tasks. An interrupt ends the wait early and leaves
         * initialized false.
         */
        private void runTasksAndWait() {
            IpChange ipChange = $ipChange;
            if (ipChange != null) {
                ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            } else {
                // One count per task: with twelve tasks the latch starts at 12 and await returns
                // after the twelfth countDown; an empty list gives a count of 0 and await returns
                // at once.
                CountDownLatch latch = new CountDownLatch(tasks.size());
                for (final InitTask task : tasks) {
                    TaskExecutor.submit(new NamedTask("") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            } else {
                                try {
                                    task.execute();
                                } finally {
                                    latch.countDown();
                                }
                            }
                        }
                    });
                }
                if (followUpTask != null) {
                    followUpTask.execute();
                }
                try {
                    latch.await();
                    initialized = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
