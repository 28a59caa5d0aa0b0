/*
 * Feeds user-centre messages into the push channel as ACCS deliveries and checks how each one is
 * shown. The mlevel in the message's param picks the form: 2 gives a toast, 1 a dialog whose
 * positive button opens the message url, and 0 dispatch by the text's type to listeners added for
 * that tag. A past expireTime shows nothing. Silent reach payloads go through ReachRouter to the
 * listener registered for their bizScope. setUp starts the activity stack, a plain page, the
 * service hub and the push provider, then settles registration.
 */
package com.garroto.hippo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSClient;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ReachListener;
import hema.location.ReachPattern;
import hema.location.ReachRouter;
import hema.location.ServiceHub;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** User-centre messages on the push channel: shown by level (toast, dialog, typed dispatch), expired ones dropped. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterServiceTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    private Activity page;

    @Before
    public void startPush() throws Exception {
        // what the app's start does: the activity stack follows the app's activities
        ActivityStack.init(RuntimeEnvironment.getApplication());
        // The page is created after ActivityStack.init, so the stack sees it. Its application's
        // shadow later shows which activity the dialog's button started.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(page.getApplication());
        new ServiceHub().init(page.getApplication(), null);
        com.ali.adapt.api.a.a().a(IPushProvider.class).init();
        AwaitWork.settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The param is stored as a JSON string under param, not as a nested object, next to type
     * hm_user_center_accs. The message goes as UTF-8 bytes to the wdk.accs.usercenter service of
     * the default ACCS client, with data id d1.
     */
    private void send(JSONObject param) throws Exception {
        JSONObject message = new JSONObject();
        message.put("type", "hm_user_center_accs");
        message.put("param", param.toJSONString());
        assertTrue(ACCSClient.getAccsClient("default").deliver("wdk.accs.usercenter", "d1",
                message.toJSONString().getBytes(StandardCharsets.UTF_8)));
        // a page subscribed to user-centre messages is given a moment to take it first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void levelsShowAToastADialogOrGoToTheTypesListener() throws Exception {
        JSONObject toast = new JSONObject();
        // At level 2 only the text is needed; the toast shows exactly that text.
        toast.put("mlevel", 2);
        toast.put("text", "Coupon arrived");
        send(toast);
        assertEquals("Coupon arrived", ShadowToast.getTextOfLatestToast());

        JSONObject dialog = new JSONObject();
        dialog.put("mlevel", 1);
        dialog.put("title", "Order");
        dialog.put("text", "Your order is on its way");
        dialog.put("url", "https://h5.grocery.example/evaluation/center");
        send(dialog);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your order is on its way", shadowOf(shown).getMessage().toString());
        // Tapping the positive button and idling starts an activity whose data string is exactly
        // the message url.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.grocery.example/evaluation/center", shadowOf(page.getApplication()).getNextStartedActivity().getDataString());

        final List<String> heard = new ArrayList<>();
        // A lambda listener that records each text it is given; addTags subscribes it to the
        // refresh_cart tag only.
        SkeletonHelper listener = heard::add;
        com.ali.adapt.api.a.a().a(IPushProvider.class).addTags(listener, Collections.singletonList("refresh_cart"));
        JSONObject typed = new JSONObject();
        typed.put("mlevel", 0);
        // At level 0 the text is itself JSON. Its type, refresh_cart, picks the listener, and the
        // listener receives the whole text, which is why count 3 can be parsed back out of it.
        typed.put("text", "{\"type\":\"refresh_cart\",\"count\":3}");
        send(typed);
        assertEquals(1, heard.size());
        assertEquals(3, JSONObject.parseObject(heard.get(0)).getIntValue("count"));
        // Unsubscribes the same listener object from the same tag it was added with.
        com.ali.adapt.api.a.a().a(IPushProvider.class).removeTags(listener, Collections.singletonList("refresh_cart"));
    }

    @Test
    public void expiredMessageShowsNothing() throws Exception {
        JSONObject expired = new JSONObject();
        expired.put("mlevel", 2);
        expired.put("text", "Too late");
        // expireTime is one second in the past, in epoch milliseconds, so the level-2 message is
        // dropped and no toast has been shown at all in this test.
        expired.put("expireTime", System.currentTimeMillis() - 1000);
        send(expired);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * A silent reach (reachType -1) goes to the page registered for its scope, as the cart page
     * registers for Page_Cart, with the value its pattern matched; one whose scope no page has
     * registered is taken by none.
     */
    @Test
    public void silentReachGoesToThePageRegisteredForItsScope() throws Exception {
        // Records each matchedValue. accept returns the result of add, which is true, so the
        // listener reports every payload it is handed as taken.
        List<Object> taken = new ArrayList<>();
        ReachListener cartPage = new ReachListener() {
            @Override
            public boolean accept(JSONObject json, hema.location.ReachContext context) {
                return taken.add(context.matchedValue);
            }

            @Override
            public List<ReachPattern> getPatterns() {
                // The pattern requires elementList[0].elementRecommendInfo.requestInfo to be not
                // null. The payload's requestInfo object, with elementId e1, is what arrives as
                // matchedValue, as the cast and getString at the end show.
                return Collections.singletonList(new ReachPattern("elementList[0].elementRecommendInfo.requestInfo", "notNull"));
            }
        };
        ReachRouter.getInstance().register("Page_Cart", cartPage);
        // Both payloads are sent while the listener is registered; unregistering sits in finally,
        // so a failed send does not leave the listener in the router.
        try {
            sendPayload("Page_Cart");
            sendPayload("Page_Other");
        } finally {
            ReachRouter.getInstance().unregister("Page_Cart", cartPage);
        }
        // Exactly one is taken: the Page_Cart payload matches the registered scope, and the
        // Page_Other one reaches no listener.
        assertEquals(1, taken.size());
        assertEquals("e1", ((JSONObject) taken.get(0)).getString("elementId"));
    }

    private void sendPayload(String scope) throws Exception {
        // Unlike send(), this message carries a payloads list and no param. The two calls differ
        // only in bizScope. The data id is d2, and the looper is idled fully rather than for a
        // fixed time.
        JSONObject payload = JSONObject.parseObject("{\"extData\":{\"reachType\":\"-1:silent\"},\"bizScope\":\"" + scope
                + "\",\"elementList\":[{\"elementRecommendInfo\":{\"requestInfo\":{\"elementId\":\"e1\"}}}]}");
        JSONObject message = new JSONObject();
        message.put("type", "hm_user_center_accs");
        message.put("payloads", Collections.singletonList(payload));
        assertTrue(ACCSClient.getAccsClient("default").deliver("wdk.accs.usercenter", "d2",
                message.toJSONString().getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
