/*
 * Opens the web container activity on a pay page and calls the pay bridge through WVPluginManager,
 * the way page script would. It then reads the callback context each call returns. The hybrid
 * provider's init runs before the activity is built, because it registers the bridge plugins the
 * calls need.
 */
package com.garroto.hippo.pay.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.garroto.hippo.hybrid.HybridProviderImpl;
import com.garroto.hippo.hybrid.webview.HMWebViewActivity;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.RestoreWebPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A web page pays through the pay bridge the hybrid provider registers; the payment's answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PayJsBridgeTest {
    @Rule
    public RestoreWebPlugins plugins = new RestoreWebPlugins();

    private ActivityController<HMWebViewActivity> web;
    private WVUCWebView page;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        // ActivityStack and AppContextHolder are both initialised with the application before the
        // provider's init and before the activity exists.
        ActivityStack.init(app);
        AppContextHolder.init(app);
        // what the launcher's hybrid init task does: the provider registers the app's bridge plugins
        new HybridProviderImpl().init(app);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.shop.example/pay/deposit.html"));
        web = Robolectric.buildActivity(HMWebViewActivity.class, intent).setup();
        page = web.get().getWebView();
    }

    @After
    public void closePage() {
        // Drives the activity through pause, stop and destroy after each test, so every test gets
        // its own page.
        web.pause().stop().destroy();
    }

    @Test
    public void pageGetsTheUnpaidAnswerOfItsPayment() {
        // A pay call carrying only an order string. The answer arrives after the call returns, so
        // the main looper is idled first. It comes back as a failure whose resultStatus is 6001.
        WVCallBackContext answer = WVPluginManager.call(page, "HMPayBridge", "pay", "{\"url\":\"orderStr=o1\"}");
        ShadowLooper.idleMainLooper();
        assertFalse(answer.isSucceeded());
        assertEquals("6001", answer.getResult().getData().optString("resultStatus"));
    }

    @Test
    public void signingWithoutTheWalletAppSaysItIsNotInstalled() {
        // Unlike pay, the sign call answers at once, with no idle, and as a success. Its data
        // carries code -1 and the not-installed message when the wallet app is absent.
        WVCallBackContext answer = WVPluginManager.call(page, "HMPayBridge", "aliPaySign", "{\"url\":\"alipays://sign?x=1\"}");
        assertTrue(answer.isSucceeded());
        assertEquals(-1, answer.getResult().getData().optInt("code"));
        assertEquals("alipay_not_installed", answer.getResult().getData().optString("message"));
    }
}
