/*
 * Drives the checkout page end to end against answer files. answer writes one JSON file per API
 * into a shared temporary folder and points the system property at it. order supplies the base
 * build answer, which tests reshape with string replaces. openCheckout navigates to the checkout
 * URL and builds the page that was started, and hasText searches a view tree for text. Build
 * answers must be written before openCheckout, since the page is built and settled inside it.
 */
package com.garroto.hippo.buy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import hema.location.AwaitWork;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The checkout page (/buy): the order is built from the server and shown; submitting creates the
 * order and pays it, and the payment's unpaid answer opens the order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    private void answer(String api, String body) throws Exception {
        // All answers of one test share this folder. mkdirs does nothing when the folder already
        // exists, and writing the same API again replaces its file.
        File answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    /** An order build answer: one item row and the submit bar with its submit event. */
    static String order() {
        // The item's fields end with the only "price":"12.00"}}, in the text, and the tests
        // replace that string to add events to the item row alone. The submit bar's price is
        // followed by payBtn, so it is not matched. A plain replace of "12.00" changes both the
        // item price and the footer price.
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"item_1\":{\"id\":\"i1\",\"tag\":\"item\",\"type\":\"dinamicx$buyhmitem\","
                + "\"fields\":{\"title\":\"Fresh milk\",\"quantity\":\"1\",\"price\":\"12.00\"}},"
                + "\"wdkSubmitOrder_1\":{\"id\":\"s1\",\"tag\":\"wdkSubmitOrder\",\"type\":\"dinamicx$buyhmsubmit\","
                + "\"position\":\"footer\",\"fields\":{\"price\":\"12.00\",\"payBtn\":{\"title\":\"Submit order\"}},"
                + "\"events\":{\"submit\":[{\"type\":\"submit\",\"fields\":{}}]}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"item_1\",\"wdkSubmitOrder_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"buyhm\",\"version\":\"1\","
                + "\"type\":[\"dinamicx$buyhmitem\",\"dinamicx$buyhmsubmit\"]}]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"}}}";
    }

    static HMUltronTradeActivity openCheckout() {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("buyParam", "501_1");
        params.put("shopId", "101");
        // The parameters travel as a serialized HashMap under buildOrderParams, and openString
        // must report that it handled the URL.
        assertTrue(NavBuilder.from(from).withExtras(extras(params)).openString("https://h5.market.example/buy"));
        Intent started = shadowOf(from).getNextStartedActivity();
        // Checks that the URL resolved to the checkout page before building that page from the
        // very intent it was started with.
        assertEquals(HMUltronTradeActivity.class.getName(), started.getComponent().getClassName());
        HMUltronTradeActivity page = Robolectric.buildActivity(HMUltronTradeActivity.class, started).setup().get();
        // Lets the build request and its rendering finish, so callers can check views straight
        // away.
        idle();
        return page;
    }

    private static android.os.Bundle extras(HashMap<String, String> params) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("buildOrderParams", params);
        return bundle;
    }

    static void idle() {
        AwaitWork.settle();
    }

    /**
     * A depth-first search that returns true for any TextView whose text contains the substring,
     * whether it is the view itself or any descendant. A null view, or a tree with no match, gives
     * false.
     */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theCheckoutPageShowsTheOrderTheServerBuilt() throws Exception {
        answer("mtop.trade.order.build_4.0", order());

        HMUltronTradeActivity page = openCheckout();

        // Rows go into the list and the footer-positioned submit bar into the footer, so each text
        // is looked for in its own container.
        assertTrue(hasText(page.findViewById(R.id.buy_list), "Fresh milk"));
        assertTrue(hasText(page.findViewById(R.id.buy_footer), "Submit order"));
    }

    @Test
    public void aChoiceTheServerSettlesKeepsTheSubmitBarInTheFooter() throws Exception {
        // Adds an itemClick select event to the item row only; the adjust answer is the same order
        // with every 12.00 turned into 10.00.
        String withChoice = order().replace("\"price\":\"12.00\"}},", "\"price\":\"12.00\"},"
                + "\"events\":{\"itemClick\":[{\"type\":\"select\",\"fields\":{\"note\":\"fast\"}}]}},");
        answer("mtop.trade.order.build_4.0", withChoice);
        answer("mtop.trade.order.adjust_4.0", withChoice.replace("12.00", "10.00"));
        HMUltronTradeActivity page = openCheckout();

        // A tap on the item row picks its option: the server's answer is drawn anew.
        ((ViewGroup) page.findViewById(R.id.buy_list)).getChildAt(0).performClick();
        idle();

        // 10.00 in the footer shows that the adjust answer was drawn. The absence of the submit
        // text from the list shows that the redraw kept the bar in the footer.
        assertTrue(hasText(page.findViewById(R.id.buy_footer), "10.00"));
        assertFalse(hasText(page.findViewById(R.id.buy_list), "Submit order"));
    }

    @Test
    public void switchingOnARecommendedTimeWithoutAnOpenFlagSettlesTheOrderAnew() throws Exception {
        // The switch event carries no fields and the row carries only a recommend timeId, yet the
        // tap must still lead to an adjust.
        String withSwitch = order().replace("\"price\":\"12.00\"}},", "\"price\":\"12.00\",\"recommend\":{\"timeId\":\"t1\"}},"
                + "\"events\":{\"itemClick\":[{\"type\":\"selectedTimeRecommendSwitch\",\"fields\":{}}]}},");
        answer("mtop.trade.order.build_4.0", withSwitch);
        answer("mtop.trade.order.adjust_4.0", withSwitch.replace("12.00", "10.00"));
        HMUltronTradeActivity page = openCheckout();

        ((ViewGroup) page.findViewById(R.id.buy_list)).getChildAt(0).performClick();
        idle();

        assertTrue(hasText(page.findViewById(R.id.buy_footer), "10.00"));
    }

    @Test
    public void aRowRedrawnWithoutItsChoiceNoLongerSendsIt() throws Exception {
        answer("mtop.trade.order.build_4.0", order().replace("\"price\":\"12.00\"}},", "\"price\":\"12.00\"},"
                + "\"events\":{\"itemClick\":[{\"type\":\"select\",\"fields\":{\"note\":\"fast\"}}]}},"));
        // The adjust answer is the base order, so the redrawn item row has no itemClick event and
        // a price of 10.00.
        answer("mtop.trade.order.adjust_4.0", order().replace("12.00", "10.00"));
        HMUltronTradeActivity page = openCheckout();
        ((ViewGroup) page.findViewById(R.id.buy_list)).getChildAt(0).performClick();
        idle();
        assertTrue(hasText(page.findViewById(R.id.buy_footer), "10.00"));

        // The redrawn row has no choice: a tap on it asks the server nothing.
        answer("mtop.trade.order.adjust_4.0", order().replace("12.00", "8.00"));
        ((ViewGroup) page.findViewById(R.id.buy_list)).getChildAt(0).performClick();
        idle();

        // The rewritten adjust answer would show 8.00, so a footer still at 10.00 proves the
        // second tap sent nothing.
        assertTrue(hasText(page.findViewById(R.id.buy_footer), "10.00"));
    }

    @Test
    public void aFailedBuildShowsTheFailureAndNoRows() throws Exception {
        // No build answer is written, so the build fails.
        HMUltronTradeActivity page = openCheckout();

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.buy_footer)).getChildCount());
    }

    @Test
    public void submittingCreatesTheOrderAndTheUnpaidPaymentOpensTheOrderDetail() throws Exception {
        answer("mtop.trade.order.build_4.0", order());
        // A create answer carrying the order id 9001, which the order detail URI is expected to
        // contain.
        answer("mtop.trade.order.create_4.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bizOrderId\":\"9001\","
                + "\"alipayOrderId\":\"a9001\",\"signStr\":\"sign\",\"simplePay\":true}}");
        HMUltronTradeActivity page = openCheckout();

        // The submit bar is the only footer-positioned row in this order, so it is child zero.
        View submit = ((ViewGroup) page.findViewById(R.id.buy_footer)).getChildAt(0);
        submit.performClick();
        idle();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(String.valueOf(next.getData()), String.valueOf(next.getData()).contains("orderdetail?orderid=9001"));
    }

    @Test
    public void aFailedCreateShowsTheFailureAndPaysNothing() throws Exception {
        // Only the build answer exists, so the create request made on submit has no answer.
        answer("mtop.trade.order.build_4.0", order());
        HMUltronTradeActivity page = openCheckout();

        ((ViewGroup) page.findViewById(R.id.buy_footer)).getChildAt(0).performClick();
        idle();

        // The failure shows as a toast, and neither a kept order result nor a started page may
        // follow.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(null, page.orderResult);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void submittingWithoutADeliveryAddressAsksForOneAndCreatesNothing() throws Exception {
        // Inserts an address row with selectedId "0" ahead of the submit bar and makes it the
        // root's first child. A create answer exists, so the missing order result shows that the
        // submit stopped before creating.
        answer("mtop.trade.order.build_4.0", order().replace("\"wdkSubmitOrder_1\":{",
                "\"wdkAddress_1\":{\"id\":\"a1\",\"tag\":\"wdkAddress\",\"type\":\"dinamicx$buyhmaddress\","
                        + "\"fields\":{\"selectedId\":\"0\"}},\"wdkSubmitOrder_1\":{")
                .replace("[\"item_1\",\"wdkSubmitOrder_1\"]", "[\"wdkAddress_1\",\"item_1\",\"wdkSubmitOrder_1\"]"));
        answer("mtop.trade.order.create_4.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bizOrderId\":\"9001\"}}");
        HMUltronTradeActivity page = openCheckout();

        ((ViewGroup) page.findViewById(R.id.buy_footer)).getChildAt(0).performClick();
        idle();

        assertEquals(null, page.orderResult);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(next.getData()), String.valueOf(next.getData()).contains("/switchorderaddress"));
    }

    @Test
    public void anOrderTheServerMarksPaidClosesTheCheckoutWithoutTheUnpaidPath() throws Exception {
        answer("mtop.trade.order.build_4.0", order());
        // An answer whose cashierType is PAID and which has no pay fields.
        answer("mtop.trade.order.create_4.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"bizOrderId\":\"9002\",\"cashierType\":\"PAID\"}}");
        HMUltronTradeActivity page = openCheckout();

        ((ViewGroup) page.findViewById(R.id.buy_footer)).getChildAt(0).performClick();
        // Advances the main looper's clock by two seconds, so delayed work posted after the create
        // also runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        // The paid path: no order detail (the unpaid path) opens, and the checkout closes once the
        // pay success link was opened.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(next == null || !String.valueOf(next.getData()).contains("orderdetail"));
        assertTrue(page.isFinishing());
    }
}
