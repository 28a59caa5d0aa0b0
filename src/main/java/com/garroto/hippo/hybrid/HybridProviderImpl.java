package com.garroto.hippo.hybrid;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Log;

import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.business.ResultHandler;
import com.garroto.hippo.hybrid.pha.webview.HMWebView;
import com.garroto.hippo.hybrid.pha.webview.HMWebViewController;
import com.garroto.hippo.hybrid.webview.WebEventCenter;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.JsonConditionRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hybrid module: at init it registers the app's JS-bridge plugins with the bridge registry;
 * it sends app events to the open pages and keeps the values that native code and pages share.
 */
public class HybridProviderImpl implements IHybridProvider {

    /** Bridge name, then the plugin class; a plugin not in the build is left out. */
    static final String[][] PLUGINS = {
            {"WVCookie", "com.garroto.hippo.hybrid.plugins.CookiePermissionPlugin"},
            {"WVH5PP", "com.garroto.hippo.hybrid.plugins.PerformanceReportPlugin"},
            {"HMEventDispatch", "com.garroto.hippo.hybrid.plugins.EventDispatchPlugin"},
            {"HMCalendarReminder", "com.garroto.hippo.hybrid.plugins.CalendarReminderPlugin"},
            {"HMDeviceInfo", "com.garroto.hippo.hybrid.plugins.DeviceInfoPlugin"},
            {"HMUserCenterAccs", "com.garroto.hippo.hybrid.plugins.UserCenterAccsPlugin"},
            {"HMAddressBridge", "hema.location.AddressBridgePlugin"},
            {"HMOrderBridge", "hema.location.OrderBridgePlugin"},
            {"HMInvoiceResult", "hema.location.InvoiceResultPlugin"},
            {"HMPayBridge", "com.garroto.hippo.pay.jsbridge.PayJsBridge"},
    };

    private final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public void init(Application app) {
        for (String[] plugin : PLUGINS) {
            registerPlugin(plugin[0], plugin[1]);
        }
        if (Env.isDebug()) {
            registerPlugin("HMDebugTool", "com.garroto.hippo.hybrid.plugins.DebugToolPlugin");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void registerPlugin(String name, String jsClassName) {
        try {
            WVPluginManager.registerPlugin(name, (Class<? extends WVApiPlugin>) Class.forName(jsClassName));
        } catch (ClassNotFoundException e) {
            Log.i("HybridProvider", "not in the build: " + jsClassName);
        }
    }

    @Override
    public void putValue(String name, String value) {
        values.put(name, value);
    }

    @Override
    public String getValue(String key) {
        return values.get(key);
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public void sendEvent(String eventName, String param) {
        WebEventCenter.getInstance().sendEvent(eventName, param);
    }

    /** A page the web container can load: an http or https URL. */
    @Override
    public boolean isEnabled(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("https://") || url.startsWith("http://"));
    }

    @Override
    public void preload(String url) {
    }

    /** User-centre messages go to the pages subscribed to their service (HMUserCenterAccs.subscribe). */
    @Override
    public void processData(String data, ResultHandler handler) {
        JsonConditionRegistry.scheduleHandle(data, "wdk.accs.usercenter", handler);
    }

    @Override
    public HybridPageController createHybridView(Context context) {
        return new HMWebViewController(new HMWebView(context));
    }
}
