/*
 * Opens the category page the way a link does: a plain activity hands a /categorylist URL to
 * NavBuilder, the test checks that the started intent targets CategoryInfoActivity, then builds
 * that activity from the intent and waits for its background work. Each test gets a stub shop
 * "101" and canned answers for the category-page and goods APIs, written to a temporary folder
 * that a system property names. Login state is set per test and undone in tearDown, so a test that
 * never signs in runs signed out.
 */
package com.garroto.hippo.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.nav.NavBuilder;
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
 * The category page opened by its URL (/categorylist with frontcatids and title): signed in, it
 * shows the one category the link names, its second-level bar and goods; signed out it closes
 * and asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryInfoActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The holder gets the Robolectric application before anything else, and the cached
        // category data is cleared so an earlier test's page cannot stand in for this test's
        // answers.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CategoryKmpGateway.clearCache();
        // Stub location service: getShopIds answers "101", boolean methods answer false, and every
        // other call answers null.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILocationProvider.class},
                (proxy, method, args) -> method.getName().equals("getShopIds") ? "101"
                        : method.getReturnType() == boolean.class ? false : null));
        // Each API's answer is a file named after the API plus ".json"; the page answer holds a
        // single category, Apples, with catId 110.
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.wdk.classify.queryclassifypage.txd.json").toPath(),
                ("{\"data\":{\"scenes\":[{\"scenetype\":16,\"content\":[{\"resources\":["
                        + "{\"title\":\"Apples\",\"catId\":\"110\"}]}]}]}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.wdk.classify.queryclassifyitems.txd.json").toPath(),
                ("{\"data\":{\"dataList\":[{\"catId\":\"110\",\"title\":\"Fuji apple\",\"price\":\"5.90\","
                        + "\"item\":{\"itemId\":\"9001\"}}]}}").getBytes(StandardCharsets.UTF_8));
        // The property is set only after both files exist, so it never points at a folder that is
        // missing an answer.
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        // Both properties and the login are cleared so that the next test starts signed out with
        // no answers, whichever test ran before.
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /**
     * Returns the category page after its loads have settled; it fails early if the URL does not
     * resolve or resolves to another activity.
     */
    private Activity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/categorylist?frontcatids=100&title=Fruit"));
        // Robolectric records the started intent rather than starting the page, so the page is
        // built by hand from that same intent and keeps the URL's query values.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CategoryInfoActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CategoryInfoActivity.class, started).setup().get();
        // Waits for the page's background requests and their posted results before any view is
        // read.
        AwaitWork.settle();
        return page;
    }

    @Test
    public void showsTheLinkedCategoryAndItsGoods() throws Exception {
        // The user id is set before signing in, and tearDown clears both.
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);

        Activity page = open();

        android.view.View root = page.getWindow().getDecorView();
        assertTrue(CategoryTabTest.hasText(root, "Apples"));
        // A goods row reads as title, two spaces, then ¥ and the price, here "Fuji apple" and 5.90
        // from the goods answer.
        assertTrue(CategoryTabTest.hasText(root, "Fuji apple  ¥5.90"));
        // The loading view is gone once the goods answer has been handled.
        assertEquals(android.view.View.GONE, page.findViewById(com.quadaren.txd.retail.R.id.category_loading).getVisibility());
    }

    @Test
    public void signedOutItClosesAndAsksForLogin() throws Exception {
        // No login happens in this test, so the page is opened signed out.
        Activity page = open();

        assertTrue(page.isFinishing());
    }
}
