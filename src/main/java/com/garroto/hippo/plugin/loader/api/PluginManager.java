package com.garroto.hippo.plugin.loader.api;

import android.content.Context;
import android.content.ContextWrapper;

import com.garroto.hippo.plugin.spi.HostApi;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * The plugins loaded in this process, by name. A plugin is an APK under
 * PluginStorage's folder (<files>/plugins/<name>/<version>/plugin.apk), loaded with its own class loader.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    /** A loaded plugin: its name, the host API it was given and a context whose class loader is the plugin's. */
    public static final class Handle {
        public final String name;
        public final Context pluginContext;
        public final HostApi hostApi;

        Handle(String name, Context pluginContext, HostApi hostApi) {
            this.name = name;
            this.pluginContext = pluginContext;
            this.hostApi = hostApi;
        }
    }

    private final Map<String, Handle> handles = new ConcurrentHashMap<>();

    public static PluginManager get() {
        return INSTANCE;
    }

    public Handle getHandle(String name) {
        return name == null ? null : handles.get(name);
    }

    /** Loads the plugin APK; null when the file is missing or can't be loaded. */
    public synchronized Handle loadFromFile(Context context, File apk, HostApi hostApi) {
        if (apk == null || !apk.isFile() || apk.getParentFile() == null || apk.getParentFile().getParentFile() == null) {
            return null;
        }
        String name = apk.getParentFile().getParentFile().getName();
        Handle loaded = handles.get(name);
        if (loaded != null) {
            return loaded;
        }
        try {
            File optimized = new File(apk.getParentFile(), "oat");
            optimized.mkdirs();
            final ClassLoader loader = new DexClassLoader(apk.getAbsolutePath(), optimized.getAbsolutePath(), null,
                    context.getClassLoader());
            Context pluginContext = new ContextWrapper(context) {
                @Override
                public ClassLoader getClassLoader() {
                    return loader;
                }
            };
            Handle handle = new Handle(name, pluginContext, hostApi);
            handles.put(name, handle);
            return handle;
        } catch (Throwable t) {
            if (hostApi != null) {
                hostApi.log("PluginManager", "load failed: " + apk + ", " + t);
            }
            return null;
        }
    }
}
