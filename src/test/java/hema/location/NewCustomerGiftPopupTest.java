/*
 * Runs the home screen against canned network answers, read from JSON files in a temporary folder
 * whose path goes in the retail.mtop.answers property. setUp starts the app's services, marks the
 * agreement confirmed, logs in user 1001, writes a home answer with one 110099 scene and starts
 * the growth provider. Each test writes the coupon answer, opens SplashActivity, taps the popup
 * picture and checks what follows. tearDown destroys any opened home, logs out and clears both
 * properties.
 */
package hema.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.launcher.splash.SplashActivity;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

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
import org.robolectric.shadows.ShadowToast;

/** The home answer's new-customer gift scene (110099): its picture takes the new-customer coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewCustomerGiftPopupTest {

    /**
     * setUp registers the app's providers through ServiceHub; this rule puts the locator back
     * afterwards so the next test finds it as before.
     */
    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File answers;
    private ActivityController<SplashActivity> home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStack.init(app);
        new ServiceHub().init(app, null);
        LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        // One 110099 scene with a single resource: act id n1, a picture and actUrl goCouponPop.
        // The first test later finds n1 stored as skyFallActId.
        answer("mtop.wdk.render.querysinglepage.hmtxd.json", "{\"data\":{\"scenes\":[{\"sceneType\":\"110099\",\"content\":[{\"resources\":"
                + "[{\"content\":{\"actId\":\"n1\",\"imageUrl\":\"https://img.example/gift.png\",\"actUrl\":\"goCouponPop\"}}]}]}]}}");
        ServiceLocator.getInstance().getService(IGrowthProvider.class).onLazyStart();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
            // Idling the main looper runs what the lifecycle calls posted, before the next test
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Login.logout(RuntimeEnvironment.getApplication());
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
    }

    private void answer(String file, String body) throws Exception {
        Files.write(new File(answers, file).toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Depth-first search for the first shown view with this id. A hidden match is passed over and
     * its children are still searched; null means no shown view has the id.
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
        // Every step that starts app work is followed by this, with a three-second span, before
        // anything is checked.
        AwaitWork.settleOver(Duration.ofSeconds(3));
    }

    private Activity openHome() throws Exception {
        // setup moves the activity through create, start and resume; the controller is kept in
        // home so tearDown, or a test, can end it.
        home = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        return home.get();
    }

    @Test
    public void giftPictureTakesTheCouponsAndOpensTheirPage() throws Exception {
        answer("mtop.wdk.fission.newuser.coupon.receive_1.0.json", "{\"data\":{\"title\":\"Welcome\","
                + "\"actUrl\":\"https://web.shop.example/coupons\",\"coupons\":[{\"name\":\"Fruit\",\"amount\":\"5.00\"}]}}");
        Activity page = openHome();
        View decor = page.getWindow().getDecorView();

        // find returns null when the picture isn't shown, so the click would throw rather than
        // pass.
        find(decor, R.id.growth_pop_image).performClick();
        settle();

        // A successful take closes the popup, starts a page whose URI carries
        // receivedNewUserCoupons=true, and stores act id n1 under skyFallActId in BasePopup's
        // config group.
        assertNull(find(decor, R.id.growth_pop_image));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("true", opened.getData().getQueryParameter("receivedNewUserCoupons"));
        assertEquals("n1", ConfigCenter2.getInstance().getConfig(BasePopup.GROUP, "skyFallActId", ""));
    }

    @Test
    public void answerWithoutCouponsSaysSoAndAnActivityShownFallsOnce() throws Exception {
        // An empty coupon list counts as a failed take, reported by a toast.
        answer("mtop.wdk.fission.newuser.coupon.receive_1.0.json", "{\"data\":{\"coupons\":[]}}");
        Activity page = openHome();
        find(page.getWindow().getDecorView(), R.id.growth_pop_image).performClick();
        settle();
        assertEquals("领取失败", ShadowToast.getTextOfLatestToast());
        // This home is ended before a second one opens; the second shows no picture, since act n1
        // has already been shown once.
        home.pause().stop().destroy();

        Activity again = openHome();
        assertNull(find(again.getWindow().getDecorView(), R.id.growth_pop_image));
    }
}
