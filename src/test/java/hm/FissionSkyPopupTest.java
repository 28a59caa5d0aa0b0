/*
 * Starts the splash activity against canned answers written to a temporary folder named by the
 * retail.mtop.answers property. It checks the popups the growth provider shows through
 * OverlayViewManager, which the tests look up by the page names homepage_pop and homepage_pop_L2.
 * setUp writes the page-render answer SKY_FALL and starts the provider. Each test writes any
 * further answers it needs before openHome, taps the popup's image or close control, and waits
 * with settle before looking up views. The last test builds a poplayer layer directly and calls
 * tryClosePopup with no callback. tearDown removes both popup pages, settles, destroys the
 * activity and clears the property, in that order.
 */
package hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.trigger.d;
import com.alibaba.poplayer.trigger.page.PageConfigItem;
import com.alibaba.poplayer.trigger.page.b;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.launcher.splash.SplashActivity;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.quadaren.txd.retail.R;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.LauncherPrefs;
import hema.location.OverlayViewManager;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's sky-fall pop resource shows the sky-fall popup; a tap joins the activity
 * and shows the result popup, × closes it, a failed join keeps it with the code's toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FissionSkyPopupTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    /**
     * Two scenes: a 999999 scene with another picture, and the 110093 scene with interactive true,
     * action "mtop", notParticipatedPic sky.png and actId 7. The first test expects sky.png, so
     * only the 110093 scene drives the popup. nextPopupIsDrawnWithItsTemplate edits this string by
     * exact text replacement, so a change to the "action" fragment or to the closing
     * {"actId":"7"}}} must be matched there.
     */
    private static final String SKY_FALL = "{\"data\":{\"scenes\":["
            + "{\"sceneType\":\"999999\",\"content\":[{\"resources\":[{\"picUrl\":\"https://img.example/other.png\"}]}]},"
            + "{\"sceneType\":\"110093\",\"content\":[{\"resources\":[{\"activity\":{\"actId\":\"7\"},"
            + "\"bizExtension\":{\"interactive\":true,\"action\":\"mtop\",\"notParticipatedPic\":\"https://img.example/sky.png\","
            + "\"extendAttributes\":{\"actId\":\"7\"}}}]}]}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept as a field so answer() can add files to the same folder later in a test.
     */
    private File answers;
    /**
     * Stays null in the test that never calls openHome, and tearDown then skips the lifecycle
     * calls.
     */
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
        answer("mtop.wdk.render.querysinglepage.hmtxd", SKY_FALL);
        // Started after the page answer exists; the join answers are written later, inside the
        // tests, before openHome.
        com.ali.adapt.api.ServiceLocator.getInstance().getService(IGrowthProvider.class).onLazyStart();
    }

    @After
    public void tearDown() throws Exception {
        // The popups the test left go, with their page.
        for (String name : Arrays.asList("homepage_pop", "homepage_pop_L2")) {
            // Runs for both names even when a test already closed one of them.
            OverlayViewManager.getInstance().removeFloatingView(OverlayViewManager.getInstance().findViewByPage(name));
        }
        // Lets the removals finish before the activity is destroyed.
        settle();
        if (home != null) {
            home.pause().stop().destroy();
            settle();
        }
        // Cleared last, after the activity's own teardown work has settled.
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * The file is named after the API plus ".json". Files.write replaces an existing file's
     * content, which is how nextPopupIsDrawnWithItsTemplate overrides the page answer written in
     * setUp.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws Exception {
        AwaitWork.settleOver(Duration.ofSeconds(3));
    }

    /**
     * Reads the URL set on the popup's image view; the cast fails if that view is not an
     * HMTUrlImageView.
     */
    private static String picture(View popup) {
        return ((HMTUrlImageView) popup.findViewById(R.id.growth_pop_image)).getImageUrl();
    }

    private Activity openHome() throws Exception {
        // setup runs the splash through create, start and resume, and settle then lets the
        // start-up work, including putting up the popup, run.
        home = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        return home.get();
    }

    @Test
    public void skyFallResourceShowsThePopupAndATapJoinsIt() throws Exception {
        // The join answer's participatedPic is what the result popup must show.
        answer("mtop.wdk.fission.usermoveline.index.skyfall.joinact",
                "{\"data\":{\"participatedPic\":\"https://img.example/won.png\",\"linkUrl\":\"https://web.shop.example/cart\"}}");
        openHome();
        View sky = OverlayViewManager.getInstance().findViewByPage("homepage_pop");
        assertNotNull(sky);
        assertEquals("https://img.example/sky.png", picture(sky));

        sky.findViewById(R.id.growth_pop_image).performClick();
        settle();
        // Joined: the sky-fall popup closes for the result popup.
        assertNull(OverlayViewManager.getInstance().findViewByPage("homepage_pop"));
        // The result popup is a separate page, and it shows the join answer's picture.
        View result = OverlayViewManager.getInstance().findViewByPage("homepage_pop_L2");
        assertNotNull(result);
        assertEquals("https://img.example/won.png", picture(result));
        // Being found by page name is not enough; the view must also be reported as showing.
        assertTrue(OverlayViewManager.getInstance().isViewShowing(result));
    }

    /** A nextPopup tap puts up the next popup drawn with its POP_PAGE template; its control acts. */
    @Test
    public void nextPopupIsDrawnWithItsTemplate() throws Exception {
        // Switches the action to "nextPopup" and replaces extendAttributes with a title and a
        // nextPopupConfig naming template sky_next. The extra closing brace in the replacement
        // balances the added nesting.
        answer("mtop.wdk.render.querysinglepage.hmtxd", SKY_FALL.replace("\"action\":\"mtop\"", "\"action\":\"nextPopup\"")
                .replace("{\"actId\":\"7\"}}}", "{\"title\":\"Spring gifts\",\"nextPopupConfig\":{\"templateId\":\"sky_next\"}}}}"));
        // Written beside the answers but not read as one; its path is handed to the template
        // config below. The template has one button, "Take", whose onTap is an hmEvent showToast
        // with message "Taken".
        File template = new File(answers, "next.json");
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"Take\",\"onTap\":[\"hmEvent\",\"showToast\",{\"message\":\"Taken\"}]}]}"
                .getBytes(StandardCharsets.UTF_8));
        // Maps templateId sky_next under group hema_mist_template and key POP_PAGE to the template
        // file's path.
        com.taobao.orange.OrangeConfig.getInstance().updateConfig("hema_mist_template", "POP_PAGE",
                "{\"sky_next\":{\"dxTemplateName\":\"sky_next\",\"dxVersion\":\"1\",\"dxFileUrl\":\"" + template.getPath() + "\"}}");
        try {
            openHome();
            OverlayViewManager.getInstance().findViewByPage("homepage_pop").findViewById(R.id.growth_pop_image).performClick();
            settle();
            View next = OverlayViewManager.getInstance().findViewByPage("homepage_pop_L2");
            // The popup's title comes from the edited extendAttributes.
            assertNotNull(withText(next, "Spring gifts"));
            withText(next, "Take").performClick();
            // No settle runs before the toast is read, so the test expects the tap's action to
            // show it during performClick.
            assertEquals("Taken", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally so the template entry is gone even when an assertion fails.
            com.taobao.orange.OrangeConfig.getInstance().updateConfig("hema_mist_template", "POP_PAGE", null);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     * contentEquals compares any CharSequence, so styled text matches too. Unlike a visibility
     * check, hidden views are matched as well. A null view fails both instanceof tests and gives
     * null, so assertNotNull reports a missing popup cleanly.
     */
    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void failedJoinKeepsThePopupAndSaysSo() throws Exception {
        // No join answer is written in this test, and the test expects the tap's join to fail.
        openHome();
        View sky = OverlayViewManager.getInstance().findViewByPage("homepage_pop");
        sky.findViewById(R.id.growth_pop_image).performClick();
        settle();
        // The exact text the popup shows in its toast for a failed join.
        assertEquals("活动太火爆了，请再次点击", ShadowToast.getTextOfLatestToast());
        assertNotNull(OverlayViewManager.getInstance().findViewByPage("homepage_pop"));
        // A failed join must not open the result popup.
        assertNull(OverlayViewManager.getInstance().findViewByPage("homepage_pop_L2"));
    }

    @Test
    public void closeRemovesThePopup() throws Exception {
        openHome();
        // Taps the close control rather than the image, so no join is attempted.
        OverlayViewManager.getInstance().findViewByPage("homepage_pop").findViewById(R.id.growth_pop_close).performClick();
        settle();
        assertNull(OverlayViewManager.getInstance().findViewByPage("homepage_pop"));
    }

    /** Closing without a popup callback (the web layer's interactive-area path) closes the page's showing layer. */
    @Test
    public void closeWithoutACallbackClosesThePagesShowingLayer() {
        // Uses a bare activity instead of openHome, so home stays null and tearDown skips it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same value is passed both when the layer is added and in the cleanup in finally.
        String page = InternalTriggerController.a(activity);
        d<PageConfigItem> layer = new d<>(new PageConfigItem());
        // Marked SHOWING before the call, so the assertion can see that the call changed it.
        layer.setStatus(PopRequest.Status.SHOWING);
        b.h().a(page, layer);
        try {
            // A null callback takes the path named in the test's comment.
            FissionSkyPopup.tryClosePopup(new FissionSkyPopup(0), activity, null);
            assertNotEquals(PopRequest.Status.SHOWING, layer.f());
        } finally {
            // Runs in finally so the cleanup happens even when the assertion fails.
            b.h().a(page, page, true, false, false);
        }
    }
}
