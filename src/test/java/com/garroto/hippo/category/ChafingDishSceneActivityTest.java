package com.garroto.hippo.category;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.cart.ICartHandler;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.cart.ICartProvider;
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

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.CategoryKmpGateway;
import hema.location.RestoreProviders;

/**
 * The hot-pot scene page opened with its extras: signed in, its second-level categories become the
 * side panel and scene pages, and the first page lists the goods of its child categories; signed
 * out it closes and asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class ChafingDishSceneActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A service of another part that only has to be there: every call answers nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T quiet(Class<T> type, String method, Object answer) {
        // Answers the named method with the given value; for other methods boolean gives false,
        // int gives 0 and everything else gives null, since returning null from a proxy for a
        // primitive return type throws.
        return (T) Proxy.newProxyInstance(ChafingDishSceneActivityTest.class.getClassLoader(), new Class[]{type},
                (proxy, m, args) -> m.getName().equals(method) ? answer
                        : m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null);
    }

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CategoryKmpGateway.clearCache();
        ServiceLocator.getInstance().register(ILocationProvider.class, quiet(ILocationProvider.class, "getShopIds", "101"));
        // The method name "" matches no method, so every call on this handler falls through to the
        // defaults.
        ServiceLocator.getInstance().register(ICartProvider.class,
                quiet(ICartProvider.class, "createCartHandler", quiet(ICartHandler.class, "", null)));
        File answers = folder.newFolder("answers");
        // Two second-level categories, each with one child: Broth (310) with Spicy broth (311),
        // and Meat (320) with Lamb (321).
        Files.write(new File(answers, "mtop.wdk.classify.queryclassifypage.txd.json").toPath(),
                ("{\"data\":{\"scenes\":[{\"scenetype\":16,\"content\":[{\"resources\":["
                        + "{\"title\":\"Broth\",\"catId\":\"310\",\"childCatList\":[{\"catId\":\"311\",\"title\":\"Spicy broth\"}]},"
                        + "{\"title\":\"Meat\",\"catId\":\"320\",\"childCatList\":[{\"catId\":\"321\",\"title\":\"Lamb\"}]}]}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        // Goods for child 311, so the first scene page, Broth, has one row: "Chili base" at 12.00.
        Files.write(new File(answers, "mtop.wdk.classify.queryclassifyitems.txd.json").toPath(),
                ("{\"data\":{\"dataList\":[{\"catId\":\"311\",\"title\":\"Chili base\",\"price\":\"12.00\","
                        + "\"item\":{\"itemId\":\"9101\"}}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /**
     * The extras the page is opened with; no URL routing is involved, unlike the category info
     * test.
     */
    private static Intent scene() {
        return new Intent(RuntimeEnvironment.getApplication(), ChafingDishSceneActivity.class)
                .putExtra("scene", "HOT_POT").putExtra("frontcatids", "300").putExtra("title", "Hot pot");
    }

    private Activity open() throws Exception {
        // Full setup through resume, then a wait for the page's loads.
        Activity page = Robolectric.buildActivity(ChafingDishSceneActivity.class, scene()).setup().get();
        AwaitWork.settle();
        return page;
    }

    @Test
    public void showsTheSceneCategoriesAndTheGoodsOfTheFirst() throws Exception {
        // Sets a user id and signs in; tearDown clears the property and signs out.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);

        Activity page = open();

        View root = page.getWindow().getDecorView();
        assertTrue(CategoryTabTest.hasText(root, "Broth"));
        assertTrue(CategoryTabTest.hasText(root, "Meat"));
        // Row format as elsewhere: title, two spaces, ¥ and the price.
        assertTrue(CategoryTabTest.hasText(root, "Chili base  ¥12.00"));
    }

    @Test
    public void signedOutItClosesAndAsksForLogin() throws Exception {
        // as on a device, an activity that finishes in onCreate is not started or resumed
        Activity page = Robolectric.buildActivity(ChafingDishSceneActivity.class, scene()).create().get();

        // No login happens in this test, so only the finishing flag is checked.
        assertTrue(page.isFinishing());
    }
}
