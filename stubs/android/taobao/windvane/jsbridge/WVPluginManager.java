// Stand-in for the JS bridge's plugin registry: keeps plugins by name (a class, made once per WebView,
// or a shared instance) and runs a bridge call (plugin name, action, JSON params) on the plugin.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {

    private static final Map<String, Class<? extends WVApiPlugin>> pluginClasses = new ConcurrentHashMap<>();
    private static final Map<String, WVApiPlugin> pluginInstances = new ConcurrentHashMap<>();
    private static final Map<IWVWebView, Map<String, WVApiPlugin>> perWebView = new WeakHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        pluginClasses.put(name, pluginClass);
    }

    public static void registerPlugin(String name, WVApiPlugin plugin) {
        pluginInstances.put(name, plugin);
    }

    public static void unregisterPlugin(String name) {
        pluginClasses.remove(name);
        pluginInstances.remove(name);
    }

    /** The plugin registered under the name, made and initialized for this WebView; null if none. */
    public static synchronized WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        WVApiPlugin shared = pluginInstances.get(name);
        if (shared != null) {
            shared.initialize(context, webView);
            return shared;
        }
        Class<? extends WVApiPlugin> type = pluginClasses.get(name);
        if (type == null) {
            return null;
        }
        Map<String, WVApiPlugin> plugins = perWebView.get(webView);
        if (plugins == null) {
            plugins = new ConcurrentHashMap<>();
            perWebView.put(webView, plugins);
        }
        WVApiPlugin plugin = plugins.get(name);
        if (plugin == null) {
            try {
                plugin = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + name, e);
            }
            plugin.initialize(context, webView);
            plugins.put(name, plugin);
        }
        return plugin;
    }

    /**
     * A bridge call from the page: runs the plugin's execute and returns the callback context that
     * records its answer. An unknown plugin or an action the plugin does not handle answers
     * "HY_NO_HANDLER".
     */
    public static WVCallBackContext call(IWVWebView webView, String pluginName, String action, String params) {
        WVCallBackContext callback = new WVCallBackContext(webView);
        Context context = webView == null ? null : webView.getContext();
        WVApiPlugin plugin = createPlugin(pluginName, context, webView);
        if ((plugin == null || !plugin.execute(action, params, callback)) && callback.getResult() == null) {
            callback.error(new WVResult("HY_NO_HANDLER"));
        }
        return callback;
    }
}
