package com.garroto.hippo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garroto.hippo.launcher.agreement.AgreementActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.quadaren.txd.retail.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.LauncherPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The start: the agreement on a first start, then the tab host with HOME. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstStartOpensTheAgreementFirst() {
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
        System.setProperty("retail.mtop.answers", answers.getPath());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // what the start's init tasks do (they run once a process): this app's activities and install state
            ActivityStack.init(app);
            AppContextHolder.init(app);
            LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
            Robolectric.buildActivity(SplashActivity.class).setup();
            AwaitWork.until(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && "https://web.shop.example/searchresult?textname=milk".equals(next.getDataString());
            });
        } finally {
            System.clearProperty("retail.mtop.answers");
        }
    }

    @Test
    public void coldStartShowsTheTabBarOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NavigationBarView bar = splash.findViewById(R.id.navigation_bar);
        for (String tab : new String[]{"HOME", "CLASSIFY", "CART", "MY"}) {
            assertNotNull(tab, bar.getTabView(tab));
        }
        assertEquals("HOME", splash.getCurrentTabTag());
        bar.getTabView("CART").performClick();
        assertEquals("CART", splash.getCurrentTabTag());
    }
}
