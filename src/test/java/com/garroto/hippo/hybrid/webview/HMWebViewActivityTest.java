/*
 * Drives the web container end to end: a URL string goes through NavBuilder, the started intent
 * must target HMWebViewActivity, and that intent then builds the activity. The activity must load
 * the URL, show the title its chrome client reports, and finish on its back button. A second case
 * builds the activity from an empty intent and expects it to finish straight away.
 */
package com.garroto.hippo.hybrid.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hema.location.AppContextHolder;

/** A web URL opened through the app's navigation loads in the web container; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class HMWebViewActivityTest {

    @Test
    public void webUrlLoadsInTheContainerWithTitleAndBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        String url = "https://h5.shop.example/act/spring.html";

        assertTrue(NavBuilder.from(from).openString(url));
        // openString only queues the start under Robolectric, so the test reads the queued intent
        // from the shadow and launches the activity itself.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(HMWebViewActivity.class.getName(), started.getComponent().getClassName());

        HMWebViewActivity web = Robolectric.buildActivity(HMWebViewActivity.class, started).setup().get();
        // The loaded URL must be exactly the string passed to navigation, unchanged.
        assertEquals(url, shadowOf(web.getWebView()).getLastLoadedUrl());
        // The title callback is invoked by hand on the installed chrome client, which is the path
        // a loaded page's title takes.
        web.getWebView().getWebChromeClient().onReceivedTitle(web.getWebView(), "Spring sale");
        assertEquals("Spring sale", ((TextView) web.findViewById(R.id.hm_webview_title)).getText().toString());

        web.findViewById(R.id.hm_webview_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void noUrlClosesTheContainer() {
        // An Intent with no data carries no URL, so the activity finishes during setup.
        HMWebViewActivity web = Robolectric.buildActivity(HMWebViewActivity.class, new Intent()).setup().get();
        assertTrue(web.isFinishing());
    }
}
