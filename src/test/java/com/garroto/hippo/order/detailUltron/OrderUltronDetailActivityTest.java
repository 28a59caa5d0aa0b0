/*
 * Drives the order detail screen under Robolectric from start to finish. Each test writes canned
 * JSON answers into a temporary folder that a system property points the request layer at, and
 * opens the detail through its web URL. It then fires card events or clicks and checks the visible
 * text, toasts, dialogs and started activities. setUp and tearDown share the answers folder, the
 * user id property and the login state, so each test starts signed in with no answers until it
 * writes some. After each action the tests call settle before looking at the screen, and an API
 * with no answer file ends as a failed request.
 */
package com.garroto.hippo.order.detailUltron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.order.detailUltron.widget.PlatformServiceDialog;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The order detail opened by its URL: the order from the server, its pay control, a failed request. */
@RunWith(RobolectricTestRunner.class)
public class OrderUltronDetailActivityTest {
    /**
     * JUnit creates this folder before each test and deletes it after, so answers written by one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds one JSON file per API, named by API and version, such as
     * mtop.hema.trade.order.list_1.0.json; a test rewrites a file mid-test to change what the next
     * request gets.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // Set before any page opens, so the first load of the detail already reads from this
        // folder.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // Each test starts signed in as user 1001, the same id the answers use for the order.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        Login.logout(null);
        System.clearProperty("retail.account.userId");
        // Re-reads the top activity after each finish, so the loop ends once ActivityStack reports
        // none left; this closes activities a test started, including the host built in open().
        for (Activity left = hema.location.ActivityStack.getTopActivity(); left != null; left = hema.location.ActivityStack.getTopActivity()) {
            left.finish();
        }
    }

    /**
     * Every test calls this after an action that starts a request and before reading the screen.
     */
    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * Flattens a view tree into the text of each visible TextView followed by '|', in child order;
     * a group holding "1001" and "Paid" gives "1001|Paid|". Only the leaf's own visibility is
     * checked, so a visible TextView inside a hidden group still counts.
     */
    private static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return all.toString();
        }
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
    }

    /**
     * Opens the detail the way the app does: a plain host activity navigates to the detail URL,
     * the router must resolve it to OrderUltronDetailActivity, and that activity is built from the
     * captured intent and settled so its first load has finished.
     */
    private OrderUltronDetailActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavBuilder.from(from).openString("https://web.shop.example/orderdetail?orderid=1001");
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(OrderUltronDetailActivity.class.getName(), opened.getComponent().getClassName());
        OrderUltronDetailActivity page = Robolectric.buildActivity(OrderUltronDetailActivity.class, opened).setup().get();
        settle();
        return page;
    }

    @Test
    public void showsTheOrderAndPaysIt() throws Exception {
        // The payUrl is the same pay-task URL OrderPayHelperTest uses; no paid result is set, so
        // clicking pay is expected to end in the pay-failure toast.
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(),
                ("{\"data\":{\"data\":{\"orderList\":[{\"bizOrderId\":\"1001\",\"businessType\":1,"
                        + "\"payInfo\":{\"payUrl\":\"https://cashier.example/pay?orderStr=o1&cashierType=pp\"}}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        // The whole drawn text is passed as the message, so a failed check shows what the page
        // displayed instead of order 1001.
        assertTrue(texts(page.getWindow().getDecorView()), texts(page.getWindow().getDecorView()).contains("1001"));
        page.findViewById(R.id.order_card_pay).performClick();
        settle();
        assertEquals(page.getString(R.string.pay_task_fail), ShadowToast.getTextOfLatestToast());
    }

    /** Pulling the detail down shows its refresh header and redraws the order from a new answer. */
    @Test
    public void pullDownReloadsTheOrder() throws Exception {
        File list = new File(answers, "mtop.hema.trade.order.list_1.0.json");
        // Splices a statusDesc in front of businessType so the first load shows Packing; the
        // answer is then rewritten to Delivered so only a reload can show that word.
        Files.write(list.toPath(), ORDER.replace("\"businessType\"", "\"statusDesc\":\"Packing\",\"businessType\"").getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        Files.write(list.toPath(), ORDER.replace("\"businessType\"", "\"statusDesc\":\"Delivered\",\"businessType\"").getBytes(StandardCharsets.UTF_8));
        com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout pull = page.findViewById(R.id.order_refresh_layout);
        // A down at y 0 and an up at y 600 with no moves is the pull the test expects to start a
        // refresh; the header text is checked before settle, while the refresh is still running.
        pull.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(texts(pull), texts(pull).contains("正在刷新"));
        settle();
        String shown = texts(page.getWindow().getDecorView());
        // After settle the reload must be over: the new status has replaced the old and the layout
        // no longer reports refreshing.
        assertTrue(shown, shown.contains("Delivered") && !shown.contains("Packing") && !pull.isRefreshing());
    }

    /** A checkout's payment of the order shown (PayResultNavigator, the pay finished notice) reloads the detail. */
    @Test
    public void paymentFinishedAtTheCheckoutReloadsTheOrder() throws Exception {
        File list = new File(answers, "mtop.hema.trade.order.list_1.0.json");
        Files.write(list.toPath(), ORDER.replace("\"businessType\"", "\"statusDesc\":\"To pay\",\"businessType\"").getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        // Rewritten after the first load, so Paid can only appear if the payment notice makes the
        // page reload.
        Files.write(list.toPath(), ORDER.replace("\"businessType\"", "\"statusDesc\":\"Paid\",\"businessType\"").getBytes(StandardCharsets.UTF_8));
        com.garroto.hippo.buycore.model.CreateOrderResult paid = new com.garroto.hippo.buycore.model.CreateOrderResult();
        paid.bizOrderId = "1001";
        // The notice comes from a separate host activity carrying the shown order's id; the detail
        // page, not the host, is expected to react and reload.
        com.garroto.hippo.buy3.pay.PayResultNavigator.navigateAfterPay(Robolectric.buildActivity(Activity.class).setup().get(), paid, 1);
        settle();
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Paid") && !shown.contains("To pay"));
    }

    @Test
    public void failedRequestOffersRetry() throws Exception {
        // No answer file is written, so the order request fails and the page shows the load-failed
        // string formatted with the code ANDROID_SYS_NETWORK_ERROR.
        OrderUltronDetailActivity page = open();
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains(page.getString(R.string.order_list_load_failed, "ANDROID_SYS_NETWORK_ERROR")));
    }

    /**
     * Minimal order answer with id 1001 and businessType 1; tests splice extra fields in front of
     * businessType with String.replace.
     */
    private static final String ORDER = "{\"data\":{\"data\":{\"orderList\":[{\"bizOrderId\":\"1001\",\"businessType\":1}]}}}";
    /**
     * Guarantee card: a name and description for the sheet and one goods row whose clickEvent
     * carries the claim page URL the claim test expects to open, together with order, service and
     * store ids.
     */
    private static final String GUARANTEE = "{\"type\":\"alert\",\"data\":{\"name\":\"Late delivery cover\",\"desc\":\"Paid if late\","
            + "\"itemDTOList\":[{\"title\":\"Milk\",\"guaranteeStatusName\":\"Claim\",\"statusCode\":\"1\","
            + "\"clickEvent\":{\"linkUrl\":\"https://web.shop.example/claim\",\"outOrderId\":\"1001\",\"serviceId\":\"s7\",\"storeId\":\"9\"}}]}}";

    /** The detail card's guarantee event opens the platform service sheet; its goods row claims the cover. */
    private PlatformServiceDialog openGuarantee(OrderUltronDetailActivity page) throws Exception {
        // Builds the same DX event a card sends, with the parsed GUARANTEE object as its only
        // argument, and hands it to the presenter's event handler.
        com.garroto.hippo.dx.DxEvent event = new com.garroto.hippo.dx.DxEvent();
        event.eventName = "HMPlatformGuaranteeService";
        event.args = new java.util.ArrayList<>(java.util.Collections.singletonList(com.alibaba.fastjson.JSON.parseObject(GUARANTEE)));
        page.getHMDXPresenter().eventHandler.dispatchContext(event);
        settle();
        // Looks the sheet up by its fragment tag; if no sheet was added the lookup and the cast
        // give null.
        return (PlatformServiceDialog) page.getSupportFragmentManager().findFragmentByTag("PlatformServiceDialog");
    }

    @Test
    public void guaranteeSheetClaimsTheCoverAndOpensItsPage() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        // The apply answer reports applyStatus true both at top level and under data.model, and
        // with it the claim goes through.
        Files.write(new File(answers, "mtop.wdk.guarantee.service.order.apply_1.0.json").toPath(),
                "{\"applyStatus\":true,\"data\":{\"model\":{\"applyStatus\":true}}}".getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        PlatformServiceDialog sheet = openGuarantee(page);
        String shown = texts(sheet.getView());
        assertTrue(shown, shown.contains("Late delivery cover") && shown.contains("Paid if late") && shown.contains("Milk"));
        // Tapping the bottom button sends the claim; on success the goods row's claim URL is
        // opened from the detail page.
        sheet.getView().findViewById(R.id.bottom_btn).performClick();
        settle();
        Intent claim = shadowOf(page).getNextStartedActivity();
        assertEquals("https://web.shop.example/claim", claim.getDataString());
        // Passes if either the tag no longer finds a fragment or this sheet instance is detached.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("PlatformServiceDialog") == null || !sheet.isAdded());
    }

    @Test
    public void failedClaimKeepsTheSheetAndSaysSo() throws Exception {
        // Only the list answer exists, so the apply request sent by the bottom button fails.
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        PlatformServiceDialog sheet = openGuarantee(page);
        // Clears earlier toasts, so the non-null check below only sees one raised by the failed
        // claim.
        ShadowToast.reset();
        sheet.getView().findViewById(R.id.bottom_btn).performClick();
        settle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertTrue(sheet.isAdded());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Sends a named DX event with one parsed card as its argument, as openGuarantee does, then
     * settles; fastjson's parseObject throws if the card string is not a JSON object.
     */
    private void fire(OrderUltronDetailActivity page, String name, String card) throws Exception {
        com.garroto.hippo.dx.DxEvent event = new com.garroto.hippo.dx.DxEvent();
        event.eventName = name;
        event.args = new java.util.ArrayList<>(java.util.Collections.singletonList(com.alibaba.fastjson.JSON.parseObject(card)));
        page.getHMDXPresenter().eventHandler.dispatchContext(event);
        settle();
    }

    /** The detail plugin's refund action asks whether the order can be refunded; the failed request says so and opens nothing. */
    @Test
    public void detailPluginRefundFailsWithoutAnswer() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        ShadowToast.reset();
        // No answer for the refund check is written, so the request fails: nothing is started and
        // a toast appears.
        fire(page, "hm_apply_refund", "{\"extraMap\":{\"extraUrl\":\"https://web.shop.example/refund\"}}");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }


    /** The card's change-time event opens the delivery change page, which shows the order's address and time from the card. */
    @Test
    public void changeTimeOpensTheChangePageWithTheCardsAddress() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        // The action opens the page from the top activity, which the activity stack of this test's application knows.
        hema.location.ActivityStack.init(org.robolectric.RuntimeEnvironment.getApplication());
        OrderUltronDetailActivity page = open();
        // The card carries the address id, detail, contact and delivery time text that the change
        // page must show; canEditChangePageTime is sent as the string "true".
        fire(page, "HMChangeTime", "{\"orderId\":\"1001\",\"canEditChangePageTime\":\"true\",\"shopid\":\"1\",\"addreid\":\"7\","
                + "\"addrDetail\":\"1 Main St\",\"linkMan\":\"Li\",\"linkPhone\":\"123\",\"deliveryTimeDes\":\"Today 10:00-11:00\"}");
        // The change page is started from the application rather than the detail activity, so its
        // intent is read from the application's shadow.
        Intent change = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1001", change.getStringExtra("bizOrderId"));
        com.garroto.hippo.order.addressconfirm.AddressChangeConfirmActivity changePage =
                Robolectric.buildActivity(com.garroto.hippo.order.addressconfirm.AddressChangeConfirmActivity.class, change).setup().get();
        assertTrue(!changePage.isFinishing());
        String shown = texts(changePage.getWindow().getDecorView());
        // The contact is expected as name and phone joined by a space, "Li 123".
        assertTrue(shown, shown.contains("1 Main St") && shown.contains("Li 123") && shown.contains("Today 10:00-11:00"));
    }

    /** Reminding about the order is let through once a minute: a second reminder at once is refused with a message. */
    @Test
    public void secondReminderWithinAMinuteIsRefused() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        ShadowToast.reset();
        // The first reminder within the minute raises no toast.
        fire(page, "hm_remind_order", "{}");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        fire(page, "hm_remind_order", "{}");
        // The second reminder, sent at once, must raise exactly this refusal text.
        assertEquals("操作过于频繁，请您休息下再尝试～", ShadowToast.getTextOfLatestToast());
    }

    /**
     * fulfillOrderStatusList is a JSON array held as a string inside the card, so it is escaped
     * twice: once for the inner string and once for Java.
     */
    private static final String DELIVERY = "{\"expectedDeliveryTimeText\":\"Today 11:00\",\"arriveTime\":\"10:58\",\"transmitDefine\":\"Left at the door\",\"bizType\":1,"
            + "\"fulfillOrderStatusList\":\"[{\\\"title\\\":\\\"Packed\\\",\\\"time\\\":\\\"10:20\\\"},{\\\"title\\\":\\\"Delivered\\\",\\\"time\\\":\\\"10:58\\\"}]\"}";

    /** The card's fulfilment status event shows the delivery times and each step of the order's way. */
    @Test
    public void fulfilmentStatusShowsTheDeliverySteps() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        fire(page, "HMFulfillOrderStatus", DELIVERY);
        // Reads the newest dialog; the check covers the expected time, the door note and each step
        // title.
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Today 11:00") && shown.contains("Left at the door") && shown.contains("Packed") && shown.contains("Delivered"));
    }

    /** A status list that is not JSON shows no dialog. */
    @Test
    public void malformedStatusListShowsNothing() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        // Prefixing the array with "oops" breaks only the inner string; the outer card stays valid
        // JSON, so fire still dispatches it.
        fire(page, "HMFulfillOrderStatus", DELIVERY.replace("[{", "oops[{"));
        // No dialog may have been created during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The card's sign-for event shows who signed for the order. */
    @Test
    public void signInfoShowsTheSignDetail() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDER.getBytes(StandardCharsets.UTF_8));
        OrderUltronDetailActivity page = open();
        // Both the title and the content of SignDetail must appear in the dialog.
        fire(page, "HMShowSignInfo", "{\"SignDetail\":{\"title\":\"Signed by Li\",\"content\":\"Front desk\"}}");
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Signed by Li") && shown.contains("Front desk"));
    }
}
