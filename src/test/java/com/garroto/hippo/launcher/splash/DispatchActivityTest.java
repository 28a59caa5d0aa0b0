package com.garroto.hippo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.LauncherPrefs;

import java.util.ArrayList;
import java.util.List;

/** Deep links: with no tab host alive DispatchActivity hands them to a new SplashActivity, else routes them itself. */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    @Test
    public void shareLinkReachesSplashWithItsPageAndShareParameters() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://h5-share.example/s?nativeurl=" + Uri.encode("https://h5.shop.example/cart") + "&_share_from=friend"));
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        Uri inner = Uri.parse(started.getData().getQueryParameter("nativeurl"));
        assertEquals("friend", inner.getQueryParameter("_share_from"));
        assertTrue(dispatch.isFinishing());
    }

    /** Starts the app past the agreement, so its tab host is open. */
    private static Application openTabHost() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityStack.init(app);
        AppContextHolder.init(app);
        LauncherPrefs.putBooleanPref(app, "agreement_confirm", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AwaitWork.settle();
        return app;
    }

    /** A portal link to the open tab host opens the page its url parameter names. */
    @Test
    public void portalLinkOpensItsPageFromTheOpenTabHost() {
        Application app = openTabHost();
        String page = "https://web.shop.example/searchresult?textname=milk";
        Robolectric.buildActivity(DispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://h5.portal.example/main?url=" + Uri.encode(page)))).setup();
        AwaitWork.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && page.equals(next.getDataString());
        });
    }

    /** A portal link whose url parameter names a page off the app's own hosts leaves it unopened. */
    @Test
    public void portalLinkToAnOutsidePageDoesNotOpenIt() {
        Application app = openTabHost();
        String outside = "https://elsewhere.test/page";
        String page = "https://web.shop.example/searchresult?textname=milk";
        for (String url : new String[]{outside, page}) {
            Robolectric.buildActivity(DispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://h5.portal.example/main?url=" + Uri.encode(url)))).setup();
        }
        // the app's own page, sent second, opens; the outside one never did
        List<String> opened = new ArrayList<>();
        AwaitWork.until(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                opened.add(next.getDataString());
            }
            return opened.contains(page);
        });
        assertFalse(opened.contains(outside));
    }
}
