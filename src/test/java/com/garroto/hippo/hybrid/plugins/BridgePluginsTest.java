package com.garroto.hippo.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.garroto.hippo.hybrid.webview.HMWebViewActivity;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bridge calls from a page in the web container run the app's plugins and answer the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgePluginsTest {

    private WVUCWebView page;

    @Before
    public void openPage() {
        WVPluginManager.registerPlugin("HMEventDispatch", EventDispatchPlugin.class);
        WVPluginManager.registerPlugin("WVCookie", CookiePermissionPlugin.class);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.shop.example/act/spring.html"));
        page = Robolectric.buildActivity(HMWebViewActivity.class, intent).setup().get().getWebView();
    }

    @After
    public void closeWhitelist() {
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist_enable", "false");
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
