package com.garroto.hippo.map.engine;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which map engine the app's map views draw with. init registers the engine to use; packages
 * named for auto discovery are where further engines may be found. Registering twice keeps the
 * first engine.
 */
public final class MapEngineRegistry {

    private static final Set<String> discoveryPackages = new LinkedHashSet<>();
    private static Context context;
    private static Object engine;

    private MapEngineRegistry() {
    }

    public static synchronized void enableAutoDiscovery(Context appContext, String enginePackage) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
        if (enginePackage != null) {
            discoveryPackages.add(enginePackage);
        }
    }

    public static synchronized void init(Object mapEngine) {
        if (engine == null && mapEngine != null) {
            engine = mapEngine;
        }
    }

    /** The engine registered by init, or null before it. */
    public static synchronized Object getEngine() {
        return engine;
    }
}
