package com.garroto.hippo.sku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.view.preload.CookbookV2PreLoadContainer;
import com.garroto.hippo.detail.ultron.viewholder.module.CookbookV2Module;

import com.taobao.login4android.Login;

import hema.location.RestoreProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The detail page's recipe card adds its checked items to the cart through the SKU module that
 * the start registers: one batch request, and the card tells how many were added; a failed add
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeAddToCartTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders(ILocationProvider.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File answers;

    @Before
    public void answers() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
        // the cart takes adds from a signed-in user only
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        // the recipe with two items: the staple checked from the start, the side not
        answer("mtop.wdk.render.querychannelpage.hmtxd_1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"scenes\":[{\"content\":[{\"resources\":["
                + "{\"recipeId\":\"r1\",\"itemList\":[{\"itemId\":\"8\",\"ingredientType\":\"staple\",\"buyStart\":\"2\"},"
                + "{\"itemId\":\"9\",\"ingredientType\":\"side\"}]}]}]}]}}");
    }

    @After
    public void clearAnswers() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** The detail page's card for item 7 of shop 101, its recipes loaded, then "add all to cart". */
    private void addTheRecipeToTheCart() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CookbookV2Module module = new CookbookV2Module();
        module.data = new JSONObject();
        UltronContext page = (UltronContext) Proxy.newProxyInstance(UltronContext.class.getClassLoader(),
                new Class<?>[]{UltronContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getActivity":
                        case "getContext":
                            return activity;
                        case "getModule":
                            return "moreItemOfCookModule".equals(args[0]) ? module : null;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        CookbookV2PreLoadContainer card = new CookbookV2PreLoadContainer(activity, page);
        hema.location.GlobalData item = new hema.location.GlobalData();
        item.itemId = 7;
        item.shopId = 101;
        card.refreshData(page, item);
        idle();
        card.allBatchAddToCart();
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCheckedItemsAreAddedInOneBatch() throws Exception {
        answer("mtop.trade.addBag.batch_3.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");

        addTheRecipeToTheCart();

        assertEquals("已为您加购1件商品到购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAddSaysSo() throws Exception {
        addTheRecipeToTheCart();

        assertEquals("加购失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
