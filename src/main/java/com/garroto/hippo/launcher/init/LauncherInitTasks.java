/*
 * Builds the first startup chain. EnvModeTask always comes first; outside the channel process,
 * ServiceHubTask and AppRuntimeUtilTask are linked after it with next. createInitChain returns
 * only the head task.
 */
package com.garroto.hippo.launcher.init;

import android.app.Application;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.mtop.utils.MtopEnvUtils;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.ConfigCenter2;
import hema.location.ProcessHelper;
import hema.location.ServiceHub;

public class LauncherInitTasks {

    /**
     * Description 静态内部类实现单例模式<br>
     */
    public static final class InstanceHolder {
        private static final LauncherInitTasks instance = new LauncherInitTasks();

        public static LauncherInitTasks getInstance() {
            return instance;
        }
    }

    public static LauncherInitTasks getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * application init entry.
     */
    public InitTask createInitChain(Application application) {

        InitTask chain;

        /**
         * 环境检测
         */
        chain = new EnvModeTask(application);

        // The channel process gets only EnvModeTask.
        if (!ProcessHelper.isChannelProcess(application)) {
            chain.next(new ServiceHubTask(application))
                    .next(new AppRuntimeUtilTask(application));
        }

        return chain;
    }


    /**
     * 环境初始化
     */
    public static class EnvModeTask extends InitTask {

        public Application application;

        public EnvModeTask(Application application) {
            super("InitEnvMode");
            this.application = application;
        }

        @Override
        public void execute() {
            // The ttid string is read through AppContextHolder's context rather than the stored
            // application, so that holder must already have a context when this runs.
            Env
                    .init(
                            application,
                            AppContextHolder.getContext().getResources().getString( R.string.ttid ),
                            MtopEnvUtils.envOption);

            // Debug builds then override the environment from config: a value equal to DAILY's or
            // PREPARE's selects that type, and any other value falls back to ONLINE.
            if (Env.isDebug()) {
                int env = ConfigCenter2.getInstance().getEnvTypeValue();

                if (env == Env.EnvType.DAILY.getValue()) {
                    Env.setEnvType(Env.EnvType.DAILY);
                } else if (env == Env.EnvType.PREPARE.getValue()) {
                    Env.setEnvType(Env.EnvType.PREPARE);
                } else {
                    Env.setEnvType(Env.EnvType.ONLINE);
                }
            }
        }
    }

    /**
     * 用于统一的服务管理的初始化
     */
    public static class ServiceHubTask extends InitTask {

        /**
         * The application argument is not stored; a new hub is created and initialised with two
         * null arguments.
         */
        public ServiceHubTask(Application application) {
            super("InitServiceHub");
        }

        @Override
        public void execute() {
            ServiceHub serviceHub = new ServiceHub();
            serviceHub.init(null, null);
        }
    }

    public static class AppRuntimeUtilTask extends InitTask {

        public Application application;

        public AppRuntimeUtilTask(Application application) {
            super("InitAppRuntimeUtil");
            this.application = application;
        }

        @Override
        public void execute() {
            // Uses the application stored by the constructor.
            ActivityStack.init(application);
        }
    }
}
