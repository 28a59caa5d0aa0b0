package com.garroto.hippo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garroto.hippo.launcher.agreement.AgreementActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.quadaren.txd.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.LauncherPrefs;

/** The start: the agreement on a first start, then the tab host with HOME. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartOpensTheAgreementFirst() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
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
