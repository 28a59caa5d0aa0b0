/*
 * Runs the app's startup work as a set of named initialization tasks and lets other code wait for
 * that work to finish. The singleton registers every task under a name when it is built.
 * prepareTasks stores the Application and wraps a process-specific task list in an AsyncTask2.
 * AsyncTask2 starts the tasks in list order, then runs process setup and a signature check, then
 * marks startup done. A remote flag chooses how completion is signalled: either a TaskGate bound
 * to the main looper, or the static initLatch together with the initDone flag. runAfterAsyncInit
 * waits on whichever signal is active and then posts the caller's callback.
 */
package com.garroto.hippo.launcher.init;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobsec.privacydoublelist.PrivacyDoubleList;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.android.alibaba.ip.runtime.IpChange;
import com.koubei.android.mist.provider.HMDynamicConfig;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.login4android.login.LoginController;
import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.base.track.monitor.MonitorInitializer;
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.device.DeviceProfile;
import com.garroto.hippo.launcher.init.anr.AnrStatisticTask;
import com.garroto.hippo.launcher.init.remoteso.RemoteSoPrepareManager;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.redirect.RedirectEngine;
import com.garroto.hippo.smartengine.HMSmartEngineClient;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AppLinkHandler;
import hema.location.AusConfigRegistry;
import hema.location.AusEnvSelector;
import hema.location.AusInterceptor;
import hema.location.ConfigCenter;
import hema.location.ConfigCenter2;
import hema.location.CollectionUtils;
import hema.location.NamedTask;
import hema.location.NativeLibUtils;
import hema.location.ProcessHelper;
import hema.location.ProcessInitializer;
import hema.location.RemoteConfig2;
import hema.location.TaskExecutor;
import hema.location.ThreadPoolOptimizer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

/**
 * Holds the shared startup state and the task registry. The constructor fills the registry, so
 * getTask lookups in the list builders only succeed for names registered in registerTasks.
 */
public class AppInitializer extends LaunchTask {
    /**
     * When this field is non-null, each method forwards its call through ipc$dispatch and skips
     * its own body. The nested classes carry the same field and follow the same pattern.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Single-count latch. In the code here it is counted down only at the end of runSynchronously,
     * and only runAfterInitOrWait awaits it, with a 5 second limit.
     */
    private static final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Set by prepareTasks. Until then getApplication returns null, so tasks that read it must not
     * start before prepareTasks has run.
     */
    private static Application application;
    /**
     * Written from whichever thread runs AsyncTask2 and read from other threads. It is volatile so
     * readers see the update without extra locking.
     */
    private static volatile boolean initDone = false;
    /**
     * Completion gate shared with the AsyncTask2 that prepareTasks creates. It lets
     * runAfterAsyncInit see when that batch has finished.
     */
    private final TaskGate taskDispatcher;

    /**
     * Lazy holder: the JVM initializes this class, and so builds INSTANCE, only on the first
     * getInstance call. Class initialization guarantees that happens once, even when several
     * threads call at the same time.
     */
    public static final class InstanceHolder {
        public static transient volatile IpChange $ipChange;
        /**
         * Building the instance runs the constructor, which creates the gate and registers every
         * task.
         */
        private static final AppInitializer INSTANCE = new AppInitializer();

        public static AppInitializer getInstance() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (AppInitializer) ipChange.ipc$dispatch("7e602dcf", new Object[0]);
            }
            return INSTANCE;
        }
    }

    /**
     * Creates the gate on a main-looper Handler before registering tasks, so both are in place
     * before any list builder calls getTask.
     */
    public AppInitializer() {
        this.taskDispatcher = new TaskGate(new Handler(Looper.getMainLooper()));
        registerTasks();
    }

    /**
     * Delegates to the holder, so every caller gets the same lazily built instance.
     */
    public static AppInitializer getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AppInitializer) ipChange.ipc$dispatch("7e602dcf", new Object[0]);
        }
        return InstanceHolder.getInstance();
    }

    /**
     * Exposes the latch so nested task classes and callers can await or count down the same
     * object.
     */
    public static CountDownLatch getInitLatch() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CountDownLatch) ipChange.ipc$dispatch("1269ac51", new Object[0]);
        }
        return initLatch;
    }

    /**
     * Reports the flag set at the end of either AsyncTask2 path. It stays false until a batch has
     * finished.
     */
    public boolean isInitDone() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? initDone : ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
    }

    public static Application getApplication() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? application : (Application) ipChange.ipc$dispatch("9e618a3b", new Object[0]);
    }

    /**
     * Static accessor taking the instance explicitly. The posted registration task inside
     * runAfterAsyncInit uses it to reach the gate.
     */
    public static TaskGate getTaskDispatcher(AppInitializer appInitializer) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? appInitializer.taskDispatcher : (TaskGate) ipChange.ipc$dispatch("55ebbd88", new Object[]{appInitializer});
    }

    /**
     * Returns its argument unchanged, so a call can be used inline as a value.
     */
    public static boolean setInitDone(boolean done) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            initDone = done;
            return done;
        }
        return ((Boolean) ipChange.ipc$dispatch("a821d370", new Object[]{new Boolean(done)})).booleanValue();
    }

    /**
     * Maps each task name to a task instance. The names must match the strings the list builders
     * pass to getTask exactly.
     */
    public void registerTasks() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        registerTask("InitStartupOrangeConfig", new StartupOrangeConfigTask());
        registerTask("InitBuzz", new BuzzTask());
        registerTask("InitAVFSAdapter", new AvfsAdapterTask());
        registerTask("InitLogin", new LoginTask());
        registerTask("InitRewrite", new RewriteTask());
        registerTask("InitAUS", new AusTask());
        registerTask("InitAbTestTask", new AbTestTask());
        registerTask("InitHMDeviceInfoTask", new DeviceInfoTask());
        registerTask("InitPatronsTask", new PatronsTask());
        registerTask("InitUTMonitor", new UtMonitorTask());
        registerTask("InitLocation", new LocationTask());
        registerTask("InitAppLink", new AppLinkTask());
        registerTask("InitDynamicUpdate", new DynamicUpdateTask());
        registerTask("InitSoLoaderTask", new SoLoaderTask());
        // The ANR statistic task is registered only when the remote flag is on. buildMainTaskList
        // checks the same flag before asking for it.
        if (RemoteConfig2.isAnrCanaryInitEnabled()) {
            registerTask("InitANRCanaryStatistic", new AnrStatisticTask());
        }
        // The Civita task exists only in debug builds, matching the debug check in
        // buildMainTaskList.
        if (Env.isDebug()) {
            registerTask("InitCivitaTask", new CivitaTask());
        }
    }

    /**
     * Chooses the task list by process: the main process gets the full list, a channel process
     * gets the light list, and any other process also gets the full list. For example, a process
     * that is neither main nor channel falls through to the last return and still builds
     * buildMainTaskList.
     */
    public InitTask prepareTasks(Application app) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (InitTask) ipChange.ipc$dispatch("34c49841", new Object[]{this, app});
        }
        // Stored first because the process checks below and every task's getApplication call
        // depend on it.
        application = app;
        if (ProcessHelper.isMainProcess(app)) {
            return new AsyncTask2(buildMainTaskList(), this.taskDispatcher);
        }
        if (ProcessHelper.isChannelProcess(application)) {
            return new AsyncTask2(buildLightTaskList(), this.taskDispatcher);
        }
        return new AsyncTask2(buildMainTaskList(), this.taskDispatcher);
    }

    /**
     * Builds the full list. AsyncTask2 starts tasks in this order, not in the registration order:
     * config and Buzz come first, then location before login.
     */
    private List<InitTask> buildMainTaskList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("d0410f19", new Object[]{this});
        }
        List<InitTask> tasks = new ArrayList<>();
        tasks.add(getTask("InitStartupOrangeConfig"));
        tasks.add(getTask("InitBuzz"));
        tasks.add(getTask("InitLocation"));
        tasks.add(getTask("InitLogin"));
        tasks.add(getTask("InitAbTestTask"));
        tasks.add(getTask("InitHMDeviceInfoTask"));
        tasks.add(getTask("InitAVFSAdapter"));
        tasks.add(getTask("InitRewrite"));
        tasks.add(getTask("InitAUS"));
        tasks.add(getTask("InitPatronsTask"));
        // Kept in step with the debug-only registration, so this lookup only happens when the task
        // is registered.
        if (Env.isDebug()) {
            tasks.add(getTask("InitCivitaTask"));
        }
        tasks.add(getTask("InitUTMonitor"));
        tasks.add(getTask("InitAppLink"));
        tasks.add(getTask("InitDynamicUpdate"));
        tasks.add(getTask("InitSoLoaderTask"));
        // The extra main-process check matters because prepareTasks also hands this list to
        // processes that are neither main nor channel. Those processes skip the ANR task even when
        // the flag is on.
        if (RemoteConfig2.isAnrCanaryInitEnabled() && ProcessHelper.isMainProcess(application)) {
            tasks.add(getTask("InitANRCanaryStatistic"));
        }
        return tasks;
    }

    /**
     * Reduced list for channel processes: startup config, AVFS adapter, Patrons and native-library
     * preparation, in that order.
     */
    private List<InitTask> buildLightTaskList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("b7e2e578", new Object[]{this});
        }
        List<InitTask> tasks = new ArrayList<>();
        tasks.add(getTask("InitStartupOrangeConfig"));
        tasks.add(getTask("InitAVFSAdapter"));
        tasks.add(getTask("InitPatronsTask"));
        tasks.add(getTask("InitSoLoaderTask"));
        return tasks;
    }

    /**
     * Runs a callback once startup is done, using whichever completion signal the remote unlock
     * flag selects. The callback is always delivered through TaskExecutor, not run on the caller's
     * stack.
     */
    public void runAfterAsyncInit(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("39112e6", new Object[]{this, runnable});
            return;
        }

        // With the flag off, completion is tracked through initDone and the latch instead of the
        // gate.
        if (!RemoteConfig2.isUnlockInitEnabled()) {
            runAfterInitOrWait(runnable);
        } else if (runnable == null) {
            throw new IllegalArgumentException("\u5b8c\u6210\u56de\u8c03\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (this.taskDispatcher.isComplete()) {
            TaskExecutor.postTask(new NamedTask("runAfterAsyncInit-immediate") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    // Runtime exceptions thrown by the callback are swallowed so they do not
                    // escape into the executor.
                    try {
                        runnable.run();
                    } catch (RuntimeException ignored) {
                    }
                }
            });
        } else {
            // Runs the callback at most once: on completion or after the timeout, whichever comes first.
            AtomicBoolean executed = new AtomicBoolean(false);
            // Shared by the completion hook and the timeout. For example, if the gate completes
            // after 3 seconds, runOnce flips executed and runs the callback; at 5 seconds the
            // timeout sees executed true and does nothing.
            Runnable runOnce = new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    if (executed.compareAndSet(false, true)) {
                        try {
                            runnable.run();
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            };
            // Registers the hook from a posted task instead of on the caller's thread, so the gate
            // is only touched from inside TaskExecutor.
            TaskExecutor.postTask(new NamedTask("runAfterAsyncInit-register") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    // Hooks runOnce onto completion. The check after it skips scheduling a timeout
                    // when the callback has already run by the time this returns.
                    getTaskDispatcher(AppInitializer.this).whenComplete(runOnce);
                    if (!executed.get()) {
                        // Fallback after 5000 ms, so the callback still runs if the gate never
                        // completes.
                        TaskExecutor.postTaskDelayed(new NamedTask("runAfterAsyncInit-timeout") {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange != null && (ipChange instanceof IpChange)) {
                                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                    return;
                                }

                                // Checked here and again inside runOnce's compareAndSet, so a
                                // completion racing with the timeout still runs the callback only
                                // once.
                                if (!executed.get()) {
                                    runOnce.run();
                                }
                            }
                        }, 5000L);
                    }
                }
            });
        }
    }

    /**
     * Latch-based waiting used when the unlock flag is off. If initDone is already set, the
     * callback is posted at once. Otherwise a worker waits on the latch for at most 5 seconds and
     * then posts the callback either way.
     */
    private void runAfterInitOrWait(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("87c15fe7", new Object[]{this, runnable});
        } else if (initDone) {
            TaskExecutor.postTask(new NamedTask("runAfterAsyncInit-immediate") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    runnable.run();
                }
            });
        } else {
            TaskExecutor.execute(new NamedTask("runAfterAsyncInit-await") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    try {
                        // The boolean result of await is ignored and interrupts are swallowed. For
                        // example, if startup takes 8 seconds, the callback is posted after about
                        // 5, while initDone is still false.
                        AppInitializer.getInitLatch().await(5L, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    // Goes back through postTask, so the callback is delivered the same way as on
                    // the immediate path instead of on the waiting worker thread.
                    TaskExecutor.postTask(new NamedTask("runAfterAsyncInit-run") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && (ipChange instanceof IpChange)) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                return;
                            }

                            runnable.run();
                        }
                    });
                }
            });
        }
    }

    /**
     * First task in both lists. It sets up the thread-pool optimizer and then registers the Orange
     * listener behind RemoteConfig2.
     */
    public static class StartupOrangeConfigTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public StartupOrangeConfigTask() {
            super("InitStartupOrangeConfig");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            ThreadPoolOptimizer.getInstance().init();
            RemoteConfig2.registerOrangeListener();
        }
    }

    /**
     * Initializes the Buzz component only when a non-null IBuzzProvider is returned for that
     * interface. Otherwise the task does nothing.
     */
    public static class BuzzTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public BuzzTask() {
            super("InitBuzz");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            IBuzzProvider buzzProvider = com.ali.adapt.api.a_2.a().a(IBuzzProvider.class);
            if (buzzProvider != null) {
                buzzProvider.init();
            }
        }
    }

    /**
     * Passes the stored Application along, so it relies on prepareTasks having set it before the
     * batch runs.
     */
    public static class AvfsAdapterTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public AvfsAdapterTask() {
            super("InitAVFSAdapter");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            com.taobao.alivfsadapter.b.a().a(AppInitializer.getApplication());
        }
    }

    /**
     * Sets up login: initializes HMLogin, registers a listener that keeps session and token state
     * in step with login changes, and then schedules the login attempt.
     */
    public static class LoginTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public LoginTask() {
            super("InitLogin");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            // Initialization and listener registration both happen before the delayed startLogin,
            // so the first login result reaches the listener.
            HMLogin.init(AppInitializer.getApplication());
            HMLogin.addLoginCallback(new LoginListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onSuccess() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("d0e393ab", new Object[]{this});
                    } else {
                        // Passes the session id, ecode and user id, as a string, to the Mtop
                        // instance for this application.
                        Mtop.instance(AppInitializer.getApplication())
                            .registerSessionInfo(HMLogin.getSid(), HMLogin.getEcode(), String.valueOf(HMLogin.getUserId()));
                        // Tags crash reports with the logged-in nick.
                        MotuCrashReporter.getInstance().setUserNick(HMLogin.getNick());
                        ILocationProvider provider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
                        if (provider != null) {
                            String.valueOf(HMLogin.getUserId());
                        }

                        // Fetches the token on an executor thread instead of inside the login
                        // callback.
                        TaskExecutor.execute(new NamedTask("getNewHavanaToken") {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange != null && (ipChange instanceof IpChange)) {
                                    ipChange.ipc$dispatch("5c510192", new Object[]{this});
                                    return;
                                }

                                LoginController.getInstance().applyTokenWithRemoteBiz(0, String.valueOf(HMLogin.getUserId()), new InternalTokenCallback() {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void onSucess(String token) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange != null && (ipChange instanceof IpChange)) {
                                            ipChange.ipc$dispatch("8ef46cb4", new Object[]{this, token});
                                        } else if (!TextUtils.isEmpty(token)) {
                                            AppContextHolder.havanaToken = token;
                                        }
                                    }

                                    @Override
                                    public void onFail(String errorCode, String errorMessage) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange != null && (ipChange instanceof IpChange)) {
                                            ipChange.ipc$dispatch("f2f5f2b8", new Object[]{this, errorCode, errorMessage});
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onLogout() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("a9512450", new Object[]{this});
                        return;
                    }

                    // On logout, ends the Mtop session and resets havanaToken, undoing what
                    // onSuccess set up.
                    Mtop.instance(AppInitializer.getApplication()).logout();
                    com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
                    AppContextHolder.havanaToken = "";
                }

                // isInLogin, onCancel and onFailed do nothing here beyond the forwarding check.
                @Override
                public void isInLogin() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        return;
                    }
                    ipChange.ipc$dispatch("c6364041", new Object[]{this});
                }

                @Override
                public void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        return;
                    }
                    ipChange.ipc$dispatch("379d4540", new Object[]{this});
                }

                @Override
                public void onFailed() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        return;
                    }
                    ipChange.ipc$dispatch("e8bb1183", new Object[]{this});
                }
            });

            // Delays the login start by 2000 ms in the PREPARE environment and 50 ms in any other,
            // so it runs after this task has returned.
            TaskExecutor.executeDelayed(new NamedTask("InitLoginJob") {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    HMLogin.startLogin(null);
                }
            }, Env.getEnvType() == Env.EnvType.PREPARE ? 2000L : 50L);
        }
    }

    /**
     * Loads URL rewrite rules into RedirectEngine and reloads them each time the Orange namespace
     * hema_url_rewrite changes.
     */
    public static class RewriteTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public RewriteTask() {
            super("InitRewrite");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            // Applies the current rules before registering the listener, so redirects work even if
            // no update ever arrives.
            applyRewriteRules();
            OrangeConfig.getInstance().registerListener(new String[]{"hema_url_rewrite"}, new com.taobao.orange.f() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onConfigUpdate(String namespace, boolean fromCache) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("9458c0f9", new Object[]{this, namespace, new Boolean(fromCache)});
                    } else {
                        refreshRewriteConfig(RewriteTask.this);
                    }
                }
            });
        }

        /**
         * Static bridge that lets the anonymous listener call the private applyRewriteRules on the
         * owning task.
         */
        public static void refreshRewriteConfig(RewriteTask rewriteTask) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                rewriteTask.applyRewriteRules();
            } else {
                ipChange.ipc$dispatch("43093820", new Object[]{rewriteTask});
            }
        }

        // Uses the remote rewrite rules when present, otherwise the built-in defaults.
        private void applyRewriteRules() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("5889b6a", new Object[]{this});
                return;
            }

            // Reads the rewrite key from the same namespace, with an empty default when nothing is
            // configured.
            String rules = ConfigCenter.getConfig("hema_url_rewrite", "rewrite", "");
            // TextUtils.isEmpty treats null and empty alike, so either result falls back to the
            // built-in rules.
            if (!TextUtils.isEmpty(rules)) {
                RedirectEngine.getInstance().setRules(rules);
            } else {
                // Fallback catalog in the same JSON shape the config supplies. Each entry pairs an
                // origin pattern with a replacement target and a priority, and some entries also
                // carry a flag or queries to remove.
                RedirectEngine.getInstance().setRules("{\"json\":false,\"version\":1,\"name\":\"rewrite\",\"catalogList\":[{\"id\":2,\"content\":{\"origin\":\"^wdkhema://paysuccess\\\\?order_id=(.*)(&.*)*\",\"new\":\"https://h5.shop.example/h5/payFinish.html?paramContains=payfinish&_wx_tpl=http://static.assets.example/ha/app-finishpay/payfinish.weex.js&bizOrderIds=$#1\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\"}},{\"id\":3,\"content\":{\"origin\":\"^wdkhema://paysuccess\\\\?(.*)\",\"new\":\"https://h5.shop.example/h5/payFinish.html?paramContains=payfinish&_wx_tpl=http://static.assets.example/ha/app-finishpay/payfinish.weex.js&$#1\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\"}},{\"id\":4,\"content\":{\"origin\":\"^wdkhema://h5\\\\.store\\\\.example/open/index\\\\.html.*\",\"new\":\"wdkhema://main\",\"priority\":1,\"flag\":\"l\",\"update\":false,\"comment\":\"\"}},{\"id\":10,\"content\":{\"origin\":\"^wdkhema://(.*)\",\"new\":\"https://h5.store.example/$1\",\"priority\":1,\"flag\":\"\",\"update\":false,\"comment\":\"\"}},{\"id\":14,\"content\":{\"origin\":\"^.*(?=.*un_flutter=true)(?=.*hippotown/home).*$\",\"new\":\"https://market.shop.example/app/ha/town/index.html?_hema_title_bar=false&_hema_hide_status_bar=true&un_flutter=false\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\"}},{\"id\":15,\"content\":{\"origin\":\"^https://market.shop.example/app/ha/app-bindaccount/bind.*\",\"new\":\"https://market.shop.example/app/ha/enterprise-points/home.html\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":16,\"content\":{\"origin\":\"^https://pages.bazaar.example/wow/h/act/overall.*\",\"new\":\"https://pages.bazaar.example/wow/h/act/rax/manual4007051697695798288?dsl=rax&_hema_title_bar=false&pageId=161719&merchantCode=HM&siteCode=HM_8_882191168bc44a3ba8627009578f8ad9_3&renderChannelCode=HM\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":17,\"content\":{\"origin\":\"^https://market.shop.example/app/ha/seafoodarea/home.*\",\"new\":\"https://market.shop.example/app/ha/catering/home.html?_hema_title_bar=false&_hema_hide_status_bar=true&subSceneCode=999\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":18,\"content\":{\"origin\":\"^https://market.shop.example/app/ha/app-cookbook-new/cookbook.*contentid=([^&]+).*\",\"new\":\"https://market.grocer.example/app/ha/recipe/?_hema_title_bar=false&_hema_hide_status_bar=true&recipeId=$1&source=weex\",\"priority\":2,\"flag\":\"l\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":22,\"content\":{\"origin\":\"^https://market.shop.example/app/ha/app-cookbook-new/cookbook.*\",\"new\":\"https://market.grocer.example/app/ha/recipe/?_hema_title_bar=false&_hema_hide_status_bar=true&source=weex\",\"priority\":2,\"flag\":\"l\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":19,\"content\":{\"origin\":\"^https://pages.bazaar.example/wow/h/act/giftcard.*\",\"new\":\"https://market.shop.example/app/ha/e-gift-card/editcard.html?_hema_title_bar=false\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":20,\"content\":{\"origin\":\"^https://page.outlet.example/hd/wow/h/act/giftcard.*\",\"new\":\"https://market.shop.example/app/ha/e-gift-card/editcard.html?_hema_title_bar=false\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}},{\"id\":21,\"content\":{\"origin\":\"^https://h5.shop.example/h5/voucherValid.html.*\",\"new\":\"https://market.shop.example/app/ha/electronic-coupons/scan.html\",\"priority\":2,\"flag\":\"\",\"update\":false,\"comment\":\"\",\"removeQueries\":\"wh_weex\"}}]}");
            }
        }
    }

    /**
     * Configures the AUS registry: registers a host for each environment index and installs an
     * interceptor whose selector holds the index of the current environment.
     */
    public static class AusTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public AusTask() {
            super("InitAUS");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            // The registry is initialized before any host or interceptor is registered with it.
            AusConfigRegistry.init(AppContextHolder.getContext().getApplicationContext());
            Env.EnvType envType = Env.getEnvType();
            // Maps ONLINE to 0, PREPARE to 1 and DAILY to 2, and any other environment to 0. For
            // example, DAILY gives index 2, which matches the DAILY host registered below.
            int envIndex = 0;
            if (envType != Env.EnvType.ONLINE) {
                if (envType == Env.EnvType.PREPARE) {
                    envIndex = 1;
                } else if (envType == Env.EnvType.DAILY) {
                    envIndex = 2;
                }
            }

            // The numbers passed here must match the envIndex mapping above, or the selector would
            // pick the wrong host.
            AusConfigRegistry.registerEnvHost(0, Env.getHost(Env.EnvType.ONLINE));
            AusConfigRegistry.registerEnvHost(2, Env.getHost(Env.EnvType.DAILY));
            AusConfigRegistry.registerEnvHost(1, Env.getHost(Env.EnvType.PREPARE));


            // The selector gets the computed index before it is wrapped in the interceptor, which
            // becomes the registry's interceptor.
            AusEnvSelector ausEnvSelector = new AusEnvSelector(AppContextHolder.getContext().getApplicationContext());
            ausEnvSelector.setEnvIndex(envIndex);
            AusConfigRegistry.setInterceptor(new AusInterceptor(AppContextHolder.getContext().getApplicationContext(), ausEnvSelector));
        }
    }

    /**
     * Initializes the smart engine client singleton used for A/B testing.
     */
    public static class AbTestTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public AbTestTask() {
            super("InitAbTestTask");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                HMSmartEngineClient.INSTANCE.init();
            }
        }
    }

    /**
     * Recomputes the device level through DeviceProfile.
     */
    public static class DeviceInfoTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public DeviceInfoTask() {
            super("InitHMDeviceInfoTask");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            DeviceProfile.refreshLevel();
        }
    }

    /**
     * Initializes com.alibaba.android.patronus.b with a config whose g field is set to true, and
     * calls b.c() when that returns nonzero. It then links app foreground and background changes
     * to b.b() and b.a().
     */
    public static class PatronsTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public PatronsTask() {
            super("InitPatronsTask");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            try {
                com.alibaba.android.patronus.b.a_2 config = new com.alibaba.android.patronus.b.a_2();
                config.g = true;
                if (com.alibaba.android.patronus.b.a(AppInitializer.getApplication(), config) != 0) {
                    com.alibaba.android.patronus.b.c();
                }

                // Registered only if the setup call above did not throw, because both sit in the
                // same try block.
                ActivityStack.addAppStateListener(new ActivityStack.AppStateListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onForeground() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                            return;
                        }

                        com.alibaba.android.patronus.b.b();
                    }

                    @Override
                    public void onBackground() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
                            return;
                        }

                        com.alibaba.android.patronus.b.a();
                    }
                });
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Starts monitoring through MonitorInitializer.
     */
    public static class UtMonitorTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public UtMonitorTask() {
            super("InitUTMonitor");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            MonitorInitializer.init();
        }
    }

    /**
     * Sets up the privacy components first and then starts location updates, so location starts
     * only after both privacy steps have run.
     */
    public static class LocationTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public LocationTask() {
            super("InitLocation");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            initAliPrivacy();
            initPrivacyDoubleList();

            // Location starts only if a provider is returned for ILocationProvider. Otherwise the
            // task finishes after the privacy setup.
            ILocationProvider provider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
            if (provider != null) {
                provider.startLocation();
            }
        }

        private void initAliPrivacy() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            } else {
                com.alibaba.wireless.aliprivacyext.b.a(AppInitializer.getApplication());
            }
        }

        /**
         * Builds the PrivacyDoubleList config with AOP off, debug mode following the environment
         * and remote config fetching on. Any Throwable during setup is dropped.
         */
        private void initPrivacyDoubleList() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("596b2eb", new Object[]{this});
                return;
            }

            try {
                PrivacyDoubleList.InitConfig.Builder builder = new PrivacyDoubleList.InitConfig.Builder();
                builder.initAop(false);
                builder.setDebug(Env.isDebug());
                builder.setFetchConfig(true);
                PrivacyDoubleList.getInstance().init(AppInitializer.getApplication(), builder.build());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Sets up app-link handling with the shared application context.
     */
    public static class AppLinkTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public AppLinkTask() {
            super("InitAppLink");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            AppLinkHandler.init(AppContextHolder.getContext());
        }
    }

    /**
     * Asks HMDynamicConfig to update its configuration.
     */
    public static class DynamicUpdateTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public DynamicUpdateTask() {
            super("InitDynamicUpdate");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            HMDynamicConfig.updateConfig();
        }
    }

    /**
     * Does nothing unless out-of-APK native libraries are enabled. When they are, it clears stale
     * checksum cache entries before preparing remote libraries, so preparation does not use the
     * stale entries.
     */
    public static class SoLoaderTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public SoLoaderTask() {
            super("InitSoLoaderTask");
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }
            if (!NativeLibUtils.isOutOfApkSosEnabled()) {
                return;
            }
            NativeLibUtils.cleanStaleSoMd5Cache();
            new RemoteSoPrepareManager().prepare();
        }
    }

    /**
     * Debug-only hook that loads a tracker class by reflection, so release code needs no
     * compile-time reference to it.
     */
    public static class CivitaTask extends InitTask {
        public static transient volatile IpChange $ipChange;

        public CivitaTask() {
            super("InitCivitaTask");
        }

        @Override
        public void execute() {
            if (!Env.isDebug()) {
                return;
            }

            String enableCivita = ConfigCenter2.getInstance().
                getString("debug_enable_civita", "0");
            // Only the exact value "1" enables it. The default "0" and any other value skip the
            // reflection.
            if (enableCivita.equals("1")) {
                try {
                    Class.forName("com.garroto.hippo.police.civita.HMCivitaUTTrackerListener").
                        getMethod("initialization").invoke(null);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                         InvocationTargetException e) {
                    // Reflection failures are printed and startup continues.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs a prepared list of tasks as one batch and then signals completion, through the gate or
     * through the latch depending on the unlock flag.
     */
    public static class AsyncTask2 extends InitTask {
        public static transient volatile IpChange $ipChange;
        /**
         * Order matters: tasks are started in this list's order.
         */
        private final List<InitTask> tasks;
        /**
         * The same gate the singleton owns, so completing here is visible to runAfterAsyncInit.
         */
        private final TaskGate dispatcher;

        public AsyncTask2(List<InitTask> list, TaskGate taskDispatcher) {
            super("InitAsyncTask");
            this.tasks = list;
            this.dispatcher = taskDispatcher;
        }

        @Override
        public void execute() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                return;
            }

            // With the unlock flag off, the batch runs synchronously and signals completion
            // through initDone and the latch.
            if (!RemoteConfig2.isUnlockInitEnabled()) {
                runSynchronously();
                return;
            }

            // If the gate does not accept the count, the method returns before running anything
            // and without touching initDone.
            if (!this.dispatcher.setTaskCount(0)) {
                return;
            }
            try {
                // With an empty list, the tasks, ProcessInitializer and the signature check are
                // all skipped, but the finally block still marks startup done.
                if (CollectionUtils.isNotEmpty(this.tasks)) {
                    for (InitTask initTask : this.tasks) {
                        try {
                            // A failing task is logged and the loop goes on. For example, if
                            // LoginTask throws, the error is logged and RewriteTask still starts.
                            initTask.start();
                        } catch (Throwable throwable) {
                            HMLog.e("launcher",
                                    "txd.asyncInitBatch",
                                    initTask == null ? "task is null" : initTask.toString(),
                                    throwable);
                        }
                    }

                    // Process setup and the signature check run only after the loop has called
                    // start on every task.
                    ProcessInitializer.init(AppInitializer.getApplication());
                    checkSignature();
                }
            } finally {
                // Being in finally, done is marked and the gate notified even if
                // ProcessInitializer or checkSignature throws.
                AppInitializer.setInitDone(true);
                this.dispatcher.finishTask();
            }
        }

        /**
         * Same task loop as the gated path, with no gate. It sets initDone and counts down the
         * latch last, which releases runAfterInitOrWait.
         */
        private void runSynchronously() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("5889b6a", new Object[]{this});
                return;
            }

            if (CollectionUtils.isNotEmpty(this.tasks)) {
                for (InitTask initTask : this.tasks) {
                    try {
                        initTask.start();
                    } catch (Throwable throwable) {
                        HMLog.e("launcher",
                                "txd.asyncInitBatch",
                                initTask == null ? "task is null" : initTask.toString(),
                                throwable);
                    }
                }

                ProcessInitializer.init(AppInitializer.getApplication());
                checkSignature();
            }

            AppInitializer.setInitDone(true);
            // Releases the worker blocked in runAfterInitOrWait before its 5 second limit runs
            // out.
            AppInitializer.getInitLatch().countDown();
        }
    }

    /**
     * Public entry point that delegates to verifySignatureHash.
     */
    public static void checkSignature() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[0]);
        } else {
            verifySignatureHash();
        }
    }

    // Kills the process when an APK signature hash differs from the stored one.
    private static void verifySignatureHash() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5dd2870", new Object[0]);
            return;
        }

        // Without a SecurityGuardManager or a static data store, the check is skipped and the
        // process keeps running.
        final SecurityGuardManager instance = SecurityGuardManager.getInstance(application);
        if (instance == null) {
            return;
        }

        IStaticDataStoreComponent staticData = instance.getStaticDataStoreComp();
        if (staticData == null) {
            return;
        }

        // Stored hash to compare against, read from the static data store.
        String extraData = staticData.getExtraData("hm_sign_hashcode");
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Each signature is checked in turn, and the
            // first mismatch ends the process.
            for (Signature signature : application.getPackageManager().getPackageInfo(application.getPackageName(), 64).signatures) {
                Env.isDebug();
                // Compares the decimal string of Signature.hashCode with the stored text. If the
                // stored value is null, equals returns false, so that case also counts as a
                // mismatch.
                if (!String.valueOf(signature.hashCode()).equals(extraData)) {
                    // Kills the process first, then calls System.exit(1) in case control returns.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }
        } catch (Exception e) {
        }
    }
}
