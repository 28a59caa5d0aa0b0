/*
 * Robolectric test that runs CtidLogin's sign-in from a real activity and records each callback of
 * the g listener as a short string in events, keeping the token of a success. The system property
 * retail.ctid.authCode decides the outcome here: without it the sign-in reports an error, and with
 * it the sign-in succeeds. The property is cleared after each test.
 */
package com.ali.user.open.oauth.wc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.open.core.AliMemberSDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.sns4android.g;

import hema.location.CtidLogin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Identity-authentication sign-in (CtidLogin through the member SDK to its "ctid" provider, WCOauthServiceProviderImpl). */
@RunWith(RobolectricTestRunner.class)
public class CtidSignInTest {

    private final List<String> events = new ArrayList<>();
    private String token;

    @After
    public void tearDown() {
        // System properties outlive the test instance, so the property is cleared here to keep it
        // from reaching later tests.
        System.clearProperty("retail.ctid.authCode");
    }

    private void signIn(String appKey) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The member SDK is initialized with the fresh activity before each sign-in.
        AliMemberSDK.init(activity, null);
        CtidLogin.create(appKey, "secret").a(activity, new g() {
            public void onSucceed(Activity a, SNSSignInAccount account) {
                events.add("succeed " + account.snsType);
                token = account.token;
            }

            public void onCancel(Activity a, String platform) {
                events.add("cancel " + platform);
            }

            public void onError(Activity a, String platform, int code, String message) {
                events.add("error " + platform + " " + code);
            }
        }, null);
        // Runs the work posted to the main looper, so callbacks delivered asynchronously have
        // arrived before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedAuthCodeSignsInWithItsTokenAndUnavailableAuthenticationFails() {
        signIn("key");
        // With no auth code set, the only callback is an error for platform ctid with code 503.
        assertEquals(List.of("error ctid 503"), events);

        // Setting the property before the second sign-in switches the same call to success.
        System.setProperty("retail.ctid.authCode", "A1");
        events.clear();
        signIn("key");
        assertEquals(List.of("succeed ctid"), events);
        JSONObject parsed = JSON.parseObject(token);
        // The token is JSON whose authorizationCode is the property value, UTF-8 encoded and then
        // Base64 encoded without line wrapping.
        assertEquals("A1", new String(Base64.decode(parsed.getString("authorizationCode"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("00520211229094537128225673984632", parsed.getString("bizSeq"));
    }
}
