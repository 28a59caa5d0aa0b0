package com.quadaren.txd.retail;

import android.app.Application;
import android.content.Context;

import com.garroto.hippo.language.LanguageManager;
import com.garroto.hippo.launcher.init.AppInitManager;

import hema.location.AppContextHolder;

/**
 * The app's Application: resources in the app's language, the shared context holder, then the
 * launcher's init chains (environment, module providers, activity stack; then the background,
 * main-thread and async batches).
 */
public class RetailApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageManager.getInstance().createLocalizedContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        AppInitManager initManager = AppInitManager.getInstance(this);
        initManager.start();
        initManager.init();
    }
}
