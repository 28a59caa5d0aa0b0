/*
 * Drives the messaging app's callback entry with intents shaped like that app's answers, each
 * carrying a command type and that answer's data. Each test builds the entry through setup, then
 * checks what it did: whether it finished, the activity it started, or what reached the pay
 * callback. The context holder gets the application before each test.
 */
package com.quadaren.txd.retail.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;
import com.garroto.hippo.share.impl.ushare.platforms.WXCallbackActivity;

import hema.location.AppContextHolder;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.util.ArrayList;
import java.util.List;

import com.garroto.hippo.launcher.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messaging app's entry: a shared message's link opens in the app, a mini program's pay answer reaches the pay callback. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /**
     * An answer addressed to the entry; the command type is the only extra it sets, and each test
     * adds the data one.
     */
    private static Intent fromApp(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXCallbackActivity.EXTRA_COMMAND_TYPE, type);
    }

    /**
     * Runs the entry through create, start and resume; it must have finished itself by then, and
     * the intent it started is returned (null if it started none).
     */
    private static Intent opened(Intent entry) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharedMessageOpensItsLinkAndALandingPageItsNativeUrl() {
        Intent direct = opened(fromApp(4).putExtra(WXCallbackActivity.EXTRA_MESSAGE_EXT,
                Uri.encode("{\"targetUrl\":\"https://web.shop.example/cart\"}")));
        assertEquals("https://web.shop.example/cart", direct.getData().getQueryParameter("url"));

        // A nested link: the target is a landing page whose nativeurl parameter holds the real
        // address, encoded inside and encoded again around it; the opened intent's url parameter
        // must be that inner address.
        Intent landing = opened(fromApp(4).putExtra(WXCallbackActivity.EXTRA_MESSAGE_EXT,
                Uri.encode("targetUrl=https://h5.retail.example/down/app.html?nativeurl="
                        + Uri.encode("https://web.shop.example/messagecenter"))));
        assertEquals("https://web.shop.example/messagecenter", landing.getData().getQueryParameter("url"));
    }

    @Test
    public void messageWithoutALinkOpensTheHomePage() {
        // An empty JSON object has no target URL, so the entry opens the splash screen with index
        // 0.
        Intent home = opened(fromApp(4).putExtra(WXCallbackActivity.EXTRA_MESSAGE_EXT, "{}"));
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getData().getQueryParameter("index"));
    }

    @Test
    public void miniProgramAnswerThatIsNoPaymentClosesTheEntry() {
        // A mini program answer whose data has no pay flag; only finishing is checked.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromApp(19).putExtra(WXCallbackActivity.EXTRA_EXT_MSG, "{\"from\":\"mini\"}")).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramPayAnswerReachesThePayCallback() {
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        final List<String> results = new ArrayList<>();
        IPayProvider pay = ServiceLocator.getInstance().getService(IPayProvider.class);
        pay.setPayCallback(new PayCallback() {
            @Override
            public void onSuccess(Context context, JSONObject result) {
                results.add("paid " + result.getString("bizOrderIds"));
            }

            @Override
            public void onFailure(Context context, JSONObject result) {
                results.add("unpaid " + result.getString("bizOrderIds"));
            }
        });

        // Two pay answers in turn: the first fails for order 7 and must reach onFailure as "unpaid
        // 7"; the second has no order ids, and the single recorded result shows it reached neither
        // callback.
        Robolectric.buildActivity(WXEntryActivity.class, fromApp(19).putExtra(WXCallbackActivity.EXTRA_EXT_MSG,
                "{\"wxPay\":true,\"bizOrderIds\":\"7\",\"payStatus\":\"fail\"}")).setup();
        Robolectric.buildActivity(WXEntryActivity.class, fromApp(19).putExtra(WXCallbackActivity.EXTRA_EXT_MSG,
                "{\"wxPay\":true,\"payStatus\":\"success\"}")).setup();

        assertEquals(1, results.size());
        assertEquals("unpaid 7", results.get(0));
        // Clears the callback set above, so it does not outlive this test.
        pay.clearPayCallback();
    }
}
