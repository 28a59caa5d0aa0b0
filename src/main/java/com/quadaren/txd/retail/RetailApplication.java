package com.quadaren.txd.retail;

import android.app.Application;

import com.garroto.hippo.launcher.init.AppInitManager;

import hema.location.AppContextHolder;

/**
 * The app's Application: the shared context holder, then the launcher's init chains (environment,
 * module providers, activity stack; then the background, main-thread and async batches).
 */
public class RetailApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        AppInitManager initManager = AppInitManager.getInstance(this);
        initManager.start();
        initManager.init();
    }
}
