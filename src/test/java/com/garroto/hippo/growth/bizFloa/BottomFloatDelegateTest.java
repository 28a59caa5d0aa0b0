/*
 * Tests that CategoryInfoActivity shows the bottom bar from the growth module's query once that
 * module's lazy start has run. setUp prepares the app context, activity stack and service hub,
 * registers a location provider that reports shop 101, points retail.mtop.answers at a temporary
 * folder, signs in user 1001 and calls onLazyStart. tearDown clears both properties and signs out.
 * openCategory starts the page on a category link and waits past the bar's delayed attach. With an
 * answer file the bar's title must be on screen; without one it must not be.
 */
package com.garroto.hippo.growth.bizFloa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.category.CategoryInfoActivity;
import com.garroto.hippo.growth.IGrowthProvider;
import com.taobao.login4android.Login;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.io.File;
import java.lang.reflect.Proxy;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The category page asks for its bottom bar once the growth module has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomFloatDelegateTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStack.init(app);
        new ServiceHub().init(app, null);
        // The proxy answers getShopIds with 101, returns false from other boolean methods and null
        // from everything else.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ILocationProvider.class},
                (proxy, method, args) -> method.getName().equals("getShopIds") ? "101"
                        : method.getReturnType() == boolean.class ? false : null));
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        // Called last, once the location provider, answers folder and sign-in are all in place.
        ServiceLocator.getInstance().getService(IGrowthProvider.class).onLazyStart();
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private Activity openCategory() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), CategoryInfoActivity.class);
        // The category link carries frontcatids 100 and the title Fruit as query parameters.
        intent.setData(android.net.Uri.parse("https://web.shop.example/categorylist?frontcatids=100&title=Fruit"));
        Activity page = Robolectric.buildActivity(CategoryInfoActivity.class, intent).setup().get();
        // A bar is attached 300 ms after its answer on a page outside the tab host.
        AwaitWork.settleOver(java.time.Duration.ofSeconds(1));
        return page;
    }

    /**
     * True if any shown TextView in the tree contains the text. Hidden views never count, and the
     * search stops at the first match.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void barFromTheAnswerShowsOnTheCategoryPage() throws Exception {
        // This file name has no version suffix, unlike the detail answers. Scene collectOrder with
        // module bar holds the title checked below.
        Files.write(new File(answers, "mtop.wdk.render.querysinglepage.hmtxd.json").toPath(),
                ("{\"data\":{\"scenes\":[{\"sceneType\":\"collectOrder\",\"content\":[{\"moduleCode\":\"bar\","
                        + "\"resources\":[{\"title\":\"Add 5.00 for free delivery\",\"buttonText\":\"Add\"}]}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        Activity page = openCategory();
        assertTrue(hasText(page.getWindow().getDecorView(), "Add 5.00 for free delivery"));
    }

    @Test
    public void noAnswerShowsNoBar() throws Exception {
        // With no answer file the query has nothing to return, so no free-delivery text may
        // appear.
        Activity page = openCategory();
        assertFalse(hasText(page.getWindow().getDecorView(), "free delivery"));
    }
}
