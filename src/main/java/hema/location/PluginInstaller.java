package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.garroto.hippo.plugin.loader.api.PluginManager;
import com.garroto.hippo.plugin.loader.core.PluginStorage;
import com.garroto.hippo.plugin.spi.HostApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.MessageDigest;

/**
 * Installs a plugin version (the package at its download address, checked against its sha256 when
 * one is given) under PluginStorage, records it as the installed version and loads it. There is no
 * plugin server here: the setting retail.plugin.repo names a local folder that stands in for it
 * (the address's path under that folder); without it a version not yet installed fails.
 */
public class PluginInstaller {

    /** Told how a load ended. */
    public interface LoadCallback {
        default void onSuccess(PluginManager.Handle handle) {
        }

        default void onFailure(String reason) {
        }
    }

    public static void loadPlugin(Context context, String pluginId, String version, String url, String sha256,
                                  HostApi hostApi, LoadCallback callback) {
        File apk = PluginStorage.getApkFile(context, pluginId, version);
        try {
            if (!apk.isFile()) {
                download(url, apk);
            }
            if (!TextUtils.isEmpty(sha256) && !sha256.equalsIgnoreCase(sha256Of(apk))) {
                apk.delete();
                callback.onFailure("sha256_mismatch");
                return;
            }
            context.getSharedPreferences("plugin_versions", Context.MODE_PRIVATE).edit().putString(pluginId, version).apply();
            PluginManager.Handle handle = PluginManager.get().loadFromFile(context, apk, hostApi);
            if (handle == null) {
                callback.onFailure("load_failed");
            } else {
                callback.onSuccess(handle);
            }
        } catch (Exception e) {
            callback.onFailure("download_failed: " + e.getMessage());
        }
    }

    private static void download(String url, File target) throws Exception {
        String repo = System.getProperty("retail.plugin.repo");
        if (TextUtils.isEmpty(repo)) {
            throw new IllegalStateException("no plugin server for " + url);
        }
        File source = new File(repo, URI.create(url).getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            target.delete();
            throw e;
        }
    }

    private static String sha256Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
