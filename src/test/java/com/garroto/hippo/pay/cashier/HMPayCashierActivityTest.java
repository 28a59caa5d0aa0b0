package com.garroto.hippo.pay.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.order.manager.OrderPayHelper;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.TradeEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cashier a redirect payment opens: its page comes from the server, and its registered events
 * change it (price detail folds, a pay method choice is settled by the server).
 */
@RunWith(RobolectricTestRunner.class)
public class HMPayCashierActivityTest {
    private static final String PAGE = "{\"data\":{"
            + "\"root_1\":{\"tag\":\"root\",\"type\":\"root\",\"fields\":{}},"
            + "\"pay_1\":{\"tag\":\"payMethod\",\"type\":\"payMethod\",\"fields\":{\"title\":\"Alipay\",\"selected\":\"false\"}},"
            + "\"price_1\":{\"tag\":\"price\",\"type\":\"priceDetail\",\"fields\":{\"hiddenPromotionList\":true}}},"
            + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"pay_1\",\"price_1\"]}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // A payment is made signed in; the cashier's requests need the session.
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

    private HMPayCashierActivity openCashier() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(order.getApplication());
        OrderPayHelper.startPay(order, "https://h5.shop.example/cashier?orderId=1001", "1001", "fromorderlist", 0,
                "REDIRECT", "null", false, null, null, null);
        Intent started = shadowOf(order).getNextStartedActivity();
        assertEquals(HMPayCashierActivity.class.getName(), started.getComponent().getClassName());
        HMPayCashierActivity cashier = Robolectric.buildActivity(HMPayCashierActivity.class, started).setup().get();
        settle();
        return cashier;
    }

    private static IDMComponent component(HMPayCashierActivity cashier, String key) {
        for (IDMComponent component : cashier.tradeView.getDataManager().getDataContext().a()) {
            if (key.equals(component.getKey())) {
                return component;
            }
        }
        return null;
    }

    private static void fire(HMPayCashierActivity cashier, String type, IDMComponent component, Object... extraParams) {
        TradeEvent event = cashier.tradeView.getTradeEventHandler().buildEvent().setEventType(type).setComponent(component);
        event.putParam("extraParams", Arrays.asList(extraParams));
        cashier.tradeView.getTradeEventHandler().dispatchEvent(event);
    }

    @Test
    public void cashierShowsThePageAndItsEventsChangeIt() throws Exception {
        Files.write(new File(answers, "mtop.hema.cashier.render_1.0.json").toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.hema.cashier.adjust_1.0.json").toPath(),
                PAGE.replace("\"title\":\"Alipay\",\"selected\":\"false\"", "\"title\":\"Alipay chosen\",\"selected\":\"true\"").getBytes(StandardCharsets.UTF_8));
        HMPayCashierActivity cashier = openCashier();

        RecyclerView list = cashier.findViewById(R.id.cashier_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.cashier_root).getVisibility());

        fire(cashier, "showPriceDetail", component(cashier, "price_1"));
        assertEquals("false", component(cashier, "price_1").getFields().getString("hiddenPromotionList"));

        fire(cashier, "selectAndAsync", component(cashier, "pay_1"), "selectAndAsync", "selected");
        settle();
        assertEquals("the server's answer replaced the page", "Alipay chosen", component(cashier, "pay_1").getFields().getString("title"));
        assertEquals("true", component(cashier, "pay_1").getFields().getString("selected"));
    }

    @Test
    public void failedCashierRequestStillShowsThePage() throws Exception {
        HMPayCashierActivity cashier = openCashier();
        assertNotNull(cashier.tradeView);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.cashier_root).getVisibility());
        assertEquals(0, ((RecyclerView) cashier.findViewById(R.id.cashier_list)).getAdapter().getItemCount());
    }
}
