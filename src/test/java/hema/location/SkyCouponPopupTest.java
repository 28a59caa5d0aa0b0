/*
 * Starts the splash activity against a page-render answer whose only scene has type 110100 and
 * checks the coupon popup it puts up: the answer's title, one formatted coupon row, and a button
 * that hides the popup and starts another activity. setUp initializes the app context, activity
 * stack and service hub, stores the confirmed agreement flag, writes the answer into a temporary
 * folder named by the retail.mtop.answers property, and only then starts the growth provider
 * lazily. The test waits for queued work with settle after each step that posts work. tearDown
 * clears the property and, when an activity was built, drives it to destroyed and idles the main
 * looper.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.launcher.splash.SplashActivity;
import com.quadaren.txd.retail.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home answer's sky coupon scene (110100) picks the coupon list popup; its button takes the coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkyCouponPopupTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    /**
     * JUnit creates a fresh folder for each test and deletes it afterward, so answer files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null if a test fails before building the activity, which is why tearDown checks it.
     */
    private ActivityController<SplashActivity> home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStack.init(app);
        new ServiceHub().init(app, null);
        // Stored before the activity is built, so the pref is already in place when the splash
        // starts.
        LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
        File answers = folder.newFolder("answers");
        // The property must point at the folder before onLazyStart and the activity build, so any
        // read of it during start-up sees this test's answers.
        System.setProperty("retail.mtop.answers", answers.getPath());
        // The file is named after the API with ".json" added. Its coupon has amount 500 and
        // threshold "over 50", and the test expects "¥5.00 Fruit over 50", so the amount is shown
        // divided by 100 with two decimals.
        Files.write(new File(answers, "mtop.wdk.render.querysinglepage.hmtxd.json").toPath(),
                ("{\"data\":{\"scenes\":[{\"sceneType\":\"110100\",\"content\":[{\"resources\":[{\"title\":\"Gifts for you\","
                        + "\"actUrl\":\"https://web.shop.example/coupons\",\"coupons\":[{\"couponName\":\"Fruit\",\"amount\":500,"
                        + "\"threshold\":\"over 50\"}]}]}]}]}}").getBytes(StandardCharsets.UTF_8));
        // Runs after the answer file exists and before the activity is built.
        ServiceLocator.getInstance().getService(IGrowthProvider.class).onLazyStart();
    }

    @After
    public void tearDown() {
        // Cleared so a later test never reads the folder that TemporaryFolder deletes.
        System.clearProperty("retail.mtop.answers");
        if (home != null) {
            // Walks the lifecycle back in the order Android requires, from resumed to destroyed.
            home.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle(); // the page's overlays go with it
        }
    }

    /**
     * Depth-first search for the first view with the id that is also shown. isShown is false for a
     * view that is hidden, has a hidden ancestor, or is detached from its window, so a removed
     * popup yields null. Callers cast and dereference the result, so a missing view fails the test
     * with a NullPointerException rather than an assertion message.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle() throws Exception {
        AwaitWork.settleOver(Duration.ofSeconds(3));
    }

    @Test
    public void couponSceneShowsTheCouponListAndItsButtonOpensTheCoupons() throws Exception {
        // Robolectric's setup drives the activity through create, start, post-create, resume and
        // visible before returning.
        home = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        Activity page = home.get();
        View decor = page.getWindow().getDecorView();
        assertEquals("Gifts for you", ((TextView) find(decor, R.id.growth_coupon_title)).getText().toString());
        ViewGroup items = (ViewGroup) find(decor, R.id.growth_coupon_items);
        // Only the first row is checked; the answer holds one coupon, so the row is index 0.
        assertEquals("¥5.00 Fruit over 50", ((TextView) items.getChildAt(0)).getText().toString());

        find(decor, R.id.growth_coupon_btn).performClick();
        settle();
        // After the tap the title is no longer found, because find skips views that are not shown.
        assertFalse(find(decor, R.id.growth_coupon_title) != null);
        // Checks only that some activity was started, not which one or with what URL.
        assertTrue(shadowOf(page).getNextStartedActivity() != null);
    }
}
