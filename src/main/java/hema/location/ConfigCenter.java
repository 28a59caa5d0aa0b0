/*
 * Reads remote config values by namespace and key and passes each change of a namespace to the
 * app's own listener type. Every read goes through the three-argument getConfig to RemoteConfig2.
 * getString and get are aliases of that read, and the two-argument form fills in
 * DEFAULT_NAMESPACE. Registration wraps the app's ConfigListener in an Orange OConfigListener, so
 * callers only see a namespace and a string map.
 */
package hema.location;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * 远程配置（Orange）读取与变更监听。读取失败时返回默认值。
 */
public final class ConfigCenter {

    /** 只给 key 时使用的命名空间 */
    public static final String DEFAULT_NAMESPACE = "hema_common";

    /** 命名空间配置变更回调 */
    public interface ConfigListener {
        void onConfigChanged(String namespace, Map<String, String> configs);
    }

    private ConfigCenter() {
    }

    public static String getConfig(String namespace, String key, String defaultValue) {
        return RemoteConfig2.getOrangeConfig(namespace, key, defaultValue);
    }

    public static String getConfig(String key, String defaultValue) {
        return getConfig(DEFAULT_NAMESPACE, key, defaultValue);
    }

    public static String getString(String namespace, String key, String defaultValue) {
        return getConfig(namespace, key, defaultValue);
    }

    public static String get(String namespace, String key, String defaultValue) {
        return getConfig(namespace, key, defaultValue);
    }

    /**
     * Wraps the single namespace in a one-element array.
     */
    public static void addListener(String namespace, ConfigListener listener) {
        registerListener(new String[]{namespace}, listener);
    }

    public static void registerListener(String[] namespaces, final ConfigListener listener) {
        // A null listener or a null array registers nothing and gives no error.
        if (listener == null || namespaces == null) {
            return;
        }
        OrangeConfig.getInstance().registerListener(namespaces, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> args) {
                // The namespace and the changed values are passed on as Orange gave them.
                listener.onConfigChanged(namespace, args);
            }
        }, true);
    }
}
