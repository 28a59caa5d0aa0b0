/*
 * Runs app startup once per instance: init() either starts the background, main-thread and async
 * task chains at once, or, when RemoteConfig2 enables unlock init, starts only the background
 * chain and queues the other two on LaunchInitManager through initDeferred. Each start method
 * checks its own flag, so repeated or overlapping calls start each chain at most once. The
 * constructor stores the Application in a static field, and getApplication() hands it to the async
 * and idle tasks, which run later on TaskExecutor.
 */
package com.garroto.hippo.launcher.init;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hema.location.NamedTask;
import hema.location.RemoteConfig2;
import hema.location.TaskExecutor;

/**
 * 应用初始化总调度。
 *
 * 开关关闭时依次启动后台任务、主线程任务和异步任务；
 * 开关开启时先启动后台任务，主线程任务与异步任务交由 LaunchInitManager 调度执行。
 */
public class AppInitManager {

    /**
     * Static but written by every constructor call, so a second construction replaces the
     * Application that getApplication() returns.
     */
    private static Application application;
    private static AppInitManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first init() call so that the branch below runs only once.
     */
    private boolean started;
    private boolean backgroundTaskStarted = false;
    private boolean mainThreadTaskStarted = false;
    private volatile boolean asyncTaskStarted = false;
    private boolean idleTaskStarted = false;

    public static Application getApplication() {
        return application;
    }

    public AppInitManager(Application application) {
        this.application = application;
    }

    public static AppInitManager getInstance(Application application) {
        // Only the first call creates the instance; later calls return it and ignore their
        // argument.
        if (instance == null) {
            instance = new AppInitManager(application);
        }
        return instance;
    }

    public static AppInitManager getInstance(Context context) {
        return getInstance((Application) context.getApplicationContext());
    }

    public boolean isReady() {
        return AppInitializer.getInstance().isInitDone();
    }

    public void start() {
        startCoreTasks();
    }

    private void startCoreTasks() {
        LauncherInitTasks.getInstance().createInitChain(application).start();
    }

    public void init() {
        if (started) {
            return;
        }
        started = true;

        if (!RemoteConfig2.isUnlockInitEnabled()) {
            // 开关关闭时直接启动全部任务
            startBackgroundTask();
            startMainThreadTask();
            startAsyncTask();
            return;
        }
        // initDeferred is queued before the background chain starts; when it actually runs is up
        // to LaunchInitManager.
        LaunchInitManager.getInstance().postTask(this::initDeferred);
        startBackgroundTask();
    }

    private void initDeferred() {
        startMainThreadTask();
        startAsyncTask();
    }

    public void startBackgroundTask() {
        if (!backgroundTaskStarted) {
            backgroundTaskStarted = true;
            LaunchInitManager.getInstance().createLaunchTask(application).start();
        }
    }

    public void startMainThreadTask() {
        if (!mainThreadTaskStarted) {
            mainThreadTaskStarted = true;
            LauncherInitializer.getInstance().createLauncherInit(application).start();
        }
    }

    /**
     * Delegates to LauncherInitializer, which decides when the task runs relative to the
     * main-thread chain.
     */
    public void runAfterMainTasks(Runnable task) {
        LauncherInitializer.getInstance().postTask(task);
    }

    public void awaitMainTasks() {
        LauncherInitializer.getInstance().awaitInitLatch();
    }

    public void startAsyncTask() {
        if (asyncTaskStarted) {
            return;
        }
        // The flag is set before scheduling, so a second call returns at once even while the
        // delayed task is still pending.
        asyncTaskStarted = true;
        // Delayed by 40 in TaskExecutor's time unit; the task reads the static Application when it
        // runs, not when it is scheduled.
        TaskExecutor.executeDelayed(new NamedTask("asyncTask") {
            @Override
            public void run() {
                AppInitializer.getInstance().prepareTasks(AppInitManager.getApplication()).start();
            }
        }, 40L);
    }

    public void startIdleTask() {
        if (idleTaskStarted) {
            return;
        }
        idleTaskStarted = true;
        TaskExecutor.execute(new NamedTask("idleTask") {
            @Override
            public void run() {
                InitTaskScheduler.getInstance().createInitChain(AppInitManager.getApplication()).start();
            }
        });
    }
}
