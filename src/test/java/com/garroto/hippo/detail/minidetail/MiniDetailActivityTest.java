/*
 * Tests MiniDetailActivity opened from a minidetail URL with item 7 and shop 101. Canned answers
 * for the mini query, add to cart and favorite APIs are written as JSON files into a folder named
 * by retail.mtop.answers. CARDS is the base card answer, and several tests edit it with
 * String.replace to add a video, extra modules, the V2 style or an inCart flag. The tests tap the
 * card's controls and check the views after idle, which runs pending background work and then
 * advances the main looper. Any API without an answer file fails, which the failure tests use.
 */
package com.garroto.hippo.detail.minidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.detail.minidetail.widget.banner.MiniDetailVideoContainer;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The mini detail page from its URL: the server's cards, and an add to cart through the cart provider. */
@RunWith(RobolectricTestRunner.class)
public class MiniDetailActivityTest {
    /**
     * One card of type 1 for item 7 at shop 101 with one image module; its recommendMap has a
     * single recommended item, 8, which is why the recommend list later has one child.
     */
    private static final String CARDS = "{\"data\":{\"anchorItem\":{\"itemId\":\"7\"},\"cards\":[{\"cardType\":1,"
            + "\"itemInfo\":{\"itemId\":7,\"shopId\":101,\"price\":1200,\"originPrice\":1500,\"tipText\":\"picked today\"},"
            + "\"item\":{\"itemName\":\"Apple\"},\"modules\":[{\"moduleType\":1,\"imageInfoList\":[{\"imageUrl\":\"a.png\"}]}],"
            + "\"recommendMap\":{\"minidetail_recommend_item\":[{\"itemId\":8,\"shopId\":101,\"title\":\"Pear\"}]}}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    /**
     * Unlike the other test classes, the caller passes the full file name, including the API
     * version.
     */
    private void answer(String file, String body) throws Exception {
        Files.write(new File(answers, file).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void idle() throws InterruptedException {
        AwaitWork.settle();
        // Moves the main looper clock 100 ms forward, so delayed posts due in that window run too,
        // not only tasks already due.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private MiniDetailActivity open() throws Exception {
        // The URL must resolve, and the started intent must target MiniDetailActivity before the
        // page is built from it.
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/minidetail?itemid=7&shopid=101"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MiniDetailActivity.class.getName(), started.getComponent().getClassName());
        MiniDetailActivity page = Robolectric.buildActivity(MiniDetailActivity.class, started).setup().get();
        idle();
        return page;
    }

    @Test
    public void cardAddsItsItemToTheCartAndTurnsToWhatGoesWithIt() throws Exception {
        answer("mtop.wdk.detail.mini.query_1.0.json", CARDS);
        // The add-to-cart API is answered at version 3.1.
        answer("mtop.trade.addBag_3.1.json", "{\"data\":{\"cartId\":\"c1\"}}");
        MiniDetailActivity page = open();

        assertEquals("picked today", ((TextView) page.findViewById(R.id.mini_tip)).getText().toString());
        assertEquals("加入购物车", ((TextView) page.findViewById(R.id.mini_cart_button)).getText().toString());
        page.findViewById(R.id.mini_cart_area).performClick();
        idle();

        // After a successful add, item 7 is in the cart provider with quantity 1. The card has
        // turned to its back side, showing the one recommended item and the quantity label ×1.
        assertEquals(1, ServiceLocator.getInstance().getService(ICartProvider.class).getCartGoods("7").getQuantity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mini_back).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mini_front).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.mini_recommend_list)).getChildCount());
        assertEquals("×1", ((TextView) page.findViewById(R.id.mini_cart_quantity)).getText().toString());
    }

    @Test
    public void bannerPlayControlPlaysTheItemsVideoInTheCard() throws Exception {
        // Adds a videoUrl to the first module only, by inserting it after its moduleType.
        answer("mtop.wdk.detail.mini.query_1.0.json", CARDS.replace("\"moduleType\":1,", "\"moduleType\":1,\"videoUrl\":\"v.mp4\","));
        MiniDetailActivity page = open();

        MiniDetailVideoContainer video = findVideo(page.getWindow().getDecorView());
        // No video view exists before the play control is tapped; the tap creates it and starts
        // playback.
        assertNull(video.getHMVideoView());
        ((View) video.getParent()).findViewById(R.id.mini_banner_play).performClick();
        idle();

        assertTrue(video.getHMVideoView().isPlaying());
        assertEquals(View.GONE, ((View) video.getParent()).findViewById(R.id.mini_banner_play).getVisibility());
    }

    /**
     * Depth-first search in child order that returns the first container found, or null when the
     * tree has none.
     */
    private static MiniDetailVideoContainer findVideo(View view) {
        if (view instanceof MiniDetailVideoContainer) {
            return (MiniDetailVideoContainer) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MiniDetailVideoContainer found = findVideo(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void templateAndCommentModulesShowAndTheCommentsOpenTheItemsCommentList() throws Exception {
        // Inserts two modules ahead of the image module: a type 2 module with a title, and a type
        // 3 comment module with rate 98%, fromAlgo 1 and one comment r1.
        answer("mtop.wdk.detail.mini.query_1.0.json", CARDS.replace("\"modules\":[", "\"modules\":[{\"moduleType\":2,"
                + "\"title\":\"Apple 500g\"},{\"moduleType\":3,\"goodEvaluateRate\":\"98%\",\"fromAlgo\":\"1\","
                + "\"singleCommentBOList\":[{\"rateId\":\"r1\",\"raterNick\":\"Lin\",\"content\":\"crisp\"}]},"));
        MiniDetailActivity page = open();

        assertNotNull(findText(page.findViewById(R.id.mini_modules), "Apple 500g"));
        assertEquals("好评率98%", ((TextView) page.findViewById(R.id.tv_goodrate)).getText().toString());
        assertEquals("crisp", ((TextView) page.findViewById(R.id.tv_comment_content)).getText().toString());
        ((View) page.findViewById(R.id.ll_item_container).getParent().getParent()).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        // The comment list URL carries the comment's rateId as stickIds and the module's fromAlgo;
        // the item id 7 goes in an extra.
        assertTrue(next.getDataString().contains("goodscommentslist?stickIds=r1&fromAlgo=1"));
        assertEquals("7", next.getStringExtra("itemid"));
    }

    /**
     * Same depth-first walk as findVideo, matching a TextView by its exact text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void failedAddToCartSaysSoAndTheCardTakesTapsAgain() throws Exception {
        answer("mtop.wdk.detail.mini.query_1.0.json", CARDS);
        MiniDetailActivity page = open();

        // No addBag answer yet, so the add fails: a toast is shown, the front stays visible, and
        // the cart has nothing for item 7.
        page.findViewById(R.id.mini_cart_area).performClick();
        idle();
        assertEquals(page.getString(R.string.mini_detail_add_cart_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mini_front).getVisibility());
        assertNull(ServiceLocator.getInstance().getService(ICartProvider.class).getCartGoods("7"));

        // With the answer now present, the same card accepts a second tap and turns.
        answer("mtop.trade.addBag_3.1.json", "{\"data\":{\"cartId\":\"c1\"}}");
        page.findViewById(R.id.mini_cart_area).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mini_back).getVisibility());
    }

    @Test
    public void v2CardCollectsTheItemAndAFailedCollectTurnsBack() throws Exception {
        // styleVersion V2 is inserted into itemInfo, which brings up the V2 bar and its collect
        // button.
        answer("mtop.wdk.detail.mini.query_1.0.json", CARDS.replace("\"tipText\"", "\"styleVersion\":\"V2\",\"tipText\""));
        MiniDetailActivity page = open();
        TextView label = page.findViewById(R.id.mini_v2_collect_label);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mini_v2_bar).getVisibility());

        page.findViewById(R.id.mini_v2_collect).performClick();
        // The label changes at tap time, before idle; with no favorite answer the request fails,
        // so after idle the label turns back and a toast shows.
        assertEquals("已收藏", label.getText().toString());
        idle();
        assertEquals("收藏", label.getText().toString());
        assertEquals("收藏失败，请重试", ShadowToast.getTextOfLatestToast());

        answer("mtop.iseeku.favorite.action_1.0.json", "{\"data\":{}}");
        // Taps closer than half a second apart count once.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Half a second later the tap counts again, and with the favorite answer in place the
        // label stays at the collected text.
        page.findViewById(R.id.mini_v2_collect).performClick();
        idle();
        assertEquals("已收藏", label.getText().toString());
    }

    @Test
    public void aCardAlreadyInTheCartShowsItsItemOnceAfterThePageReloads() throws Exception {
        // Marks the card inCart; the page is built through a controller so it can be torn down at
        // the end.
        answer("mtop.wdk.detail.mini.query_1.0.json", CARDS.replace("{\"cardType\":1,", "{\"cardType\":1,\"inCart\":true,"));
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/minidetail?itemid=7&shopid=101"));
        org.robolectric.android.controller.ActivityController<MiniDetailActivity> controller =
                Robolectric.buildActivity(MiniDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        idle();

        controller.get().reload();
        idle();

        // After reload, the recommend card holds a single child, not one from each load.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.mini_recommend_card)).getChildCount());
        // The reloaded activity is taken through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void failedRequestShowsTheErrorPageWithoutCards() throws Exception {
        // No answer files, so the mini query fails: the exception view shows, the list has no
        // rows, and the loading view is hidden.
        MiniDetailActivity page = open();

        assertEquals(View.VISIBLE, page.findViewById(R.id.mini_detail_exception).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.mini_detail_list)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.mini_detail_loading).getVisibility());
    }
}
