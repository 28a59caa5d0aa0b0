/*
 * Builds the startup tasks that run while the app initialises. A singleton registers each task
 * under a name when it is constructed. createInitChain stores the Application in a static field
 * and wraps the chosen tasks in an IdleTaskGroup. buildTaskList looks the tasks up by name and
 * adds the leak, police and track-check tasks only in debug builds; the group then executes them
 * one after another, catching exceptions so a failing task does not stop later ones. Several tasks
 * read the stored Application, so createInitChain has to run before the group executes.
 */
package com.garroto.hippo.launcher.init;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.ali.adapt.api.ServiceLocator;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.base.IModuleProvider;
import com.garroto.hippo.base.share.IShareProvider;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.interaction.IInteractionProvider;
import com.garroto.hippo.launcher.init.update.UpdateManager;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.mtop.utils.MtopEnvUtils;
import com.garroto.hippo.search.ISearchProvider;

import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.EnvironmentBugHook;
import hema.location.InstallAppChecker;
import hema.location.NamedTask;
import hema.location.ProcessHelper;
import hema.location.ShopTagManager;
import hema.location.TaskExecutor;
import hema.location.WatermarkInjector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import leakcanary.LeakCanary;

/**
 * The names passed to registerTask are the same strings buildTaskList passes to getTask, so
 * renaming a task on one side means renaming it on the other.
 */
public class InitTaskScheduler extends LaunchTask {

    /**
     * Description 静态内部类实现单例模式
     * <br>
     */
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised by the JVM, so the constructor and its
         * registerTasks call run once, on the first getInstance call.
         */
        private static final InitTaskScheduler instance = new InitTaskScheduler();

        public static InitTaskScheduler getInstance() {
            return instance;
        }
    }

    public static InitTaskScheduler getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * launch task need application context
     */
    private static Application application;

    /**
     * Returns null until createInitChain has stored the Application; PoliceTask and
     * UpdateManagerTask depend on this value.
     */
    public static Application getApplication() {
        return application;
    }

    public InitTaskScheduler() {
        super();
        registerTasks();
    }

    /**
     * Registration order does not decide when tasks run; buildTaskList chooses which tasks run and
     * in what order.
     */
    public void registerTasks() {
        registerTask("InitPolice", new PoliceTask());

        registerTask("InitLeakTask", new LeakCanaryTask());

        registerTask("InitTrackCheck", new TrackCheckTask());

        registerTask("InitLazyBundle", new LazyBundleTask());

        registerTask("InitUpdateManager", new UpdateManagerTask());

        registerTask("HookEnvironmentBugClassTask", new HookEnvironmentBugTask());

        registerTask("InitScreenShotShopTag", new ScreenShotShopTagTask());

        registerTask("InitInstallAppCheck", new InstallAppCheckTask());

        registerTask("InitWatermarkInject", new WatermarkInjectTask());
    }

    @Override
    public InitTask createInitChain( final Application application ) {
        // Stored before the list is built so that tasks read a non-null Application when the group
        // later executes them.
        InitTaskScheduler.application = application;

        if (ProcessHelper.isMainProcess(application)) {
            return new IdleTaskGroup(buildTaskList());
        }

        // Other processes get a group built from a null list; its execute runs the loop only when
        // CollectionUtils.isNotEmpty accepts the list.
        return new IdleTaskGroup(null);
    }

    private List<InitTask> buildTaskList() {
        final List<InitTask> taskList = new ArrayList<>();

        // In debug builds the leak, police and track-check tasks run ahead of the rest; release
        // builds start with InitLazyBundle.
        if (Env.isDebug()) {
            taskList.add(getTask("InitLeakTask"));
            taskList.add(getTask("InitPolice"));
            taskList.add(getTask("InitTrackCheck"));
        }

        taskList.add(getTask("InitLazyBundle"));

        taskList.add(getTask("InitUpdateManager"));

        taskList.add(getTask("HookEnvironmentBugClassTask"));

        taskList.add(getTask("InitScreenShotShopTag"));

        taskList.add(getTask("InitInstallAppCheck"));

        taskList.add(getTask("InitWatermarkInject"));
        return taskList;
    }

    /**
     * leak task
     */
    public static class LeakCanaryTask extends InitTask {

        public LeakCanaryTask() {
            super("InitLeakTask");
        }

        @Override
        public void execute() {
            // Both the MtopEnvUtils flag and a debug build are required; if either is false,
            // LeakCanary's config is left as it was.
            if (!MtopEnvUtils.leakCanaryEnabled || !Env.isDebug()) {
                return;
            }

            String leakDumpSwitch = ConfigCenter2.getInstance().getLeakDumpSwitch();
            // Heap dumping is turned off only for the value off in any letter case, for example
            // OFF; every other value turns it on.
            if (leakDumpSwitch.equalsIgnoreCase("off")) {
                LeakCanary.setConfig(LeakCanary.getConfig().newBuilder().dumpHeap(false).build());
            } else {
                LeakCanary.setConfig(LeakCanary.getConfig().newBuilder().dumpHeap(true).build());
            }
        }
    }

    /**
     * police task
     */
    public static class PoliceTask extends InitTask {

        public PoliceTask() {
            super("InitPolice");
        }

        @Override
        public void execute() {
            if (!MtopEnvUtils.policeEnabled) {
                return;
            }

            // Each reflective step has its own try block, so a class missing from the build or a
            // failing call skips only that step.
            try {
                Class.forName("com.garroto.hippo.police.utils.PoliceInitUtils").getMethod("init").invoke(null);
            } catch (Exception e) {
                // donothing;
            }

            try {
                // Class.forName loads and initialises the nested Launcher class, which runs its
                // static initialisers without creating an instance.
                Class.forName("com.garroto.hippo.police.manager.AutoLoginManager$Launcher");
            } catch (Exception e) {
                // donothing;
            }

            try {
                // The remote switch both starts HPPolice and decides whether PoliceHomeActivity is
                // enabled; an exception here also skips the Devkit and initTest calls below.
                if (ConfigCenter2.getInstance().isPoliceEnabled()) {
                    Class.forName("com.garroto.hippo.police.HPPolice").getMethod("init", Application.class).invoke(null, application);
                    setPoliceHomeEnabled(Class.forName("com.garroto.hippo.police.ui.activity.PoliceHomeActivity"), true);
                } else {
                    setPoliceHomeEnabled(Class.forName("com.garroto.hippo.police.ui.activity.PoliceHomeActivity"), false);
                }
                Class.forName("com.garroto.hippo.devkit.Devkit").getMethod("init", Application.class).invoke(null, application);

                Class.forName("com.garroto.hippo.police.HPPolice").getMethod("initTest", Application.class).invoke(null, application);
            } catch (Exception e) {
                // donothing;
            }
        }

        /**
         * DONT_KILL_APP keeps the running process alive while the component's enabled state
         * changes; this relies on the static application already being set.
         */
        private void setPoliceHomeEnabled(Class<?> clazz, boolean enable) {
            // 把Activity类传递进来
            ComponentName componentName = new ComponentName(application, clazz);
            application.getPackageManager()
                    .setComponentEnabledSetting( componentName,
                            enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP );
        }
    }

    /**
     * 打点检查
     */
    public static class TrackCheckTask extends InitTask {

        public TrackCheckTask() {
            super("InitTrackCheck");
        }

        @Override
        public void execute() {
            if (!Env.isDebug()) {
                return;
            }

            // full track change
            String trackDebugSwitch = ConfigCenter2.getInstance().getConfig("debug_track_check_switch", "0");
            // The config value must be exactly 1; with the default 0 or any other value, the
            // tracker is left unchanged.
            if (!trackDebugSwitch.equals("1")) {
                return;
            }

            try {
                Class<?> trackCheckClass = Class.forName("com.garroto.hippo.police.track.HMGlobalTrackCheck");

                UTAnalytics utAnalytics = UTAnalytics.getInstance();

                Class<?> utAnalyticsClass = Class.forName(UTAnalytics.class.getName());

                // Replaces the private mDefaultTracker of the UTAnalytics singleton with a new
                // HMGlobalTrackCheck instance through reflection; newInstance needs an accessible
                // no-argument constructor.
                Field defaultTracker = utAnalyticsClass.getDeclaredField("mDefaultTracker");
                defaultTracker.setAccessible(true);

                Object tracker = trackCheckClass.newInstance();
                defaultTracker.set(utAnalytics, tracker);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | InstantiationException e) {
                // Only the listed reflection exceptions are printed here; other runtime exceptions
                // propagate to IdleTaskGroup, which swallows them.
                e.printStackTrace();
            }
        }
    }

    /**
     * just for idle task group
     */
    public static class IdleTaskGroup extends InitTask {

        /**
         * Null when the group is built for a process other than the main one.
         */
        private final List<InitTask> tasks;

        public IdleTaskGroup(List<InitTask> tasks) {
            super("InitIdleTask");
            this.tasks = tasks;
        }

        @Override
        public void execute() {
            // Tasks run synchronously in list order on the caller's thread, each inside its own
            // try block so that one failure does not stop the next.
            if (CollectionUtils.isNotEmpty( tasks )) {
                for (InitTask initTask : tasks) {
                    try {
                        initTask.execute();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static class LazyBundleTask extends InitTask {

        public LazyBundleTask() {
            super("InitLazyBundle");
        }

        @Override
        public void execute() {
            // The cart provider is preloaded right away, while the other modules are only queued;
            // a cart service that is not registered is skipped.
            ICartProvider cartProvider = ServiceLocator.getInstance().getService( ICartProvider.class);
            if (cartProvider != null) {
                cartProvider.preload();
            }

            // Each module gets its own idle task, posted in this order: search, share, mine,
            // growth, interaction.
            startModule( ISearchProvider.class );
            startModule( IShareProvider.class );
            startModule( IMineProvider.class );
            startModule( IGrowthProvider.class );
            startModule( IInteractionProvider.class );
        }

        private <T extends IModuleProvider> void startModule(Class<T> clazz) {
            final IModuleProvider module = ServiceLocator.getInstance().getService( clazz);
            // A service that is not registered is skipped without posting anything.
            if (null == module) return;
            final String name = clazz.getName();
            // The class name labels the task; exceptions from onLazyStart are swallowed so one
            // module's failure does not affect the other posted tasks.
            TaskExecutor.postIdle(new NamedTask("startModule: " + name) {
                @Override
                public void run() {
                    try {
                        module.onLazyStart();
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * install app check Task
     */
    public static class InstallAppCheckTask extends InitTask {

        public InstallAppCheckTask() {
            super("InitInstallAppCheck");
        }

        @Override
        public void execute() {
            InstallAppChecker.getInstance().check();
        }
    }

    public static class HookEnvironmentBugTask extends InitTask {

        public HookEnvironmentBugTask() {
            super("HookEnvironmentBugClassTask");
        }

        @Override
        public void execute() {
            EnvironmentBugHook.install();
        }
    }

    /**
     * screen shot check Task
     */
    public static class ScreenShotShopTagTask extends InitTask {

        public ScreenShotShopTagTask() {
            super("InitScreenShotShopTag");
        }

        @Override
        public void execute() {
            ShopTagManager.getInstance().registerLifecycleCallbacks();
        }
    }

    public static class UpdateManagerTask extends InitTask {

        public UpdateManagerTask() {
            super("InitUpdateManager");
        }

        @Override
        public void execute() {
            // init runs synchronously within the group, and the same updater instance is captured
            // for the delayed target-update check.
            final UpdateManager updater = new UpdateManager(getApplication());
            updater.init();

            // target update check runs 800 ms later
            TaskExecutor.postDelayed(new NamedTask("startTargetUpdate") {
                @Override
                public void run() {
                    updater.checkTargetUpdate();
                }
            }, 800L);
        }
    }

    public static class WatermarkInjectTask extends InitTask {
        public WatermarkInjectTask() {
            super("InitWatermarkInject");
        }

        @Override
        public void execute() {
            WatermarkInjector.getInstance().inject();
        }
    }
}
