/*
 * checkoutWithExchange writes the build, adjust and exchange-goods answers, runs the start-up
 * registration and opens the checkout with an exchange row whose fields each test chooses.
 * clickExchange sends that row's exchangeClick event straight through the presenter.
 * openedExchange then looks for the exchange page among the pages the checkout started for a
 * result. In the full path, the exchange page is built from that intent, a good is chosen and
 * confirmed, and the result is handed back so the adjust runs.
 */
package com.garroto.hippo.buy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.makeup.ExchangeActivity;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.AwaitWork;
import hema.location.ComponentUtils2;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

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
 * The checkout's exchange entry: its component's buy_hm_showExchangeDialog event reaches
 * ShowExchangeAction, which hands the component's exchange page config to the app's makeup provider;
 * the exchange page it opens hands the chosen goods back to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowExchangeActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    private HMUltronTradeActivity checkoutWithExchange(String exchangeFields) throws Exception {
        File answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        // Inserts the exchange row before the submit bar and lists it between the item and the
        // submit bar. Its hidden extensionMap starts empty, and the chosen good is later stored
        // there.
        String order = CheckoutPageTest.order().replace("\"wdkSubmitOrder_1\":{",
                "\"exchange_1\":{\"id\":\"e1\",\"tag\":\"wdkExchange\",\"type\":\"dinamicx$buyhmitem\","
                        + "\"fields\":" + exchangeFields + ",\"hidden\":{\"extensionMap\":{}},"
                        + "\"events\":{\"exchangeClick\":[{\"type\":\"buy_hm_showExchangeDialog\",\"fields\":{}}]}},"
                        + "\"wdkSubmitOrder_1\":{")
                .replace("[\"item_1\",\"wdkSubmitOrder_1\"]", "[\"item_1\",\"exchange_1\",\"wdkSubmitOrder_1\"]");
        Files.write(new File(answers, "mtop.trade.order.build_4.0.json").toPath(), order.getBytes(StandardCharsets.UTF_8));
        // The adjust answer renames the item, so "adjusted by server" in the list shows that the
        // adjust was drawn.
        Files.write(new File(answers, "mtop.trade.order.adjust_4.0.json").toPath(),
                order.replace("Fresh milk", "adjusted by server").getBytes(StandardCharsets.UTF_8));
        // One catalog limited to one choice, holding two goods, g1 and g2.
        Files.write(new File(answers, "mtop.wdk.trade.exchange.items.query_1.0.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"catalogs\":[{\"catalog\":\"Drinks\",\"limitNum\":1,\"items\":["
                + "{\"itemId\":\"g1\",\"title\":\"Orange juice\"},{\"itemId\":\"g2\",\"title\":\"Soy milk\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // Runs after the property is set and before the checkout opens, so what the registration
        // sets up is in place when the event is sent.
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        return CheckoutPageTest.openCheckout();
    }

    private static boolean clickExchange(HMUltronTradeActivity page) {
        IDMComponent exchange = ComponentUtils2.findComponentByTagAndId(page.presenter, "wdkExchange", "e1");
        // Sends the event directly instead of tapping the row; the return value tells whether a
        // handler took it.
        boolean handled = page.presenter.sendEvent(exchange, "exchangeClick", "exchange", null);
        CheckoutPageTest.idle();
        return handled;
    }

    /** The exchange page the checkout started for a result, if any (the checkout's own start is passed over). */
    private static ShadowActivity.IntentForResult openedExchange(HMUltronTradeActivity page) {
        ShadowActivity.IntentForResult started;
        // Drains the queue of pages started for a result, skipping any that are not the exchange
        // page, and gives null once the queue is empty.
        while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
            if (ExchangeActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void theExchangeEntryOpensTheExchangePageAndTheChosenGoodIsSentWithTheAdjust() throws Exception {
        HMUltronTradeActivity page = checkoutWithExchange("{\"exchangePage\":{\"activityId\":\"77\"}}");

        assertTrue(clickExchange(page));
        ShadowActivity.IntentForResult opened = openedExchange(page);
        assertEquals(39315, opened.requestCode);
        // The exchange page receives the exchangePage object as a JSON string in its config extra.
        assertEquals("77", JSONObject.parseObject(opened.intent.getStringExtra("config")).getString("activityId"));
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, opened.intent).setup().get();
        CheckoutPageTest.idle();

        // The answer's goods show; one is chosen and confirmed.
        ViewGroup goods = exchange.findViewById(R.id.exchange_goods);
        assertTrue(CheckoutPageTest.hasText(goods, "Orange juice"));
        assertTrue(CheckoutPageTest.hasText(goods, "Soy milk"));
        // Clicks the second child of the goods view, whose confirmation returns g2.
        goods.getChildAt(1).performClick();
        exchange.findViewById(R.id.exchange_confirm).performClick();

        assertTrue(exchange.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        Intent result = shadowOf(exchange).getResultIntent();
        assertEquals("g2", result.getStringExtra("itemIds"));

        // Back in the checkout: the choice goes into the entry's row, which the adjust sends.
        IDMComponent entry = ComponentUtils2.findComponentByTagAndId(page.presenter, "wdkExchange", "e1");
        shadowOf(page).receiveResult(opened.intent, shadowOf(exchange).getResultCode(), result);
        AwaitWork.until(() -> CheckoutPageTest.hasText(page.findViewById(R.id.buy_list), "adjusted by server"));
        // The chosen id is written into the hidden extensionMap of the same component that was
        // looked up before the result arrived.
        assertEquals("g2", entry.getHidden().getJSONObject("extensionMap").getString("selectedExchangeItemId"));
    }

    @Test
    public void anEntryWithoutAnExchangePageOpensNothing() throws Exception {
        // The row's fields have no exchangePage, so the event opens no exchange page and the
        // checkout stays open. Whether the event was handled is not checked.
        HMUltronTradeActivity page = checkoutWithExchange("{\"title\":\"Exchange\"}");

        clickExchange(page);

        assertNull(openedExchange(page));
        assertFalse(page.isFinishing());
    }
}
