/*
 * Drives the share panel end to end under Robolectric. Each test builds share params and options
 * as JSON and navigates to the sharekit URL from a plain activity. It then starts the panel
 * activity that navigation produced and, for the goods variant, the second activity that panel
 * forwards to. After waiting for background work, it checks the channel list, toasts, the
 * clipboard and the started intents. Sign-in and the user id and answers-folder properties are set
 * per test and cleared in tearDown, so account state does not carry from one test to the next.
 */
package com.garroto.hippo.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.share.ui.activity.DefaultItemDetailPanelActivity;
import com.garroto.hippo.share.ui.activity.ShotScreenGoodsInfoPanelActivity;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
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
import org.robolectric.shadows.ShadowToast;

/** The share panels opened by ".../sharekit/main": an item's channels, and a cart goods list shared as a card. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    /**
     * A fresh folder per test; the cart test writes its canned card answer into a folder made
     * here, so no answer survives into another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The plain activity that starts every navigation; open reads the intent it started back
     * through its shadow.
     */
    private Activity from;

    @Before
    public void setUp() {
        // A fully set-up activity is needed because both NavBuilder.from and
        // shadowOf(from).getNextStartedActivity work from it, and AppContextHolder receives its
        // application before any panel code runs.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        // Clears properties even in tests that never set them; System.clearProperty on an unset
        // key just returns null.
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        // Signing out after every test lets each test start signed out, which the first test's
        // channel list relies on.
        Login.logout(null);
    }

    /**
     * Opens a panel the way a caller would. Params and options go into extras as JSON strings
     * under the two sharekit keys, and the URL is opened through NavBuilder. The first started
     * intent is always built as DefaultItemDetailPanelActivity. When another page class is asked
     * for, that first panel must itself start exactly that class, asserted by name, and the page
     * is built from its intent. The final settle lets asynchronous loading finish before the
     * caller looks at views. page.cast throws ClassCastException if the built activity is not of
     * the requested type.
     */
    private <T extends Activity> T open(Class<T> page, JSONObject params, JSONObject options) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("sharekit_params", params.toJSONString());
        extras.putString("sharekit_options", options.toJSONString());
        // openString reports whether navigation handled the URL, so a missing route fails here
        // rather than at the null intent read next.
        assertTrue(NavBuilder.from(from).withExtras(extras).openString("https://h5.mall.example/sharekit/main"));
        Intent started = shadowOf(from).getNextStartedActivity();
        // The started intent's component is not checked; it is built as the item panel, which for
        // the goods case then starts the next page checked below.
        Activity panel = Robolectric.buildActivity(DefaultItemDetailPanelActivity.class, started).setup().get();
        if (page != DefaultItemDetailPanelActivity.class) {
            started = shadowOf(panel).getNextStartedActivity();
            assertEquals(page.getName(), started.getComponent().getClassName());
            panel = Robolectric.buildActivity(page, started).setup().get();
        }
        idle();
        return page.cast(panel);
    }

    /**
     * Every action that can start background work is followed by this wait before its effects are
     * asserted.
     */
    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    /**
     * Scans the channel list in display order and returns the first row whose name text matches. A
     * missing name fails the test with an AssertionError naming it, instead of returning null.
     */
    private static View channel(Activity panel, String name) {
        ViewGroup list = panel.findViewById(R.id.hm_share_channel_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.hm_share_sharekit_item_name_text);
            if (name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /**
     * Collects every row's name in display order, empty names included, so assertions compare the
     * whole menu, such as the empty entry between QR code and Cancel in the first test.
     */
    private static List<String> channels(Activity panel) {
        ViewGroup list = panel.findViewById(R.id.hm_share_channel_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.hm_share_sharekit_item_name_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void itemShareShowsItsChannelsAndANotInstalledAppSaysSoWhileCopyLinkShares() throws Exception {
        JSONObject params = new JSONObject();
        params.put("type", "WEBPAGE");
        params.put("title", "Fuji apple");
        params.put("linkUrl", "https://web.shop.example/item?id=7");
        params.put("copyLink", "https://web.shop.example/item?id=7");
        params.put("extContent", "{\"itemId\":7,\"text\":\"Fuji apple\",\"originPrice\":590,\"unit\":\"kg\"}");
        JSONObject options = new JSONObject();
        // Platform codes go in as a JSON array string; ten codes are requested here while the
        // asserted menu has seven rows, Cancel included.
        options.put("platforms", "[1,2,5,3,4,8,9,14,12,7]");
        DefaultItemDetailPanelActivity panel = open(DefaultItemDetailPanelActivity.class, params, options);

        // signed out; the messaging app's channel shows (turned off), moments are not a menu channel
        assertEquals(List.of("WeChat", "Share code", "Copy link", "Face to face", "QR code", "", "Cancel"), channels(panel));

        // No WeChat package is installed in this test, so the click ends in the not-installed
        // toast and the panel stays open.
        channel(panel, "WeChat").performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(!panel.isFinishing());

        channel(panel, "Copy link").performClick();
        // The wait comes before reading the clipboard, and the panel must then be finishing with
        // RESULT_OK.
        idle();
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://web.shop.example/item?id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(panel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
    }

    @Test
    public void cartGoodsShareSharesTheCardOfTheChosenGoodsAndNoneChosenIsRefused() throws Exception {
        // Unlike the first test, this one shares as a signed-in user with id 1001.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        File answers = folder.newFolder("answers");
        // Canned answer for the card query; its skipUrl is the link the WeChat share text must
        // contain at the end.
        Files.write(new File(answers, "mtop.wdk.share.card.query.json").toPath(),
                "{\"data\":{\"skipUrl\":\"https://web.shop.example/goods?ids=7\",\"combineUrl\":\"https://img.example/card.png\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // Installing a package named com.tencent.mm on the shadow package manager makes WeChat
        // present here, so the final click reaches a send intent instead of the not-installed
        // toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(from.getPackageManager()).installPackage(wechat);

        JSONArray goods = new JSONArray();
        // Tea starts selected and Rice does not; the test toggles both checkboxes to reach each
        // state it asserts.
        goods.add(JSONObject.parseObject("{\"itemId\":\"7\",\"itemTitle\":\"Tea\",\"channelShopId\":\"101\",\"selected\":true}"));
        goods.add(JSONObject.parseObject("{\"itemId\":\"8\",\"itemTitle\":\"Rice\",\"channelShopId\":\"101\",\"selected\":false}"));
        JSONObject ext = new JSONObject();
        ext.put("itemGoodList", goods);
        JSONObject params = new JSONObject();
        params.put("bizId", "CART_SCREEN_CAPTURE");
        params.put("extContent", ext.toJSONString());
        JSONObject options = new JSONObject();
        options.put("panelType", "SHOT_SCREEN");
        options.put("platforms", "[1,11]");
        ShotScreenGoodsInfoPanelActivity panel = open(ShotScreenGoodsInfoPanelActivity.class, params, options);

        // Requesting platforms 1 and 11 yields WeChat, Save picture and Cancel, and the list shows
        // one row per goods entry.
        assertEquals(List.of("WeChat", "Save picture", "Cancel"), channels(panel));
        ViewGroup rows = panel.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getChildCount());

        // Unchecking Tea leaves no goods chosen, so the WeChat click is refused with a toast
        // instead of sharing.
        rows.getChildAt(0).findViewById(R.id.hm_share_goods_check).performClick();
        channel(panel, "WeChat").performClick();
        idle();
        assertEquals("请选择分享商品", ShadowToast.getTextOfLatestToast());

        // Checking Rice makes it the only chosen goods; the one-second idle on the main looper
        // lets delayed main-thread work from the earlier clicks run before sharing again.
        rows.getChildAt(1).findViewById(R.id.hm_share_goods_check).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        channel(panel, "WeChat").performClick();
        idle();
        // The send intent targets the WeChat package, and its text carries both the card's skipUrl
        // and the title of the chosen goods.
        Intent send = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://web.shop.example/goods?ids=7"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Rice"));
    }

    @Test
    public void signedInItemShareDrawsTheItemPosterWithTheLinksCodeWhenNoCardComes() throws Exception {
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        JSONObject payload = new JSONObject();
        payload.put("itemName", "Fuji apple");
        payload.put("itemUnit", "kg");
        // Prices are in cents: originPrice 1590 is the old price shown as ¥15.9 in the assertion
        // below.
        payload.put("price", 1290L);
        payload.put("originPrice", 1590L);
        JSONObject ext = new JSONObject();
        ext.put("payload", payload.toJSONString());
        JSONObject params = new JSONObject();
        params.put("title", "Fuji apple");
        params.put("linkUrl", "https://web.shop.example/item?id=7");
        params.put("extContent", ext.toJSONString());
        params.put("utInfo", "{\"itemId\":\"7\"}");
        JSONObject options = new JSONObject();
        // Code 15 is added to the first test's list here, and Save picture then appears among the
        // channels.
        options.put("platforms", "[1,2,5,3,4,8,9,14,12,7,15]");
        DefaultItemDetailPanelActivity panel = open(DefaultItemDetailPanelActivity.class, params, options);

        assertEquals("Fuji apple", ((TextView) panel.findViewById(R.id.hm_share_card_title)).getText().toString());
        assertEquals("¥15.9", ((TextView) panel.findViewById(R.id.hm_share_card_price_old)).getText().toString());
        // No answers folder is set in this test, and the QR view's content description equals
        // linkUrl, the link the drawn code carries.
        assertEquals("https://web.shop.example/item?id=7",
                panel.findViewById(R.id.hm_share_card_qr_code).getContentDescription().toString());
        assertTrue(channels(panel).contains("Save picture"));
    }

    @Test
    public void aPromotionTagWithoutTextOrIconStillDrawsThePoster() throws Exception {
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        JSONObject payload = new JSONObject();
        payload.put("itemName", "Fuji apple");
        payload.put("price", 1290L);
        // The left tag has only a text colour, no text or icon; the poster must still show the
        // title and the link's QR code.
        payload.put("promotion", "{\"leftTag\":{\"textColor\":\"#FF5000\"}}");
        JSONObject ext = new JSONObject();
        ext.put("payload", payload.toJSONString());
        JSONObject params = new JSONObject();
        params.put("title", "Fuji apple");
        params.put("linkUrl", "https://web.shop.example/item?id=7");
        params.put("extContent", ext.toJSONString());
        JSONObject options = new JSONObject();
        options.put("platforms", "[1,15]");
        DefaultItemDetailPanelActivity panel = open(DefaultItemDetailPanelActivity.class, params, options);

        assertEquals("Fuji apple", ((TextView) panel.findViewById(R.id.hm_share_card_title)).getText().toString());
        assertEquals("https://web.shop.example/item?id=7",
                panel.findViewById(R.id.hm_share_card_qr_code).getContentDescription().toString());
    }
}
