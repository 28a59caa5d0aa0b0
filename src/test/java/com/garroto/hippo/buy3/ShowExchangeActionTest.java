package com.garroto.hippo.buy3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.makeup.IMakeupProvider;
import com.taobao.android.ultron.common.model.IDMComponent;

import hema.location.ComponentUtils2;
import hema.location.RestoreProviders;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The checkout's exchange entry: its component's buy_hm_showExchangeDialog event reaches
 * ShowExchangeAction, which hands the component's exchange page config to the makeup panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowExchangeActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public RestoreProviders providers = new RestoreProviders(IMakeupProvider.class);

    private Activity openedOn;
    private String openedConfig;

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    private HMUltronTradeActivity checkoutWithExchange(String exchangeFields) throws Exception {
        File answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        String order = CheckoutPageTest.order().replace("\"wdkSubmitOrder_1\":{",
                "\"exchange_1\":{\"id\":\"e1\",\"tag\":\"wdkExchange\",\"type\":\"dinamicx$buyhmitem\","
                        + "\"fields\":" + exchangeFields + ","
                        + "\"events\":{\"exchangeClick\":[{\"type\":\"buy_hm_showExchangeDialog\",\"fields\":{}}]}},"
                        + "\"wdkSubmitOrder_1\":{")
                .replace("[\"item_1\",\"wdkSubmitOrder_1\"]", "[\"item_1\",\"exchange_1\",\"wdkSubmitOrder_1\"]");
        Files.write(new File(answers, "mtop.trade.order.build_4.0.json").toPath(), order.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        ServiceLocator.getInstance().register(IMakeupProvider.class, new IMakeupProvider() {
            @Override
            public void dismissPanel() {
            }

            @Override
            public void openExchangePage(Activity activity, String config, int requestCode) {
                openedOn = activity;
                openedConfig = config;
            }
        });
        return CheckoutPageTest.openCheckout();
    }

    private static boolean clickExchange(HMUltronTradeActivity page) {
        IDMComponent exchange = ComponentUtils2.findComponentByTagAndId(page.presenter, "wdkExchange", "e1");
        boolean handled = page.presenter.sendEvent(exchange, "exchangeClick", "exchange", null);
        CheckoutPageTest.idle();
        return handled;
    }

    @Test
    public void theExchangeEntryOpensTheExchangePageWithItsConfig() throws Exception {
        HMUltronTradeActivity page = checkoutWithExchange("{\"exchangePage\":{\"activityId\":\"77\"}}");

        assertTrue(clickExchange(page));

        assertSame(page, openedOn);
        assertEquals("77", JSONObject.parseObject(openedConfig).getString("activityId"));
    }

    @Test
    public void anEntryWithoutAnExchangePageOpensNothing() throws Exception {
        HMUltronTradeActivity page = checkoutWithExchange("{\"title\":\"Exchange\"}");

        clickExchange(page);

        assertEquals(null, openedConfig);
        assertFalse(page.isFinishing());
    }
}
