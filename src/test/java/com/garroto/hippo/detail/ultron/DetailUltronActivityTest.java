/*
 * Robolectric tests that open the item detail page the way the app does. A link goes through
 * NavBuilder from a plain host activity, the started intent is checked to target
 * DetailUltronActivity, and that same intent builds the page. Server answers are JSON files in a
 * temporary answers folder, each named after a request's API and version; leaving out a file is
 * how a test reaches the error paths. setUp signs in user 1001 and tearDown signs out and clears
 * both properties, so each test starts signed in with an empty folder. find and item let the tests
 * check rendered text, banner pictures and the share intent's JSON parameters.
 */
package com.garroto.hippo.detail.ultron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.basewidget.banner.DetailBannerV2;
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
import org.robolectric.android.controller.ActivityController;

/** The item detail page from an item's link: the item from the server with its sections, the error view, the share. */
@RunWith(RobolectricTestRunner.class)
public class DetailUltronActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A fresh folder for each test, so answers written by one test never reach another.
     */
    private File answers;
    /**
     * Host activity whose navigation starts the detail page; tearDown also uses it as the context
     * for signing out.
     */
    private Activity from;
    private ActivityController<DetailUltronActivity> controller;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        System.setProperty("retail.account.userId", "1001");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        // The item page is opened signed in (the app's navigation asks for a sign-in first).
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    /**
     * Writes one canned answer. The file name must match the request's API and version, and a
     * second write with the same name replaces the first.
     */
    private void answer(String file, String body) throws Exception {
        Files.write(new File(answers, file).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        AwaitWork.settle();
    }

    /** An item's answer: its title and price in a template component, and its banner with two pictures. */
    private static String item(String title, String price) {
        // root_1 holds banner_1 and then item_1. item_1 is a template component whose container
        // entry names template detail_item version 1. title and price are spliced into the JSON
        // without escaping, so they must not contain quotes.
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"banner_1\":{\"id\":\"b1\",\"tag\":\"banner\",\"type\":\"native$banner\","
                + "\"fields\":{\"imageInfoList\":[{\"imageUrl\":\"a.png\"},{\"imageUrl\":\"b.png\"}]}},"
                + "\"item_1\":{\"id\":\"i1\",\"tag\":\"itemInfo\",\"type\":\"dinamicx$detail_item\","
                + "\"fields\":{\"title\":\"" + title + "\",\"price\":\"" + price + "\"}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"banner_1\",\"item_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"detail_item\",\"version\":\"1\","
                + "\"type\":[\"dinamicx$detail_item\"]}]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":{\"itemId\":7,\"shopId\":101,\"title\":\"" + title + "\",\"price\":990}}}}";
    }

    /**
     * Fails at once if the link is not handled or is routed to another page. The idle step lets
     * the detail request and rendering finish before the page is returned.
     */
    private DetailUltronActivity open(String link) throws Exception {
        assertTrue(NavBuilder.from(from).openString(link));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailUltronActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(DetailUltronActivity.class, started).setup();
        idle();
        return controller.get();
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, or null. A
     * non-null text also requires the view to be a TextView whose text contains it, so text is
     * only passed together with TextView types.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void itemLinkShowsTheItemsTitlePriceAndBanner() throws Exception {
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", item("Apple", "9.90"));

        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=7&shopid=101");

        View root = page.getWindow().getDecorView();
        assertNotNull(find(root, TextView.class, "Apple"));
        // The "9.90" text comes from the component's price field; global's price 990 is a separate
        // value.
        assertNotNull(find(root, TextView.class, "9.90"));
        DetailBannerV2 banner = (DetailBannerV2) find(root, DetailBannerV2.class, null);
        // The two imageInfoList entries give the banner an adapter with two pages.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.detail_exception_layout).getVisibility());
    }

    @Test
    public void shareLinkWithoutAnAnswerShowsTheErrorView() throws Exception {
        // No answer file is written, so the detail request has nothing to return. The link is the
        // share form, with serviceid and biztype in place of itemid.
        DetailUltronActivity page = open("https://shop.example/s/itemdetail?serviceid=8&biztype=1");

        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_exception_layout).getVisibility());
    }

    @Test
    public void shareOpensTheShareKitWithTheItemAndItsLandingLink() throws Exception {
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", item("Apple", "9.90"));
        // shareInfo answers with empty data.
        answer("mtop.wdk.detail.shareInfo.hmtxd_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        // encrypt returns u1001, the value expected below as userid in the shared link.
        answer("mtop.wdk.api.encrypt.param_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":\"u1001\"}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=7&shopid=101");

        // Calls the toolkit's item click directly rather than pressing a button, then idles so the
        // share requests finish.
        page.getUltronContext().getToolKitManager().onItemClick(page.findViewById(R.id.detail_content_layout));
        idle();

        Intent share = shadowOf(page).getNextStartedActivity();
        // The share kit is opened through a URI ending in /sharekit/main, with its parameters
        // passed as a JSON string extra.
        assertTrue(share.getDataString().endsWith("/sharekit/main"));
        JSONObject params = JSONObject.parseObject(share.getStringExtra("sharekit_params"));
        assertEquals("Apple", params.getString("title"));
        assertTrue(params.getString("linkUrl").contains("itemId=7"));
        assertTrue(params.getString("linkUrl").contains("userid=u1001"));
    }

    @Test
    public void aTmallItemWithoutItsPriceRangeSharesItsTitle() throws Exception {
        // Adds isTmallItem to global. The shareInfo payload below carries a price but no range,
        // and the shared title must still be the item's.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", item("Apple", "9.90").replace("\"price\":990}", "\"price\":990,\"isTmallItem\":true}"));
        answer("mtop.wdk.detail.shareInfo.hmtxd_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"payLoad\":{\"price\":990}}}");
        answer("mtop.wdk.api.encrypt.param_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"data\":\"u1001\"}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=7&shopid=101");

        page.getUltronContext().getToolKitManager().onItemClick(page.findViewById(R.id.detail_content_layout));
        idle();

        JSONObject params = JSONObject.parseObject(shadowOf(page).getNextStartedActivity().getStringExtra("sharekit_params"));
        assertEquals("Apple", params.getString("title"));
    }

    @Test
    public void aFailedEncryptOfTheSharerSaysSoAndOpensNoShareKit() throws Exception {
        // No encrypt answer is written here, so the request for the sharer's id fails.
        answer("mtop.wdk.detail.ultron.hmtxd_1.0.json", item("Apple", "9.90"));
        answer("mtop.wdk.detail.shareInfo.hmtxd_1.0.json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        DetailUltronActivity page = open("https://web.shop.example/itemdetail?itemid=7&shopid=101");

        // This test presses the share button itself rather than calling the toolkit.
        page.findViewById(R.id.fl_share).performClick();
        idle();

        // No activity starts, and the latest toast holds the share error string.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.detail_share_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
