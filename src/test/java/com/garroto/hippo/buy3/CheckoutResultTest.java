/*
 * Each test places one row ahead of the base order's item, opens the checkout, taps that row and
 * checks that a page was started for a result with the expected request code. It then builds that
 * page from the intent, lets it produce a result and hands the result back through receiveResult.
 * The adjust answer renames the row's title, so waiting for "adjusted by server" shows the adjust
 * was drawn. After that, the chosen value is checked on the component looked up before the tap.
 */
package com.garroto.hippo.buy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.hybrid.HybridProviderImpl;
import com.garroto.hippo.hybrid.webview.HMWebViewActivity;
import com.garroto.hippo.location.bussiness.order.OrderAddressSwitchActivity;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.ComponentUtils2;
import hema.location.RestoreWebPlugins;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The pages the checkout opens from a component's event answer to that component, and the page
 * is adjusted.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutResultTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public RestoreWebPlugins plugins = new RestoreWebPlugins();

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private void answer(String api, String body) throws Exception {
        File answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    /** The built order with this row first, and the adjust answer with the row's title changed. */
    private void orderWithRow(String row, String title) throws Exception {
        // Inserts the row text before item_1 and lists row_1 first among the root's children, so
        // it becomes the list's first row.
        String order = CheckoutPageTest.order().replace("\"item_1\":{", row + ",\"item_1\":{")
                .replace("[\"item_1\",", "[\"row_1\",\"item_1\",");
        answer("mtop.trade.order.build_4.0", order);
        // Every occurrence of the title in the order is replaced, so the title text must appear
        // only in the row.
        answer("mtop.trade.order.adjust_4.0", order.replace(title, "adjusted by server"));
    }

    /** Taps the page's first row and returns the page it opened for a result. */
    private static ShadowActivity.IntentForResult tapFirstRow(HMUltronTradeActivity page) {
        ((ViewGroup) page.findViewById(R.id.buy_list)).getChildAt(0).performClick();
        AwaitWork.settle();
        // Null when the tap started nothing for a result.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void theAddressPickedInThePickerIsSentAndTheAdjustedOrderShows() throws Exception {
        System.setProperty("retail.account.userId", "1001");
        // A user id and login are set before the page and picker are built; tearDown clears both.
        Login.login(false, null);
        answer("mtop.wdk.lbs.location.useraddressreadapi.getalladdress.hmtxd_1.0", "{\"data\":{\"inScopeAddressList\":[{\"addreid\":\"7001\","
                + "\"linkMan\":\"Ann\",\"linkPhone\":\"138\",\"addrDetail\":\"Maple Court\",\"addrName\":\"Flat 2\"}]}}");
        orderWithRow("\"row_1\":{\"id\":\"a1\",\"tag\":\"address\",\"type\":\"dinamicx$buyhmitem\",\"fields\":{\"title\":\"Deliver to: 12 Harbour Road\","
                + "\"choiceOption\":{\"deliveryAddressId\":\"55\"},\"addressType\":0},\"events\":{\"itemClick\":[{\"type\":\"buy_hm_address\",\"fields\":{}}]}}",
                "12 Harbour Road");
        HMUltronTradeActivity page = CheckoutPageTest.openCheckout();
        // Looked up before the tap, because the picked address id is later read from this same
        // component.
        IDMComponent address = ComponentUtils2.findComponentByTagAndId(page.presenter, "address", "a1");

        ShadowActivity.IntentForResult started = tapFirstRow(page);
        assertEquals(39321, started.requestCode);
        // Retargets the intent at the picker class so Robolectric can build that page from it.
        started.intent.setClass(page, OrderAddressSwitchActivity.class);
        OrderAddressSwitchActivity picker = Robolectric.buildActivity(OrderAddressSwitchActivity.class, started.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.address_mylist);
        // The picker's list fills asynchronously, so the test waits for a first row before
        // clicking it.
        AwaitWork.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The picker's result code and data are handed to the checkout as if the picker had
        // returned.
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AwaitWork.until(() -> CheckoutPageTest.hasText(page.findViewById(R.id.buy_list), "adjusted by server"));

        // 7001 is the id of the only address in the address answer.
        assertEquals("7001", address.getFields().getString("selectedId"));
    }

    @Test
    public void theInvoiceTheInvoicePageAnswersIsSentAndTheAdjustedOrderShows() throws Exception {
        // Initialised before the web page is built from the started intent.
        new HybridProviderImpl().init(RuntimeEnvironment.getApplication());
        orderWithRow("\"row_1\":{\"id\":\"v1\",\"tag\":\"invoice\",\"type\":\"dinamicx$buyhmitem\",\"fields\":{\"title\":\"Invoice: none\","
                + "\"editInvoiceUrl\":\"https://h5.shop.example/invoice/edit.html\"},\"events\":{\"itemClick\":[{\"type\":\"buy_hm_invoice\",\"fields\":{}}]}}",
                "none");
        HMUltronTradeActivity page = CheckoutPageTest.openCheckout();
        IDMComponent invoice = ComponentUtils2.findComponentByTagAndId(page.presenter, "invoice", "v1");

        ShadowActivity.IntentForResult started = tapFirstRow(page);
        assertEquals(39320, started.requestCode);
        started.intent.setClass(page, HMWebViewActivity.class);
        HMWebViewActivity web = Robolectric.buildActivity(HMWebViewActivity.class, started.intent).setup().get();
        // Calls the HMInvoiceResult plugin's handleInvoiceInfo on the page's web view with an
        // invoice title. The call must succeed and leave the page with RESULT_OK.
        assertTrue(WVPluginManager.call(web.getWebView(), "HMInvoiceResult", "handleInvoiceInfo", "{\"invoiceTitle\":\"ACME\"}").isSucceeded());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        AwaitWork.until(() -> CheckoutPageTest.hasText(page.findViewById(R.id.buy_list), "adjusted by server"));

        // The title passed to the plugin ends up in the invoice component's fields.
        assertEquals("ACME", invoice.getFields().getString("invoiceTitle"));
    }
}
