package com.garroto.hippo.plugin.loader.core;

import android.content.Context;

/** The installed version of each plugin, by plugin name ("plugin_versions" preferences); null when none is installed. */
public class PluginVersionStore {

    private static final String PREFS = "plugin_versions";

    public static String getVersion(Context context, String pluginName) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(pluginName, null);
    }
}
