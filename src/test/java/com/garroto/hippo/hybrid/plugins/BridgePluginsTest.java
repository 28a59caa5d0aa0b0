package com.garroto.hippo.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.hybrid.webview.HMWebViewActivity;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.ServiceHub;

/** Bridge calls from a page in the web container run the app's plugins and answer the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgePluginsTest {

    private WVUCWebView page;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        new ServiceHub().init(app, null);
        // what the launcher's Hybrid init task does
        com.ali.adapt.api.a.a().a(IHybridProvider.class).init(app);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.shop.example/act/spring.html"));
        page = Robolectric.buildActivity(HMWebViewActivity.class, intent).setup().get().getWebView();
    }

    @After
    public void closeWhitelist() {
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist_enable", "false");
    }

    @Test
    public void registeredPluginAnswersByNameAndUnknownActionIsRefused() {
        WVCallBackContext height = WVPluginManager.call(page, "HMDeviceInfo", "getStatusBarHeight", "{}");
        assertTrue(height.isSucceeded());
        assertTrue(height.getResult().getData().has("statusBarHeight"));

        WVCallBackContext unknown = WVPluginManager.call(page, "HMAddressBridge", "noSuchAction", "{}");
        assertEquals("HY_NO_HANDLER", unknown.getResult().getResult());
    }

    @Test
    public void providerEventReachesTheOpenPages() {
        com.ali.adapt.api.a.a().a(IHybridProvider.class).sendEvent("loginChanged", "{}");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"loginChanged\""));
    }

    @Test
    public void sentEventReachesTheOpenPages() {
        WVCallBackContext answer = WVPluginManager.call(page, "HMEventDispatch", "send",
                "{\"eventName\":\"cartChanged\",\"data\":\"{\\\"count\\\":2}\"}");

        assertTrue(answer.isSucceeded());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"cartChanged\"") && script.contains("{\"count\":2}"));
    }

    @Test
    public void eventWithoutParamsIsRefused() {
        WVCallBackContext answer = WVPluginManager.call(page, "HMEventDispatch", "send", "");

        assertFalse(answer.isSucceeded());
        assertEquals("param is null", answer.getResult().getData().optString("msg"));
    }

    @Test
    public void cookiesOnlyForWhitelistedPageAndDomain() {
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist_enable", "true");
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist", "shop.example");
        page.loadUrl("https://h5.shop.example/act/spring.html");

        assertTrue(WVPluginManager.call(page, "WVCookie", "read", "{\"url\":\"https://web.shop.example/\"}").isSucceeded());
        WVCallBackContext other = WVPluginManager.call(page, "WVCookie", "read", "{\"url\":\"https://other.example/\"}");
        assertEquals("HY_NO_PERMISSION", other.getResult().getResult());
    }
}
