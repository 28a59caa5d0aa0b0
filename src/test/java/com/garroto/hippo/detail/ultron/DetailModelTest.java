/*
 * Hosts Page, a minimal BaseUltronFragment, in a plain FragmentActivity opened on an item link,
 * and checks what the model makes of a canned answer. Page builds a DetailModel as its data
 * provider and starts a clean load from onViewCreated, so adding the fragment is enough to send
 * the request. answer writes the reply beforehand, and idle waits for it. The event tests take the
 * model's trade event handler, build events carrying extraParams, dispatch them, and check the
 * started intent or the latest dialog.
 */
package com.garroto.hippo.detail.ultron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.UltronTradeContainer;
import com.garroto.hippo.detail.ultron.manager.ActivityTracker;
import com.garroto.hippo.detail.ultron.utils.ModuleUtil;

import hema.location.AwaitWork;
import hema.location.DetailDataHolder;
import hema.location.DetailPresenter;
import hema.location.TradeEvent;
import hema.location.ViewInflater;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The item detail page's data: DetailModel asks the server for the item its link names,
 * DetailDataController reads the answer's Ultron template into the page's components and item,
 * and a failed or template-less answer shows the page's error view. The page here is a plain
 * BaseUltronFragment (the detail page's own host does not build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A detail page with only what the model and its handlers use. */
    public static class Page extends BaseUltronFragment {
        /**
         * One inflater per page, returned by getViewInflater every time.
         */
        private final ViewInflater inflater = new ViewInflater();
        private DetailPresenter presenter;

        @Override
        public UltronTradeContainer createDataProvider(String bizName) {
            // getDetailModel casts dataContainer to DetailModel, so the provider made here must
            // stay a DetailModel.
            return new DetailModel(this, bizName);
        }

        @Override
        public void onViewCreated(View view, android.os.Bundle bundle) {
            super.onViewCreated(view, bundle);
            // The presenter is made after the base setup and before refresh, so it is already in
            // place when the first load starts.
            presenter = new DetailPresenter(this);
            refresh(true, true);
        }

        @Override
        public void refresh(boolean clean, boolean notify) {
            // Each refresh goes straight to the model with both flags. The first call, from
            // onViewCreated, clears and notifies.
            getDetailModel().loadData(clean, notify);
        }

        @Override
        public DetailModel getDetailModel() {
            return (DetailModel) dataContainer;
        }

        @Override
        public DetailDataHolder.DetailInfo getDetailInfo() {
            // Read from the model on every call rather than kept on the page.
            return getDetailModel().getDetailInfo();
        }

        /**
         * Module lookups go through ModuleUtil. The check is handed the model, and the two readers
         * are handed the page itself.
         */
        @Override
        public boolean hasModule(String key) {
            return ModuleUtil.hasModule(getDetailModel(), key);
        }

        @Override
        public <T> T getModule(String key, Class<T> tClass) {
            return ModuleUtil.getModule(this, key, tClass);
        }

        @Override
        public JSONObject getModuleJson(String key) {
            return ModuleUtil.getModuleJson(this, key);
        }

        @Override
        public ViewInflater getViewInflater() {
            return inflater;
        }

        @Override
        public DetailPresenter getPresenter() {
            return presenter;
        }

        @Override
        public ActivityTracker getTrackManager() {
            // Returns null here. DetailHoldersTest's subclass overrides this with a real tracker.
            return null;
        }

        /**
         * The remaining hooks are empty or return null. The tests here reach only the model, its
         * event handlers, the list and dialogs.
         */
        @Override public void resetRefresh() { }
        @Override public void forceRefreshCartBar() { }
        @Override public void setToolKitState(int index, boolean enabled) { }
        @Override public void setToolKitText(int index, String text) { }
        @Override public void scrollTo(int y) { }
        @Override public void setBottomBarVisible(boolean visible) { }
        @Override public void showVideo(String videoUrl) { }
        @Override public View findView(String key) { return null; }
        @Override public View getTopView() { return null; }
        @Override public View getRecommendView() { return null; }
        @Override public void setCardSwitchEnabled(boolean enabled) { }
        @Override public void addToCart(hema.location.UltronData d, View v, int s, int q, boolean a, com.garroto.hippo.base.fragment.search.BooleanCallback c) { }
        @Override public void addToCartWithFlags(hema.location.UltronData d, View v, int s, int q, boolean a, boolean f, boolean si, com.garroto.hippo.base.fragment.search.BooleanCallback c) { }
        @Override public hema.location.CollectManager getCollectManager() { return null; }
        @Override public com.garroto.hippo.detail.ultron.manager.VideoExplanationManager getVideoExplanationManager() { return null; }
        @Override public com.garroto.hippo.detail.ultron.manager.LiveVideoManager getLiveVideoManager() { return null; }
        @Override public com.garroto.hippo.detail.ultron.manager.ShareInvitorManager getShareInvitorManager() { return null; }
        @Override public hema.location.DetailDxViewCreator getDxViewCreator() { return null; }
        @Override public com.garroto.hippo.detail.ultron.manager.UltronDetailToolKitManager getToolKitManager() { return null; }
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Writes the body as the answer file into a fixed answers folder under the test's temporary
     * root, and points retail.mtop.answers at that folder. mkdirs leaves an existing folder alone,
     * and a second call replaces the file.
     */
    private void answer(String body) throws Exception {
        File answers = new File(folder.getRoot(), "answers");
        answers.mkdirs();
        Files.write(new File(answers, "mtop.wdk.detail.ultron.hmtxd_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    /**
     * Set by open, so tests can read the intents that the page started from this activity.
     */
    private FragmentActivity activity;

    /**
     * The intent only carries the link. The fragment is added with commitNow, so its view is
     * created and its first load started before idle waits.
     */
    private Page open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page;
    }

    /** Lets the request (sent from the gateway's executor) answer and the page redraw. */
    private static void idle() {
        // settle runs first because the answer arrives from other threads. Idling the main looper
        // afterwards runs what they posted.
        AwaitWork.settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item's detail answer: its Ultron template under ultronTemplateVO, one template component with title and price. */
    private static String item(String title, String price) {
        // The single component item_1 is tagged itemInfo and has type dinamicx$detail_item, which
        // is also the type the container entry lists. It also carries an openUrl event, and global
        // sets item 7 in shop 101. Title and price are spliced in raw, so they must not contain
        // quotes.
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"item_1\":{\"id\":\"i1\",\"tag\":\"itemInfo\",\"type\":\"dinamicx$detail_item\","
                + "\"fields\":{\"title\":\"" + title + "\",\"price\":\"" + price + "\"},"
                + "\"events\":{\"openUrl\":[{\"type\":\"openUrl\",\"fields\":{}}]}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"item_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"detail_item\",\"version\":\"1\","
                + "\"type\":[\"dinamicx$detail_item\"]}]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":{\"itemId\":7,\"shopId\":101,\"title\":\"" + title + "\"}}}}";
    }

    /**
     * Matches a shown TextView whose text contains the string anywhere, searching depth-first.
     * Hidden views never match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theItemOfTheLinkIsReadIntoThePageWithItsTitleAndPrice() throws Exception {
        answer(item("Apple", "9.90"));

        Page page = open("https://web.shop.example/itemdetail?itemid=7&shopid=101");

        // The title and the price from the component's fields must be drawn in the list.
        assertTrue(hasText(page.recyclerView, "Apple"));
        assertTrue(hasText(page.recyclerView, "9.90"));
        // The ids 7 and 101 agree with both the link and the answer's global block.
        assertEquals(7L, page.getDetailModel().getDetailData().itemId);
        assertEquals(101L, page.getDetailModel().getSkuInfo().shopId);
        // itemInfo is the tag of item_1, whose key and id differ, so the module is found under its
        // tag.
        assertTrue(page.hasModule("itemInfo"));
        // The error layout stays hidden on success.
        assertEquals(View.GONE, page.getView().findViewById(R.id.detail_exception_layout).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheErrorView() {
        // No answer is written here, and tearDown cleared the property after any earlier test, so
        // the request gets no answer and the load fails.
        Page page = open("https://web.shop.example/itemdetail?itemid=8&shopid=101");

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.detail_exception_layout).getVisibility());
        // A failed load leaves the detail data null.
        assertEquals(null, page.getDetailModel().getDetailData());
    }

    @Test
    public void anAnswerWithoutTheItemsTemplateShowsTheErrorView() throws Exception {
        // A successful reply whose data lacks ultronTemplateVO must still show the error view.
        answer("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"item\":{}}}");

        Page page = open("https://web.shop.example/itemdetail?itemid=9&shopid=101");

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.detail_exception_layout).getVisibility());
    }

    @Test
    public void anOpenUrlEventOfTypeItemOpensItsLinkForThePagesItem() throws Exception {
        answer(item("Apple", "9.90"));
        Page page = open("https://web.shop.example/itemdetail?itemid=10&shopid=101");

        // buildEvent gives a fresh event from the model's handler, which the test then fills in.
        TradeEvent event = page.getDetailModel().getTradeEventHandler().buildEvent();
        JSONObject jumpType = new JSONObject();
        jumpType.put("jumpType", 20);
        // extraParams holds null, then the link, then an object with jumpType 20. With that jump
        // type the opened link is expected to gain the page's itemId.
        event.setEventType("openUrl").putParam("extraParams",
                new Object[]{null, "https://h5.shop.example/cart?shopid=202", jumpType});
        // dispatchEvent must report the event as handled.
        assertTrue(page.getDetailModel().getTradeEventHandler().dispatchEvent(event));
        idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The link already has a query, so itemId=7 is expected after an ampersand.
        assertEquals("https://h5.shop.example/cart?shopid=202&itemId=7", started.getDataString());
    }

    /**
     * Builds an event of the given type whose extraParams holds null and then the argument. It
     * dispatches the event, requires that it is handled, and waits for its effects.
     */
    private static void fire(Page page, String type, Object argument) {
        TradeEvent event = page.getDetailModel().getTradeEventHandler().buildEvent();
        event.setEventType(type).putParam("extraParams", new Object[]{null, argument});
        assertTrue(page.getDetailModel().getTradeEventHandler().dispatchEvent(event));
        idle();
    }

    @Test
    public void aGuaranteeTapListsTheModulesMoreContentsInAPopup() throws Exception {
        answer(item("Apple", "9.90"));
        Page page = open("https://web.shop.example/itemdetail?itemid=11&shopid=101");

        // The argument carries the guarantee module, whose moreContents note must appear in the
        // popup.
        fire(page, "guaranteeClick", JSONObject.parseObject("{\"ultronGuaranteeServiceModule\":{\"moreContentsTitle\":\"Guarantees\","
                + "\"moreContents\":[{\"title\":\"Fresh\",\"content\":\"Refund if not fresh\"}]}}"));

        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(popup != null && popup.isShowing());
        assertTrue(hasText(popup.getWindow().getDecorView(), "Refund if not fresh"));
    }

    @Test
    public void aPromotionTapOpensTheOnlyPromotionsLinkElseListsThem() throws Exception {
        answer(item("Apple", "9.90"));
        Page page = open("https://web.shop.example/itemdetail?itemid=12&shopid=101");

        // With a single promotion, the tap starts that promotion's jumpUrl directly.
        fire(page, "promotionClick", JSONObject.parseObject("{\"promotionList\":[{\"title\":\"2 for 1\",\"jumpUrl\":\"https://h5.shop.example/cart?shopid=5\"}]}"));
        assertEquals("https://h5.shop.example/cart?shopid=5", shadowOf(activity).getNextStartedActivity().getDataString());

        // With two promotions nothing starts. getNextStartedActivity already removed the first
        // intent, so null here proves no new one. A dialog must show the second promotion, which
        // has no link.
        fire(page, "promotionClick", JSONObject.parseObject("{\"promotionList\":[{\"title\":\"2 for 1\",\"jumpUrl\":\"https://h5.shop.example/cart?shopid=5\"},{\"title\":\"10% off\"}]}"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(list != null && list.isShowing() && hasText(list.getWindow().getDecorView(), "10% off"));
    }
    @Test
    public void aSaveFloorEventShowsItsDialogWhoseButtonOpensItsLink() throws Exception {
        answer(item("Apple", "9.90"));
        Page page = open("https://web.shop.example/itemdetail?itemid=13&shopid=101");

        // showType 1 with a savefloorBo is expected to show an AlertDialog carrying the subtitle.
        fire(page, "showSaveFloor", JSONObject.parseObject("{\"showType\":1,\"savefloorBo\":{\"title\":\"Save 5\","
                + "\"subTitle\":\"Buy two\",\"jumpUrl\":\"https://h5.shop.example/cart?shopid=6\"}}"));

        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), "Buy two"));
        // The positive button must start the savefloorBo's jumpUrl. idle lets the click's work
        // finish before the intent is read.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://h5.shop.example/cart?shopid=6", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
