/*
 * Runs the hot-pot scene page with a real CartProviderImpl and a proxy location provider, feeding
 * category, cart and confirm replies from JSON files in a temporary folder set as
 * retail.mtop.answers. setUp saves the current location and cart registrations, installs the test
 * ones and signs a user in. tearDown destroys the scene, undoes the sign-in and puts the saved
 * registrations back. Each test writes its cart answer with cart(quantity) before openScene builds
 * the page, so the bar reads that answer on its first load. The assertions then look at the mini
 * bar's count, its next button, its panel and any checkout intent it starts.
 */
package com.garroto.hippo.cart2.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.cart2.CartProviderImpl;
import com.garroto.hippo.category.ChafingDishSceneActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.CategoryKmpGateway;

/**
 * The mini cart bar a page embeds through the cart provider: on the hot-pot scene page of a
 * signed-in user it shows the cart's count and total from the cart query, and its next button
 * confirms the cart and opens the checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniCartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Registrations found before the test; tearDown restores them so that other tests see them
     * again.
     */
    private ILocationProvider locationBefore;
    private ICartProvider cartBefore;
    private File answers;
    /**
     * Kept so that tearDown can take the page through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<ChafingDishSceneActivity> scene;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Cleared so that this test's category data is read from its own answer files.
        CategoryKmpGateway.clearCache();
        locationBefore = ServiceLocator.getInstance().getService(ILocationProvider.class);
        cartBefore = ServiceLocator.getInstance().getService(ICartProvider.class);
        // Every ILocationProvider call goes to this handler, which answers by method name first
        // and by return type otherwise.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILocationProvider.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // Both shop id lookups answer "101", and that is the shopId the checkout
                    // intent must carry.
                    if ("getShopIds".equals(method.getName()) || "getShopIdsByUserAddr".equals(method.getName())) {
                        return "101";
                    }
                    // Any other call gets a neutral value for its return type: "" for String,
                    // false, 0 and 0L, and null for anything else.
                    return type == String.class ? "" : type == boolean.class ? Boolean.FALSE
                            : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                }));
        ServiceLocator.getInstance().register(ICartProvider.class, new CartProviderImpl());
        answers = folder.newFolder("answers");
        // The classify page answer holds one scene of type 16 with category 310 and its child 311,
        // and the items answer puts item 9101, "Chili base", under 311.
        answer("mtop.wdk.classify.queryclassifypage.txd", "{\"data\":{\"scenes\":[{\"scenetype\":16,\"content\":[{\"resources\":["
                + "{\"title\":\"Broth\",\"catId\":\"310\",\"childCatList\":[{\"catId\":\"311\",\"title\":\"Spicy broth\"}]}]}]}]}}");
        answer("mtop.wdk.classify.queryclassifyitems.txd", "{\"data\":{\"dataList\":[{\"catId\":\"311\",\"title\":\"Chili base\","
                + "\"price\":\"12.00\",\"item\":{\"itemId\":\"9101\"}}]}}");
        // The user id property is set before Login.login so the scene loads for a signed-in
        // account.
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @After
    public void tearDown() {
        // The page's end destroys its cart bar, which stops hearing cart changes.
        if (scene != null) {
            scene.pause().stop().destroy();
        }
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
        ServiceLocator.getInstance().register(ILocationProvider.class, locationBefore);
        ServiceLocator.getInstance().register(ICartProvider.class, cartBefore);
    }

    /**
     * Writes the body to answers/<api>.json; the api string already carries any version suffix, as
     * in mtop.trade.query.bag_5.0.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** A cart answer: one checked item and the submit bar with its count and total. */
    private static String cart(int quantity) {
        // The quantity goes into both the item's fields and the submit block, while the total
        // stays 36.00 whatever the quantity and nextPage is mixedCart. For cart(3), the bar's
        // count text reads "3".
        return "{\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"data\":{\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"item_1\":{\"id\":\"i1\",\"tag\":\"item\",\"type\":\"dinamicx$cart_wdk_item\","
                + "\"fields\":{\"itemId\":\"9101\",\"cartId\":\"c1\",\"title\":\"Chili base\",\"quantity\":" + quantity
                + ",\"isChecked\":true}},"
                + "\"submit_1\":{\"id\":\"s1\",\"tag\":\"submit\",\"type\":\"native$submit\",\"position\":\"footer\","
                + "\"fields\":{\"quantity\":" + quantity + ",\"nextPage\":\"mixedCart\",\"submit\":{\"title\":\"Checkout\"},"
                + "\"pay\":{\"title\":\"Total \",\"price\":\"36.00\"}}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"item_1\",\"submit_1\"]}},"
                + "\"container\":{\"data\":[{\"containerType\":\"dinamicx\",\"name\":\"cart_wdk_item\",\"version\":\"1\","
                + "\"type\":[\"dinamicx$cart_wdk_item\"]}]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":{\"tagTypeMap\":{\"item\":[\"item\"]}}}}";
    }


    /**
     * Builds the scene with scene HOT_POT and front category 300, then settles so the category and
     * cart loads finish before the test reads views.
     */
    private Activity openScene() throws Exception {
        scene = Robolectric.buildActivity(ChafingDishSceneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChafingDishSceneActivity.class)
                        .putExtra("scene", "HOT_POT").putExtra("frontcatids", "300")).setup();
        Activity page = scene.get();
        AwaitWork.settle();
        return page;
    }

    @Test
    public void theScenePageShowsTheCartCountAndItsNextButtonOpensTheCheckout() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(3));
        // The confirm answer names shop 101 and buyParam 9101_3, matching the three units of item
        // 9101 in cart(3).
        answer("mtop.wdk.cart.hema.confirm_2.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"exParams\":\"{\\\"wdksbt\\\":4}\","
                + "\"buyParam\":\"9101_3\",\"selectedShopIds\":\"101\"}}");
        Activity page = openScene();

        TextView count = page.findViewById(R.id.cart2_mini_docker_quantity_text);
        assertEquals("3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        TextView next = page.findViewById(R.id.docker_next_text);
        assertEquals("Checkout", next.getText().toString());

        // Tapping next should confirm the cart and start the checkout as a mixed trade for shop
        // 101.
        next.performClick();
        AwaitWork.settle();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(HMUltronTradeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isMixedTrade", false));
        assertEquals("101", started.getStringExtra("shopId"));
    }

    @Test
    public void anEmptyCartHidesTheCountAndItsTapOnlySaysSo() throws Exception {
        // The empty cart has its submit block disabled by inserting status disable at the start of
        // that object.
        answer("mtop.trade.query.bag_5.0", cart(0).replace("\"submit\":{", "\"submit\":{\"status\":\"disable\","));
        Activity page = openScene();

        assertEquals(View.GONE, page.findViewById(R.id.cart2_mini_docker_quantity_text).getVisibility());
        assertFalse(page.findViewById(R.id.docker_next_text).isEnabled());
        // Tapping the float docker with nothing in the cart shows a toast and leaves the centre
        // part hidden.
        page.findViewById(R.id.hm_cart2_mini_float_docker).performClick();
        AwaitWork.settle();

        assertEquals("\u60a8\u8fd8\u672a\u52a0\u8d2d\u5546\u54c1", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.cart2_mini_docker_center).getVisibility());
    }

    @Test
    public void theOpenCartPanelListsTheCartAndBackClosesItFirst() throws Exception {
        answer("mtop.trade.query.bag_5.0", cart(3));
        Activity page = openScene();

        ((CartDockerLayout) page.findViewById(R.id.cart2_mini_docker)).setExpend(true);
        AwaitWork.settle();
        // The panel was opened directly with setExpend(true) on the docker layout rather than by a
        // tap, and its list must then show the item.
        View panelList = page.findViewById(R.id.hm_cart2_recyclerview);
        assertTrue(panelList != null && hasText(panelList, "Chili base"));

        // The first back press closes the panel instead of the page, so the page is not finishing
        // and the panel list leaves the view tree.
        page.onBackPressed();
        AwaitWork.settle();

        assertFalse(page.isFinishing());
        assertFalse(((CartDockerLayout) page.findViewById(R.id.cart2_mini_docker)).getExpend());
        assertTrue(page.findViewById(R.id.hm_cart2_recyclerview) == null);
    }

    /**
     * Unlike the helper in the manage test, this one accepts text that contains the string, and
     * only in a shown view, so a hidden row does not count; a null view gives false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
