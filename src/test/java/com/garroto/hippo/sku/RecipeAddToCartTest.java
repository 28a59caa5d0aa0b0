/*
 * Sets up a signed-in user and canned answers for the detail page and recipe queries, plus a
 * dynamic template whose only button fires the batch-add event. Each test then opens item 7's
 * detail page, taps that button and checks the toast. The tests differ only in the batch-add
 * answer: a success, a success listing a failed item, or no answer written at all. The controller
 * is kept so tearDown can pause, stop and destroy the page, and the template config, sign-in and
 * properties are undone after each test.
 */
package com.garroto.hippo.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;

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
 * The item detail page's recipe card adds its checked items to the cart through the SKU module
 * that the start registers: one batch request, and the card tells how many were added; a failed
 * add says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeAddToCartTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders(ILocationProvider.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The folder of canned answers; answer() writes one file per API, named after the API with a
     * .json suffix.
     */
    private File answers;
    private Activity from;
    /**
     * Kept so tearDown can take the detail page through pause, stop and destroy; still null when a
     * test failed before the page was built.
     */
    private ActivityController<DetailUltronActivity> controller;

    @Before
    public void signedInWithTheRecipe() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        Login.login(false, null);
        // item 7 with the cookbook module, and its recipe: the staple checked from the start, the side not
        answer("mtop.wdk.detail.ultron.hmtxd_1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"cook_1\":{\"id\":\"c1\",\"tag\":\"moreItemOfCookModule\",\"type\":\"native$moreitemofcookmodule\","
                + "\"fields\":{\"data\":{\"title\":\"Cook it\"}}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"cook_1\"]}},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},\"global\":{\"itemId\":7,\"shopId\":101,\"title\":\"Apple\"}}}}");
        // The recipe lists item 8 as a staple with buyStart 2 and item 9 as a side; with only the
        // staple checked, one item is added, which matches the count in the success toast.
        answer("mtop.wdk.render.querychannelpage.hmtxd_1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"scenes\":[{\"content\":[{\"resources\":["
                + "{\"recipeId\":\"r1\",\"itemList\":[{\"itemId\":\"8\",\"ingredientType\":\"staple\",\"buyStart\":\"2\"},"
                + "{\"itemId\":\"9\",\"ingredientType\":\"side\"}]}]}]}]}}");
        // The template file sits in the answers folder and is named by its path in the config
        // below; its one button's onTap sends moreItemOfCookEvent with type allBatchAddToCart.
        File template = new File(answers, "cookbook.json");
        Files.write(template.toPath(), ("{\"buttons\":[{\"text\":\"Add all to cart\",\"onTap\":[\"hmEvent\",\"moreItemOfCookEvent\","
                + "{\"type\":\"allBatchAddToCart\"}]}]}").getBytes(StandardCharsets.UTF_8));
        // Registers the template under the cookbook module's key for the detail page; tearDown
        // writes null back so later tests do not see it.
        OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "DETAIL_PAGE",
                "{\"detail_wdk_cookbook_module\":{\"dxTemplateName\":\"cookbook\",\"dxVersion\":\"1\",\"dxFileUrl\":\"" + template.getPath() + "\"}}");
    }

    @After
    public void tearDown() {
        // Skipped when a test failed before the page was opened.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "DETAIL_PAGE", null);
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    /**
     * Writes body as UTF-8 to the API's file in the answers folder, replacing any earlier answer
     * for that API.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens item 7's page and taps its recipe card's "add all to cart". */
    private void addTheRecipeToTheCart() throws Exception {
        // Navigation must handle the item URL and start the detail activity that is read back
        // next.
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/itemdetail?itemid=7&shopid=101"));
        Intent started = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(DetailUltronActivity.class, started).setup();
        idle();
        // The button is found by its text anywhere in the window; performClick returns true only
        // when a click listener ran, so the assertion proves the button is wired.
        View button = find(controller.get().getWindow().getDecorView(), "Add all to cart");
        assertTrue(button.performClick());
        idle();
    }

    private static void idle() throws InterruptedException {
        AwaitWork.settle();
    }

    @Test
    public void theCheckedItemsAreAddedInOneBatch() throws Exception {
        answer("mtop.trade.addBag.batch_3.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");

        addTheRecipeToTheCart();

        // Only the checked staple is added, so the toast counts one item.
        assertEquals("已为您加购1件商品到购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBatchWithAnItemNotAddedSaysTheAddFailed() throws Exception {
        // The batch answer succeeds overall but lists item 8 as failed; that still gives the
        // failure toast, and the loading view must end up hidden.
        answer("mtop.trade.addBag.batch_3.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"failedItems\":[{\"itemId\":\"8\"}]}}");

        addTheRecipeToTheCart();

        assertEquals("加购失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, controller.get().findViewById(com.quadaren.txd.retail.R.id.detail_loading_view).getVisibility());
    }

    @Test
    public void aFailedAddSaysSo() throws Exception {
        // No answer is written for the batch API in this test, and the failure toast is expected.
        addTheRecipeToTheCart();

        assertEquals("加购失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search, children in order, for the first TextView whose text equals the given
     * string; returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
