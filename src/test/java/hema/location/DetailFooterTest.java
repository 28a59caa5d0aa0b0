/*
 * Robolectric tests of the item detail page and its footer, each driven by canned answers. A test
 * writes JSON files, named by API and version, into a temporary folder whose path is set in the
 * system property retail.mtop.answers. It then opens the item's link through NavBuilder and builds
 * the detail activity from the Intent that navigation started. After that, AwaitWork.settle lets
 * the background requests and their posts to the main thread finish, and the test clicks views and
 * checks the cart provider, dialogs, toasts and texts. detail() builds a page whose root block
 * holds only the footer, and withComponent splices one more component in before it. setUp logs
 * user 1001 in, and tearDown takes down the opened activity, logs out and clears both properties.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The item detail page (opened from the item's link) and its footer (UltronDetailFooterHolder), shown for the answer's
 * native$bottonfooter component: its add-to-cart button adds the page's item through the cart
 * provider, a sold-out item's remind button shows the reminder state the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFooterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity activity;
    /**
     * Stays null until open() runs, so tearDown only pauses, stops and destroys an activity a test
     * actually opened.
     */
    private ActivityController<DetailUltronActivity> controller;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        // A plain Activity serves as the host that NavBuilder starts from and whose started
        // intents are read back; its Application is what AppContextHolder gets.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        // The user id property is set before login, and both are set before any page is opened.
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Login.logout(activity);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    /**
     * Unlike the badge test's helper, the caller passes the full file name, ".json" included.
     */
    private void answer(String file, String body) throws Exception {
        Files.write(new File(answers, file).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    /** An item's detail answer whose footer has the given buttons (JSON of leftButton, rightButton). */
    private static String detail(String global, String footerFields) {
        // The answer's data map holds root_1 and footer_1, the hierarchy lists footer_1 as
        // root_1's only child, and global carries the item's fields (itemId, shopId, stockNum, and
        // remind flags where a test adds them).
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"footer_1\":{\"id\":\"f1\",\"tag\":\"bottonfooter\",\"type\":\"native$bottonfooter\","
                + "\"fields\":" + footerFields + "}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"footer_1\"]}},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":" + global + "}}}";
    }

    /** The page with one more component, KEY, in the root before the footer. */
    private static String withComponent(String page, String key, String component) {
        // Two replacements: the new entry goes into the data map just before footer_1, and the
        // root's child list ["footer_1"] becomes ["KEY","footer_1"]; with key "fw_1" the structure
        // becomes root_1: ["fw_1","footer_1"]. Each searched text occurs exactly once in
        // detail()'s output, so each replace changes one spot.
        return page.replace("\"footer_1\":{", "\"" + key + "\":" + component + ",\"footer_1\":{")
                .replace("[\"footer_1\"]", "[\"" + key + "\",\"footer_1\"]");
    }

    /** Opens the item's link as the app does: navigation starts the detail page. */
    private DetailUltronActivity open(String link) throws Exception {
        // openString must report the link as handled; getNextStartedActivity then takes the Intent
        // it started, and setup() runs the detail activity through create, start and resume with
        // that Intent.
        assertTrue(NavBuilder.from(activity).openString(link));
        controller = Robolectric.buildActivity(DetailUltronActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The page's content comes from the detail answer only after the background request
        // returns, so views are looked up only after settling.
        idle();
        return controller.get();
    }

    @Test
    public void theAddToCartButtonAddsThePagesItemThroughTheCartProvider() throws Exception {
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", detail("{\"itemId\":9107,\"shopId\":101,\"stockNum\":5}",
                "{\"leftButton\":{\"clickType\":1,\"content\":\"Add to cart\"}}"));
        // addBag answers the add itself; query.price supplies the count 4 that getCartCount reads
        // back at the end.
        answer("mtop.trade.addBag_3.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cartId\":\"c7\"}}");
        answer("mtop.trade.query.price_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"count\":4}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9107&shopid=101");

        View addCart = page.findViewById(R.id.ll_detail_add_cart);
        assertNotNull(addCart);
        assertEquals("Add to cart", ((TextView) page.findViewById(R.id.tv_detail_toolkit_add_to_cart)).getText().toString());
        addCart.performClick();
        idle();

        ICartProvider cart = com.ali.adapt.api.a_2.a().a(ICartProvider.class);
        // One tap gives quantity 1 for item 9107, the itemId from the answer's global.
        assertEquals(1, cart.getCartGoods("9107").getQuantity());
        // The cart's count (the badges' number) is asked again after the add.
        assertEquals(4, cart.getCartCount(0, 0));
    }

    @Test
    public void aFooterInTheFooterPositionIsDrawnUnderTheListWithThePagesItem() throws Exception {
        // Adding "position":"footer" to the footer component moves it out of the list and into the
        // page's bottom layout.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", detail("{\"itemId\":9110,\"shopId\":101,\"stockNum\":5}",
                "{\"leftButton\":{\"clickType\":1,\"content\":\"Add to cart\"}}")
                .replace("\"type\":\"native$bottonfooter\",", "\"type\":\"native$bottonfooter\",\"position\":\"footer\","));
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9110&shopid=101");

        View bottom = page.findViewById(R.id.ultron_bottom_layout);
        assertEquals("Add to cart", ((TextView) bottom.findViewById(R.id.tv_detail_toolkit_add_to_cart)).getText().toString());
        // findViewById returns null when no descendant has the id, so this shows the list holds no
        // add-to-cart view of its own.
        assertEquals(null, page.findViewById(R.id.ultron_recycler_view).findViewById(R.id.ll_detail_add_cart));
    }

    @Test
    public void anAddShowsThePagesHighValueMemberCardOncePerItem() throws Exception {
        // The floatingWindow component carries the popUpCardBO data for the card that the first
        // add shows.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", withComponent(detail("{\"itemId\":9109,\"shopId\":101,\"stockNum\":5}",
                "{\"leftButton\":{\"clickType\":1,\"content\":\"Add to cart\"}}"), "fw_1",
                "{\"id\":\"w1\",\"tag\":\"floatingWindow\",\"type\":\"block\",\"fields\":{\"newNewHemaxInfo\":"
                        + "{\"popUpCardBO\":{\"title\":\"X member price\",\"subTitle\":\"Save 2\"}}}}"));
        answer("mtop.trade.addBag_3.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cartId\":\"c9\"}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9109&shopid=101");

        page.findViewById(R.id.ll_detail_add_cart).performClick();
        idle();
        // ShadowDialog.getLatestDialog gives the most recently shown dialog, and it is null if
        // none has been shown.
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(card != null && card.isShowing());
        card.dismiss();

        // A second tap, past the footer's double-tap guard.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The main looper's clock has moved one second since the first tap.
        page.findViewById(R.id.ll_detail_add_cart).performClick();
        idle();
        // Quantity 2 shows the second tap did add again.
        assertEquals(2, com.ali.adapt.api.a_2.a().a(ICartProvider.class).getCartGoods("9109").getQuantity());
        // The latest dialog is still the first card, so the second add showed no new one for this
        // item.
        assertEquals(card, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTapOnTheSeriesModuleAddsThePagesItemLikeTheFootersButton() throws Exception {
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", withComponent(detail("{\"itemId\":9108,\"shopId\":101,\"stockNum\":5}",
                "{\"leftButton\":{\"clickType\":1,\"content\":\"Add to cart\"}}"), "series_1",
                "{\"id\":\"s1\",\"tag\":\"frontintegration\",\"type\":\"native$frontintegration\","
                        + "\"fields\":{\"chooseSerialTitle\":\"500g\",\"serialText\":\"3 kinds\"}}"));
        answer("mtop.trade.addBag_3.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cartId\":\"c8\"}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9108&shopid=101");

        // Climbs from the selection text's parent through its ancestors to the view with id
        // root_view; the click goes to that view's parent, which holds the module's click handler.
        View series = (View) page.findViewById(R.id.front_tv_select_des).getParent();
        while (series.getId() != R.id.root_view) {
            series = (View) series.getParent();
        }
        ((View) series.getParent()).performClick();
        idle();

        ICartProvider cart = com.ali.adapt.api.a_2.a().a(ICartProvider.class);
        assertEquals(1, cart.getCartGoods("9108").getQuantity());
    }

    @Test
    public void theMpuTabsSelectAllAndOneTapAddAddTheChosenGoods() throws Exception {
        // The cardSwitching component carries two goods, 201 and 202; only the first has an
        // originPrice.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", withComponent(detail("{\"itemId\":9109,\"shopId\":101,\"stockNum\":5}",
                "{\"leftButton\":{\"clickType\":1,\"content\":\"Add to cart\"}}"), "mpu_1",
                "{\"id\":\"m1\",\"tag\":\"cardSwitching\",\"type\":\"native$cardswitchingmodule\",\"fields\":{\"items\":["
                        + "{\"itemId\":201,\"title\":\"Tofu\",\"price\":500,\"originPrice\":600},{\"itemId\":202,\"title\":\"Leek\",\"price\":300}]}}"));
        answer("mtop.trade.addBag_3.1.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"cartId\":\"c9\"}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9109&shopid=101");

        ((com.garroto.hippo.detail.ultron.view.MpuTabSwitchView) page.findViewById(R.id.mpu_tab_switch_view)).getTabComboContainerView().performClick();
        // The combination tab keeps the footer, which turns to its select-all and one-tap add.
        TextView add = page.findViewById(R.id.tv_mpu_addcart);
        // isShown is true only if the view and all its ancestors are visible, so this checks that
        // the footer really switched to its combination mode.
        assertTrue(add.isShown());
        page.findViewById(R.id.iv_mpu_select_all).performClick();
        // Both cards are checked: the button counts them and the footer shows what the pair saves.
        assertTrue(add.getText().toString(), add.getText().toString().contains("2"));
        // With both cards checked, the combo discount line is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_mpu_combo_discount_price).getVisibility());
        add.performClick();
        idle();

        ICartProvider cart = com.ali.adapt.api.a_2.a().a(ICartProvider.class);
        // Each checked good is added once.
        assertEquals(1, cart.getCartGoods("201").getQuantity());
        assertEquals(1, cart.getCartGoods("202").getQuantity());
    }

    @Test
    public void aSoldOutItemsRemindButtonShowsTheReminderTheServerSet() throws Exception {
        // stockNum -1 with canRemind true gives a sold-out item, so the footer's right button is
        // the remind button.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", detail("{\"itemId\":9107,\"shopId\":101,\"stockNum\":-1,\"canRemind\":true}",
                "{\"rightButton\":{\"clickType\":4,\"content\":\"Remind me\"}}"));
        // This subscribe answer's status true is what the remind text shows as set.
        answer("mtop.wdk.itemsubscribe_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"action\":1,\"status\":true}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9107&shopid=101");

        TextView remind = page.findViewById(R.id.tv_detail_toolkit_remind_me);
        assertTrue(remind.getText().toString(), remind.getText().toString().contains(activity.getString(R.string.detail_toolkit_button_reminder_set_up)));

        // With the reminder set, a tap cancels it; the server's action 3 answer is shown.
        answer("mtop.wdk.itemsubscribe_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"action\":3,\"status\":false}}");
        // The answer file has already been replaced, so this tap gets action 3 and status false.
        page.findViewById(R.id.rl_detail_remind).performClick();
        idle();
        assertEquals(activity.getString(R.string.hippo_subscription_cancel), ShadowToast.getTextOfLatestToast());
        // With status false, the text goes back to the unset reminder wording.
        assertEquals(activity.getString(R.string.detail_toolkit_button_rob_remind), remind.getText().toString());
    }

    @Test
    public void anOffShelfItemKeepsItsRemindButtonAsTheAnswerGaveIt() throws Exception {
        // Same as the sold-out case but with isOffShelf true, and the same subscribe answer is
        // present.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", detail("{\"itemId\":9107,\"shopId\":101,\"stockNum\":-1,\"canRemind\":true,\"isOffShelf\":true}",
                "{\"rightButton\":{\"clickType\":4,\"content\":\"Remind me\"}}"));
        answer("mtop.wdk.itemsubscribe_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"action\":1,\"status\":true}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=9107&shopid=101");

        // The text stays the answer's own content even though a subscribe answer with status true
        // is available.
        assertEquals("Remind me", ((TextView) page.findViewById(R.id.tv_detail_toolkit_remind_me)).getText().toString());
    }
}
