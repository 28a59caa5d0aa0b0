/*
 * Tests the add-on order flow started from the order list page, with every server call answered
 * from JSON files in a temporary folder. setUp logs a user in and serves a shop decision that puts
 * the address in shop 101, plus an order list holding order 1001. It then starts location, waits
 * until shop 101 is chosen, and looks up the provider. Each test writes the check answer through
 * check(), varying its result and address id, and then calls tapAddOn, which opens the list, fires
 * the card's add-on event and settles. tearDown destroys the page, ends any add-on order, clears
 * the properties, logs out and empties the address cache.
 */
package com.garroto.hippo.additionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderManager;
import com.garroto.hippo.order.listUltron.OrderListActivity;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The add-on order started from an order card: the server's check, the address check, the badge with its countdown. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalOrderProviderTest {
    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The folder that retail.mtop.answers points at; write() puts each answer file here.
     */
    private File answers;
    private IAdditionalOrderProvider provider;
    /**
     * Kept so tearDown can take the page through pause, stop and destroy; it stays null when a
     * test never opens the page.
     */
    private org.robolectric.android.controller.ActivityController<OrderListActivity> pageController;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        // The location 31.2,121.4 is the same point as the answer's geoCode, which lists the two
        // numbers the other way round.
        System.setProperty("retail.location", "31.2,121.4");
        Login.login(false, null);
        // The user's address (id 0) is served by shop 101.
        String decided = "{\"data\":{\"userAddress\":{\"addreid\":\"0\",\"geoCode\":\"121.4,31.2\",\"addrDetail\":\"Test Road 1\"},"
                + "\"groupList\":[{\"groupId\":\"g1\",\"bizGroupType\":\"1\",\"shopIds\":\"101\",\"locationIds\":\"L101\"}]}}";
        // Both shop-decision APIs get the same answer, so whichever one is called yields group g1
        // with shop 101.
        for (String api : new String[]{"decideformain", "decidebygeocode"}) {
            write("mtop.wdk.lbs.location.shopdecideapi." + api + ".hmtxd_1.0.json", decided);
        }
        // One order, 1001, which is the order the add-on event later names.
        write("mtop.hema.trade.order.list_1.0.json", "{\"data\":{\"data\":{\"orderList\":[{\"bizOrderId\":\"1001\",\"businessType\":1}]}}}");
        Application app = RuntimeEnvironment.getApplication();
        hema.location.ActivityStack.init(app);
        // ActivityStack and ServiceHub are initialised before any service is looked up from
        // ServiceLocator below.
        new ServiceHub().init(app, null);
        // an earlier test's address left in the shared cache would stand in for this decision
        AwaitWork.settle();
        // The cache is cleared only after the settle above, so work still pending from before has
        // already run.
        com.garroto.hippo.hema_location_kmp.service.cache.AddressCache.Companion.getInstance().clear();
        ILocationProvider location = ServiceLocator.getInstance().getService(ILocationProvider.class);
        location.startLocation();
        // Waits until the provider reports shop 101 from the decision answer, so every test starts
        // with the address resolved.
        AwaitWork.until(() -> "101".equals(location.getShopIds()));
        provider = ServiceLocator.getInstance().getService(IAdditionalOrderProvider.class);
    }

    @After
    public void tearDown() {
        if (pageController != null) {
            // The page is taken through pause, stop and destroy in lifecycle order.
            pageController.pause().stop().destroy();
        }
        // Called for every test, including those in which no add-on order began.
        AdditionOrderManager.INSTANCE.endAddOrder("", null);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.location");
        Login.logout(null);
        System.clearProperty("retail.account.userId");
        com.garroto.hippo.hema_location_kmp.service.cache.AddressCache.Companion.getInstance().clear();
    }

    private void write(String name, String body) throws Exception {
        Files.write(new File(answers, name).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * Builds the check answer: result 1 passes, and 0 fails with notPassMsg as the toast.
     * addressId is compared with the user's address id 0. The expiry is set 600000 ms, ten
     * minutes, after the moment the answer is built, which is what the badge counts down from.
     */
    private static String check(int result, long addressId, String shopId) {
        return "{\"data\":{\"data\":{\"checkResult\":" + result + ",\"notPassMsg\":\"The order has left the shop\","
                + "\"ruleIntroductionIcon\":{\"url\":\"rule.png\"},\"tipsHead\":\"Add goods to order 1001\",\"tipsContent\":\"They come with it\",\"quitTips\":\"Quit adding?\","
                + "\"additionalOrderContext\":{\"bizOrderId\":\"1001\",\"addressId\":" + addressId + ",\"shopId\":\"" + shopId + "\","
                + "\"addressDetail\":\"Other Road 9\",\"additionVersion\":\"V2\",\"additionExpireTime\":" + (System.currentTimeMillis() + 600_000L) + "}}}}";
    }

    /** The card's add-on control, as its template fires it. */
    private OrderListActivity tapAddOn() throws Exception {
        // The page is set up and settled so that the order list answer has loaded before the event
        // fires.
        pageController = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("order_type", "0")).setup();
        OrderListActivity page = pageController.get();
        settle();
        DxEvent event = new DxEvent();
        event.eventName = "orderAdditionProduct";
        // The event carries the name orderAdditionProduct and one argument map whose mainOrderId
        // is 1001, matching the order in the list answer.
        event.args = new ArrayList<>(Collections.singletonList(Collections.singletonMap("mainOrderId", "1001")));
        page.getHMDXPresenter().eventHandler.dispatchContext(event);
        // Settling after the dispatch lets the check request and its answer finish before the test
        // looks.
        settle();
        return page;
    }

    @Test
    public void addOnFromTheCardStartsWithItsBadgeAndCountdown() throws Exception {
        // Result 1 with address 0 and shop 101 matches the user's address and shop, so the add-on
        // starts without asking.
        write("mtop.hema.trade.order.buyer.order.additional.checkadd_1.0.json", check(1, 0, "101"));
        OrderListActivity page = tapAddOn();
        assertTrue(provider.isAdditionalOrder());
        assertEquals("1001", provider.getAdditionOrderId());
        // The answer's tipsHead becomes the toast text.
        assertEquals("Add goods to order 1001", ShadowToast.getTextOfLatestToast());
        // kept for a restart, with the rule icon that the guide needs
        assertTrue(AdditionOrderManager.INSTANCE.restoreFromLocal());
        assertTrue(com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderState.INSTANCE.isGuideEnabled());
        // The home page: the tab host's /main link, not the web container.
        Intent home = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        // Data and target class are joined into one string, so a single failure message shows
        // both.
        assertEquals("https://h5.shop.example/main?index=0 " + com.garroto.hippo.launcher.splash.SplashActivity.class.getName(),
                home.getDataString() + " " + home.getComponent().getClassName());
        // The badge comes 400 ms later and its countdown ticks each second.
        for (int i = 0; i < 3; i++) {
            // Three one-second advances of the main looper, each followed by a settle, carry the
            // clock well past the 400 ms badge delay.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            settle();
        }
        TextView badge = page.findViewById(R.id.additional_order_view);
        // Ten minutes minus a few seconds reads as 09 followed by two digits, or 10:00 if it
        // rounds up, which the pattern allows; the badge's text goes into the failure message.
        assertTrue(String.valueOf(badge == null ? null : badge.getText()), badge != null && badge.getText().toString().matches(".*(09|10):\\d\\d"));
    }

    @Test
    public void refusedCheckSaysWhyAndStartsNothing() throws Exception {
        // Result 0 makes notPassMsg the toast and leaves no add-on order.
        write("mtop.hema.trade.order.buyer.order.additional.checkadd_1.0.json", check(0, 0, "101"));
        tapAddOn();
        assertFalse(provider.isAdditionalOrder());
        assertEquals("The order has left the shop", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherAddressAsksToSwitchAndNotNowGivesUp() throws Exception {
        // Address id 77 differs from the user's address 0, so a dialog shows the answer's
        // addressDetail, "Other Road 9".
        write("mtop.hema.trade.order.buyer.order.additional.checkadd_1.0.json", check(1, 77, "101"));
        tapAddOn();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Other Road 9", org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        // The negative button declines the switch, after which no add-on order is active.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(provider.isAdditionalOrder());
    }
}
