/*
 * Tests BuyBusinessProviderImpl's buy-now path and its preload dispatch. The buy-now path starts a
 * buy from a plain activity, then waits until either a checkout activity is started or a toast
 * appears. A canned confirm answer, written to a temporary folder named by retail.mtop.answers,
 * makes startBuy open HMUltronTradeActivity with the confirmed buyParam. Without that answer the
 * confirm fails, and only a toast follows. A last test checks that OrderBuildManager answers a
 * result request when the dispatched intent carries no preload id.
 */
package com.garroto.hippo.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.business.BuyBusinessParams;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.CartActionParams;
import hema.location.OrderBuildManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Buying one item at once (the buy provider other pages call): the item is confirmed with the
 * server and the checkout opens with the order the confirm named; a failed confirm says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyBusinessProviderImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signedIn() {
        // The tests run as signed-in user 1001; tearDown clears the property and logs out.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        // Cleared here even though only one test sets it, so the failing test always runs without
        // answers.
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private Activity buyNow() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new BuyBusinessProviderImpl().startBuy(from, new BuyBusinessParams("501", "101", "s1", "", ""));
        // The gateway answers on a worker thread and then on the main looper: wait for the outcome.
        AwaitWork.until(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return from;
    }

    @Test
    public void buyingAnItemConfirmsItAndOpensTheCheckoutWithTheConfirmedOrder() throws Exception {
        File answers = folder.newFolder("answers");
        // The confirm API is answered at version 2.0, not 1.0; exParams is a JSON object held
        // inside a string, hence the double escaping.
        Files.write(new File(answers, "mtop.wdk.cart.hema.confirm_2.0.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"exParams\":\"{\\\"wdksbt\\\":4}\","
                        + "\"buyParam\":\"501_1\",\"selectedShopIds\":\"101\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());

        // buyNow's wait ended with a started activity here, since the confirm answer exists.
        Intent started = shadowOf(buyNow()).getNextStartedActivity();

        assertEquals(HMUltronTradeActivity.class.getName(), started.getComponent().getClassName());
        // buildOrderParams is a serializable map, and its buyParam is the "501_1" from the confirm
        // answer, not a value built by the test.
        assertEquals("501_1", ((Map<?, ?>) started.getSerializableExtra("buildOrderParams")).get("buyParam"));
    }

    @Test
    public void aFailedConfirmShowsItsMessageAndOpensNothing() {
        // No answer folder is set, so the confirm fails and buyNow's wait ends on the toast.
        Activity from = buyNow();

        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aPreloadThatSendsNothingStillAnswersTheCheckout() {
        // No buyPreloadId: nothing is sent, so the checkout asking for the result is answered at once.
        new BuyBusinessProviderImpl().dispatchIntent(RuntimeEnvironment.getApplication(), new Intent());
        // A one-element array lets the anonymous callback record a call from inside it.
        boolean[] answered = new boolean[1];
        // Either callback counts, because the test checks only that the request for preload id 0
        // is answered.
        OrderBuildManager.getInstance().deliverResult(0, new OrderBuildManager.BuildCallback() {
            @Override
            public void onError(long preloadId, int code, MtopResponse mtopResponse, Object obj, boolean needRefresh, Map<String, ?> map) {
                answered[0] = true;
            }

            @Override
            public void onSuccess(long preloadId, int code, MtopResponse mtopResponse, Object obj, CartActionParams cartActionParams, Map<String, ?> map) {
                answered[0] = true;
            }
        });
        // Released after deliverResult; the assertion right after it holds only if the callback
        // already ran during that call.
        OrderBuildManager.getInstance().release();

        assertTrue(answered[0]);
    }
}
