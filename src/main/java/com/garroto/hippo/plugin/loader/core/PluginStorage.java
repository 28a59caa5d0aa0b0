/*
 * Only builds the path under the app's files folder; no folder is created and the file is not
 * checked for existence.
 */
package com.garroto.hippo.plugin.loader.core;

import android.content.Context;

import java.io.File;

/** Where an installed plugin version lies: <files>/plugins/<name>/<version>/plugin.apk. */
public class PluginStorage {

    public static File getApkFile(Context context, String pluginName, String version) {
        return new File(new File(new File(new File(context.getFilesDir(), "plugins"), pluginName), version), "plugin.apk");
    }
}
