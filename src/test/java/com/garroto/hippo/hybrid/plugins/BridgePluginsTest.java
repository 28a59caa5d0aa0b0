/*
 * Opens a HMWebViewActivity on an https page after the provider's Hybrid init has run. It then
 * calls plugins through WVPluginManager and inspects each WVCallBackContext, the script last
 * evaluated in the page, and the analytics hits sent. The tests cover lookup by plugin and action
 * name, events pushed into open pages, refused calls, a cookie domain whitelist read from
 * OrangeConfig, user-centre messages routed to a subscribed page, first-screen timing, and a
 * debug-only plugin. The whitelist keys are reset after each test, and the debug test restores
 * Env.debug and unregisters its plugin in finally.
 */
package com.garroto.hippo.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.mtop.utils.Env;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.hybrid.webview.HMWebViewActivity;
import com.taobao.accs.ACCSClient;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/** Bridge calls from a page in the web container run the app's plugins and answer the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgePluginsTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    /**
     * The WebView of the activity opened in setUp, which every plugin call names as the calling
     * page.
     */
    private WVUCWebView page;
    /**
     * Written by the processData callback, so its value shows whether a message went on or was
     * consumed.
     */
    private String handed;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        new ServiceHub().init(app, null);
        ActivityStack.init(app);
        AppContextHolder.init(app);
        // what the launcher's Hybrid init task does
        com.ali.adapt.api.a.a().a(IHybridProvider.class).init(app);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.shop.example/act/spring.html"));
        // This timestamp is the start that first-screen time is measured from: a displayed time of
        // 1500 gives 1500 − 1000 = 500.
        intent.putExtra("web_nav_timestamp", 1000L);
        page = Robolectric.buildActivity(HMWebViewActivity.class, intent).setup().get().getWebView();
    }

    @After
    public void closeWhitelist() {
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist_enable", null);
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist", null);
    }

    @Test
    public void registeredPluginAnswersByNameAndUnknownActionIsRefused() {
        WVCallBackContext height = WVPluginManager.call(page, "HMDeviceInfo", "getStatusBarHeight", "{}");
        assertTrue(height.isSucceeded());
        assertTrue(height.getResult().getData().has("statusBarHeight"));

        WVCallBackContext unknown = WVPluginManager.call(page, "HMAddressBridge", "noSuchAction", "{}");
        // An action nothing handles answers with the result code HY_NO_HANDLER, not with a failure
        // message.
        assertEquals("HY_NO_HANDLER", unknown.getResult().getResult());
    }

    @Test
    public void providerEventReachesTheOpenPages() {
        com.ali.adapt.api.a.a().a(IHybridProvider.class).sendEvent("loginChanged", "{}");
        // A provider event is evaluated as script in the open page, with the event name in quotes.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"loginChanged\""));
    }

    @Test
    public void sentEventReachesTheOpenPages() {
        WVCallBackContext answer = WVPluginManager.call(page, "HMEventDispatch", "send",
                "{\"eventName\":\"cartChanged\",\"data\":\"{\\\"count\\\":2}\"}");

        assertTrue(answer.isSucceeded());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The data string inside the escaped parameter reaches the script as plain JSON,
        // {"count":2}.
        assertTrue(script, script.contains("\"cartChanged\"") && script.contains("{\"count\":2}"));
    }

    @Test
    public void eventWithoutParamsIsRefused() {
        WVCallBackContext answer = WVPluginManager.call(page, "HMEventDispatch", "send", "");

        // An empty parameter string makes the call fail, with the message in the result's data.
        assertFalse(answer.isSucceeded());
        assertEquals("param is null", answer.getResult().getData().optString("msg"));
    }

    @Test
    public void cookiesOnlyForWhitelistedPageAndDomain() {
        // Both keys are set: the flag turns the check on, and the list holds the allowed domain.
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist_enable", "true");
        OrangeConfig.getInstance().updateConfig("android_hmxs_hybrid", "cookie_whitelist", "shop.example");
        // The page is loaded again after the config change, on an address under the listed domain.
        page.loadUrl("https://h5.shop.example/act/spring.html");

        // A host under shop.example may read cookies, while other.example is refused with
        // HY_NO_PERMISSION.
        assertTrue(WVPluginManager.call(page, "WVCookie", "read", "{\"url\":\"https://web.shop.example/\"}").isSucceeded());
        WVCallBackContext other = WVPluginManager.call(page, "WVCookie", "read", "{\"url\":\"https://other.example/\"}");
        assertEquals("HY_NO_PERMISSION", other.getResult().getResult());
    }

    @Test
    public void userCentreMessageMatchingThePageSubscriptionGoesToThePage() {
        // The subscription asks that messages whose biz.kind is "coupon" be consumed by this page.
        WVCallBackContext subscribed = WVPluginManager.call(page, "HMUserCenterAccs", "subscribe",
                "{\"serviceId\":\"wdk.accs.usercenter\",\"autoConsumePatterns\":[{\"path\":\"biz.kind\",\"value\":\"coupon\"}]}");
        assertTrue(subscribed.isSucceeded());

        // Set to a non-null marker, so null afterwards proves the callback ran and passed null,
        // meaning the page consumed the message.
        handed = "not called";
        com.ali.adapt.api.a.a().a(IHybridProvider.class).processData("{\"biz\":{\"kind\":\"coupon\"}}", r -> handed = r);

        assertNull("the page consumed it", handed);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("notifyUserCenterAccsMsgReceived"));
    }

    @Test
    public void userCentreMessageWithoutSubscriberGoesOnUnchanged() {
        // Reset to null, so the assert sees the text the callback passed on, which is the message
        // unchanged.
        handed = null;
        com.ali.adapt.api.a.a().a(IHybridProvider.class).processData("{\"biz\":{\"kind\":\"coupon\"}}", r -> handed = r);
        assertEquals("{\"biz\":{\"kind\":\"coupon\"}}", handed);

        WVCallBackContext other = WVPluginManager.call(page, "HMUserCenterAccs", "subscribe", "{\"serviceId\":\"other\"}");
        // subscribe refuses a service id other than the user-centre one, with a message in the
        // data.
        assertEquals("unsupported serviceId", other.getResult().getData().optString("msg"));
    }

    @Test
    public void typedUserCentrePushFiresTheEventOfThePageRegisteredForItsType() throws Exception {
        // what the launcher's push init does: the push channel binds the app's services
        com.ali.adapt.api.a.a().a(com.garroto.hippo.push.IPushProvider.class).init();
        // Waits for the push init's background work, so the channel is bound before a message is
        // delivered.
        AwaitWork.settle();
        assertTrue(WVPluginManager.call(page, "HMUserCenterAccs", "registerType", "{\"type\":\"coupon\"}").isSucceeded());

        // The message nests three levels. The outer JSON has the type hm_user_center_accs and
        // param, param is a JSON string, and its text field is another JSON string with the type
        // and couponId.
        JSONObject param = new JSONObject();
        param.put("mlevel", 0);
        param.put("text", "{\"type\":\"coupon\",\"couponId\":\"c1\"}");
        JSONObject message = new JSONObject();
        message.put("type", "hm_user_center_accs");
        message.put("param", param.toJSONString());
        // Delivered on the user-centre service id, and deliver must report acceptance.
        assertTrue(ACCSClient.getAccsClient("default").deliver("wdk.accs.usercenter", "d1", message.toJSONString().getBytes(StandardCharsets.UTF_8)));
        // Advances the main looper one second so the routed message reaches the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The page gets a CustomEvent named after the inner type "coupon", carrying the inner
        // fields.
        assertTrue(script, script.contains("CustomEvent(\"coupon\"") && script.contains("\"couponId\":\"c1\""));
    }

    @Test
    public void firstScreenTimeIsReportedFromTheNavigationStart() {
        WVCallBackContext answer = WVPluginManager.call(page, "WVH5PP", "onStage", "{\"stage\":{\"H5_JST_displayedTime\":1500}}");

        assertTrue(answer.isSucceeded());
        Map<String, String> hit = null;
        // Keeps the last hit with a cost_time field, skipping hits sent without one.
        for (Map<String, String> sent : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            if (sent.containsKey("cost_time")) {
                hit = sent;
            }
        }
        assertEquals("500", hit.get("cost_time"));
        // domain_path is the page address without its scheme.
        assertEquals("h5.shop.example/act/spring.html", hit.get("domain_path"));
    }

    @Test
    public void calendarPlanWithoutTitleIsRefused() {
        // The plan has a start and end time but no title.
        WVCallBackContext answer = WVPluginManager.call(page, "HMCalendarReminder", "addPlan",
                "{\"startTime\":\"1800000000\",\"endTime\":\"1800003600\"}");
        assertEquals("missing title", answer.getResult().getData().optString("msg"));
    }

    @Test
    public void debugToolOnlyInDebugBuilds() {
        // Saved so finally can put the build flag back.
        boolean debug = Env.debug;
        IHybridProvider provider = com.ali.adapt.api.a.a().a(IHybridProvider.class);
        try {
            // Unregistered first, so init decides afresh whether to register the plugin.
            WVPluginManager.unregisterPlugin("HMDebugTool");
            Env.debug = false;
            provider.init(RuntimeEnvironment.getApplication());
            // With Env.debug false, init leaves the plugin out, so the call finds no handler.
            assertEquals("HY_NO_HANDLER", WVPluginManager.call(page, "HMDebugTool", "getMockHeaders", "{}").getResult().getResult());

            Env.debug = true;
            provider.init(RuntimeEnvironment.getApplication());
            // commit writes before returning, so the mock header is stored before the plugin reads
            // it.
            RuntimeEnvironment.getApplication().getSharedPreferences("debug_hippo", 0).edit()
                    .putString("mock_headers", "{\"x-mock-id\":\"42\"}").commit();
            WVCallBackContext headers = WVPluginManager.call(page, "HMDebugTool", "getMockHeaders", "{}");
            assertEquals("42", headers.getResult().getData().optString("x-mock-id"));
        } finally {
            Env.debug = debug;
            WVPluginManager.unregisterPlugin("HMDebugTool");
        }
    }
}
