/*
 * Drives SplashActivity under Robolectric. Each test sets the agreement preference, or leaves it
 * unset for a first start, and builds the activity. It then lets background work settle through
 * AwaitWork and reads the started intents from the shadows. Server answers are JSON files in a
 * temporary folder named by the retail.mtop.answers property, which each test that sets it clears
 * in finally. Tests that leave activities or overlay views alive destroy them and idle the main
 * looper, so later tests do not see them.
 */
package com.garroto.hippo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.launcher.agreement.AgreementActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.garroto.hippo.search.SearchActivity;
import com.quadaren.txd.retail.BuildConfig;
import com.quadaren.txd.retail.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import hema.location.ActivityStack;
import hema.location.AffiliationHandler;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.LauncherPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The start: the agreement on a first start, then the tab host with HOME. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Each test gets its own answers folder, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstStartOpensTheAgreementFirst() {
        // With the agreement preference never set, setup alone already finishes the splash and
        // starts AgreementActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** A first start after installing asks the server which media brought the user and opens the page it names. */
    @Test
    public void newInstallOpensThePageOfTheRestoredAffiliation() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.wdk.mammoth.query.action.event_1.0.json").toPath(), ("{\"data\":{\"value\":"
                + "\"{\\\"businessAffiliationSource\\\":\\\"media1\\\",\\\"url\\\":\\\"https://web.shop.example/searchresult?textname=milk\\\"}\"}}")
                .getBytes(StandardCharsets.UTF_8));
        // The property is set before the activity is built, so the start's request finds the
        // answer.
        System.setProperty("retail.mtop.answers", answers.getPath());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // what the start's init tasks do (they run once a process): this app's activities and install state
            ActivityStack.init(app);
            AppContextHolder.init(app);
            // With the agreement confirmed, the start goes past the agreement instead of opening
            // it.
            LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Each poll takes one started intent; intents for other pages are consumed and skipped
            // until the answer's url appears.
            AwaitWork.until(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && "https://web.shop.example/searchresult?textname=milk".equals(next.getDataString());
            });
        } finally {
            // Clearing in finally also covers a timeout, so no later test inherits the answer.
            System.clearProperty("retail.mtop.answers");
        }
    }

    @Test
    public void coldStartShowsTheTabBarOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the posted work that builds the tab bar before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        NavigationBarView bar = splash.findViewById(R.id.navigation_bar);
        for (String tab : new String[]{"HOME", "CLASSIFY", "CART", "MY"}) {
            assertNotNull(tab, bar.getTabView(tab));
        }
        assertEquals("HOME", splash.getCurrentTabTag());
        bar.getTabView("CART").performClick();
        assertEquals("CART", splash.getCurrentTabTag());
    }

    /** Back on HOME asks for a second press before it leaves the app. */
    @Test
    public void backOnHomeAsksForASecondPressBeforeLeaving() {
        LauncherPrefs.putBooleanPref(RuntimeEnvironment.getApplication(), "agreement_confirm", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The first press is consumed, returning true, and leaves the activity open; only the
            // second press finishes it.
            assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertFalse(splash.get().isFinishing());
            splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(splash.get().isFinishing());
        } finally {
            // The teardown runs even when an assert fails, and the idle runs the work that destroy
            // posts.
            splash.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A media's link to the running app opens its page with the back-to-media button the server's answer styles,
     * over that page; the button opens the link's backurl.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void mediaLinkShowsTheBackButtonOverItsPage() throws Exception {
        // an earlier start stored its version, read when the Application is made: no new install
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir").resolve("shared_prefs");
        // LazyApplication delays making the Application until getApplication is first called.
        // Because of that, this stored version is already on disk when the Application reads it.
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("hm_activity_stack.xml"), "<map><string name=\"last_version\">1</string></map>".getBytes(StandardCharsets.UTF_8));
        File answers = folder.newFolder("answers");
        // This answer names no url; it carries the back button's title, title colour and
        // background colour.
        Files.write(new File(answers, "mtop.wdk.mammoth.query.action.event_1.0.json").toPath(), ("{\"data\":{\"value\":"
                + "\"{\\\"businessAffiliationSource\\\":\\\"media1\\\",\\\"backButtonMaterial\\\":{\\\"title\\\":\\\"Back to Media1\\\","
                + "\\\"titleColor\\\":\\\"#FFFFFF\\\",\\\"backgroundColor\\\":\\\"#3366FF\\\"}}\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        ActivityController<SplashActivity> splash = null;
        ActivityController<SearchActivity> search = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            ActivityStack.init(app);
            AppContextHolder.init(app);
            LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
            splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Settling first means the tab host is open before the link arrives as a new intent.
            AwaitWork.settle();
            String page = "https://web.shop.example/searchresult?textname=milk&business_affiliation_source=media1";
            // The page and the backurl are each encoded, so their own query characters stay inside
            // one parameter of the txdhema link.
            splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("txdhema://main?url=" + Uri.encode(page) + "&backurl=" + Uri.encode("media://back"))));
            Intent[] opened = new Intent[1];
            // The one-element array lets the lambda keep the matching intent so that
            // SearchActivity can be built from it.
            AwaitWork.until(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null && page.equals(opened[0].getDataString()));
            // Robolectric only records started activities, so the page is built here from the
            // recorded intent.
            search = Robolectric.buildActivity(SearchActivity.class, opened[0]).setup();
            View decor = search.get().getWindow().getDecorView();
            View[] button = new View[1];
            // The button is added after the page is set up, so its view is polled for instead of
            // read once.
            AwaitWork.until(() -> (button[0] = decor.findViewById(R.id.tv_media_name)) != null);
            assertEquals("Back to Media1", ((TextView) button[0]).getText().toString());

            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("media://back"));
            ResolveInfo media = new ResolveInfo();
            media.activityInfo = new ActivityInfo();
            media.activityInfo.packageName = "media.app";
            media.activityInfo.name = "media.app.Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(back, media);
            // Clicking the overlay starts the link's backurl, which is read from the Application's
            // shadow.
            AffiliationHandler.getFloatView().shadowLayout.performClick();
            assertEquals("media://back", shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            System.clearProperty("retail.mtop.answers");
            // The overlay is dismissed and cleared from its static holder, so no later test finds
            // it still set.
            if (AffiliationHandler.getFloatView() != null) {
                AffiliationHandler.getFloatView().dismiss();
                AffiliationHandler.setFloatView(null);
            }
            // the pages and their overlays go, as later tests' pages expect
            for (ActivityController<?> page : new ActivityController<?>[]{search, splash}) {
                if (page != null) {
                    page.pause().stop().destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
