package com.garroto.hippo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A deep link with no tab host alive: DispatchActivity hands it to a new SplashActivity. */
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
}
