/*
 * Drives the order list screen under Robolectric. Tests write canned answers into a temporary
 * folder that the request layer reads through a system property, and open the list on a tab chosen
 * by the order_type extra. They then click cards, dispatch card events, post bus events or local
 * broadcasts, and read the visible texts, toasts, dialogs and started activities. Each test starts
 * signed in as user 1001 and ends signed out with the properties cleared. Answers are rewritten
 * mid-test so that only a reload can show the new status, and settle runs before each check.
 */
package com.garroto.hippo.order.listUltron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The order list: its tabs load their orders from the server; an unpaid order's pay control pays it. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    /**
     * List answer with one unpaid order 1001 carrying a pay-task payUrl; ret is SUCCESS and
     * hasMore is false, so only one page is expected.
     */
    private static final String ORDERS = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":{\"pageNo\":1,\"hasMore\":false,"
            + "\"orderList\":[{\"bizOrderId\":\"1001\",\"statusDesc\":\"Waiting for payment\",\"businessType\":1,"
            + "\"payInfo\":{\"payUrl\":\"https://cashier.example/pay?orderStr=o1&cashierType=pp\"}}]}}}";

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards, so answers never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        // Set before open(), so the first tab load already reads answers from this folder.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        Login.logout(null);
        System.clearProperty("retail.account.userId");
    }

    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * order_type is passed as a string, e.g. "1" must select pager item 1; settle lets the first
     * tab load finish before the page is returned.
     */
    private OrderListActivity open(String orderType) throws Exception {
        Intent intent = new Intent().putExtra("order_type", orderType);
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * Collects visible views depth first, each parent before its children; a hidden view cuts off
     * its whole subtree.
     */
    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Maps the collected views to the text of each TextView in tree order; callers join them with
     * '|' to search.
     */
    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) {
                texts.add(String.valueOf(((TextView) view).getText()));
            }
        }
        return texts;
    }

    @Test
    public void tabShowsTheOrdersFromTheServer() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        OrderListActivity page = open("1");
        String shown = String.join("|", texts(page.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("1001") && shown.contains("Waiting for payment"));
        // Order type "1" must land on pager index 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void tappingTheCardOpensTheOrderDetail() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        OrderListActivity page = open("0");
        List<View> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        for (View view : views) {
            // Clicks the parent of the first visible TextView whose text contains 1001, treating
            // that parent as the card's clickable row.
            if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains("1001")) {
                ((View) view.getParent()).performClick();
                break;
            }
        }
        // The detail is started through the application context, so the intent is read from the
        // application's shadow; its data must be the detail URL for order 1001.
        Intent detail = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://h5.shop.example/orderdetail?orderid=1001", detail.getDataString());
    }

    @Test
    public void deletedOrderLeavesTheTabAndAnEmptyTabSaysSo() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        OrderListActivity page = open("0");
        // Posting the delete event for 1001 on the default EventBus must remove the card; with no
        // other orders the tab shows its empty text.
        de.greenrobot.event.EventBus.getDefault().post(new hema.location.OrderDeleteEvent("1001"));
        settle();
        String shown = String.join("|", texts(page.getWindow().getDecorView()));
        assertTrue(shown, !shown.contains("1001") && shown.contains(page.getString(R.string.order_list_empty)));
    }

    @Test
    public void cancelOnTheCardCancelsAfterConfirmingAndRedrawsTheOrder() throws Exception {
        File list = new File(answers, "mtop.hema.trade.order.list_1.0.json");
        Files.write(list.toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.hema.trade.order.cancel_1.0.json").toPath(), "{\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        OrderListActivity page = open("0");
        // The card's cancel control fires hm_cancel with the order's id, as its template does.
        com.garroto.hippo.dx.DxEvent cancel = new com.garroto.hippo.dx.DxEvent();
        // hm_cancel carries a map holding only orderId.
        cancel.eventName = "hm_cancel";
        cancel.args = new ArrayList<>(java.util.Collections.singletonList(java.util.Collections.singletonMap("orderId", "1001")));
        page.getHMDXPresenter().eventHandler.dispatchContext(cancel);
        // The list answer is rewritten before confirming, so the reload that follows the cancel
        // shows Cancelled.
        Files.write(list.toPath(), ORDERS.replace("Waiting for payment", "Cancelled").getBytes(StandardCharsets.UTF_8));
        // The handler first asks for confirmation, and the latest AlertDialog's message must be
        // the cancel-confirm string.
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.order_cancel_confirm), org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        // Confirming sends the cancel request, answered by {"data":{}}, after which the list is
        // expected to reload.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String shown = String.join("|", texts(page.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Cancelled") && !shown.contains("Waiting for payment"));
    }

    @Test
    public void aCardActionWithoutAnAnswerShowsTheNetworkMessage() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        // No cancel answer is written here, so the request sent after confirming fails.
        OrderListActivity page = open("0");
        com.garroto.hippo.dx.DxEvent cancel = new com.garroto.hippo.dx.DxEvent();
        cancel.eventName = "hm_cancel";
        cancel.args = new ArrayList<>(java.util.Collections.singletonList(java.util.Collections.singletonMap("orderId", "1001")));
        page.getHMDXPresenter().eventHandler.dispatchContext(cancel);
        // The count is taken before the click, so the wait below ends only on a toast raised after
        // it and not on one left from loading.
        int toasts = ShadowToast.shownToastCount();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on a condition instead of settle, until at least one new toast has been shown.
        AwaitWork.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** The review page's COMMENT_SUCCESS broadcast reloads the rated order and redraws its card; a review still in progress reloads nothing. */
    @Test
    public void commentSuccessRedrawsTheRatedOrder() throws Exception {
        File list = new File(answers, "mtop.hema.trade.order.list_1.0.json");
        Files.write(list.toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        OrderListActivity page = open("0");
        // Rewritten after the first load, so Reviewed can only appear through a reload.
        Files.write(list.toPath(), ORDERS.replace("Waiting for payment", "Reviewed").getBytes(StandardCharsets.UTF_8));
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcasts =
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(hema.location.AppContextHolder.getContext());
        // With status 2 the broadcast must reload nothing, so Reviewed is still absent after
        // settle.
        broadcasts.sendBroadcast(new Intent("com.garroto.hippo.action.COMMENT_SUCCESS").putExtra("orderId", "1001").putExtra("status", 2));
        settle();
        assertTrue(!String.join("|", texts(page.getWindow().getDecorView())).contains("Reviewed"));
        // The same broadcast with status 0 must reload order 1001 and redraw its card.
        broadcasts.sendBroadcast(new Intent("com.garroto.hippo.action.COMMENT_SUCCESS").putExtra("orderId", "1001").putExtra("status", 0));
        settle();
        String shown = String.join("|", texts(page.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("Reviewed") && !shown.contains("Waiting for payment"));
    }

    @Test
    public void failedRequestShowsTheFailureWithItsCode() throws Exception {
        // No list answer exists, so the load fails and the failure string carries the code
        // ANDROID_SYS_NETWORK_ERROR.
        OrderListActivity page = open("0");
        String shown = String.join("|", texts(page.getWindow().getDecorView()));
        assertTrue(shown, shown.contains(page.getString(R.string.order_list_load_failed, "ANDROID_SYS_NETWORK_ERROR")));
    }

    @Test
    public void payControlPaysTheOrderAndTheUnpaidAnswerShows() throws Exception {
        Files.write(new File(answers, "mtop.hema.trade.order.list_1.0.json").toPath(), ORDERS.getBytes(StandardCharsets.UTF_8));
        OrderListActivity page = open("1");
        List<View> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        View pay = null;
        // Keeps the last visible view with the pay id; assertNotNull fails if the card shows none.
        for (View view : views) {
            if (view.getId() == R.id.order_card_pay) {
                pay = view;
            }
        }
        assertNotNull(pay);
        pay.performClick();
        settle();
        // The payment stand-in answers unpaid (PayTask default): the app says the payment failed.
        assertEquals(page.getString(R.string.pay_task_fail), ShadowToast.getTextOfLatestToast());
    }
}
