/*
 * Launches EmbedWebPanelActivity from a plain activity with an EmbedConfig. It then builds the
 * panel from the intent that launch started and checks its web view, title and finishing state. A
 * web address loads into the hybrid container's WebView under the configured title, and the close
 * button finishes the panel. An ftp address also leaves the panel finishing. Each test advances
 * the main looper two seconds before checking, so delayed work has run.
 */
package com.garroto.hippo.hybrid.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import hema.location.AppContextHolder;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

/** A page opened in the bottom web panel loads under the panel's title; the close button ends it. */
@RunWith(RobolectricTestRunner.class)
public class EmbedWebPanelActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    private Activity from;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * launch only starts an intent. The panel is created here by building the activity from that
     * intent, as the system would.
     */
    private EmbedWebPanelActivity open(String url) {
        EmbedConfig config = new EmbedConfig();
        config.url = url;
        config.panelTitle = "Coupons";
        EmbedWebPanelActivity.launch(from, config);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(EmbedWebPanelActivity.class, started).setup().get();
    }

    @Test
    public void pageLoadsInThePanelAndCloseEndsIt() {
        EmbedWebPanelActivity panel = open("https://h5.shop.example/coupons.html");

        WebView web = (WebView) panel.getHybridContainer().getView();
        assertEquals("https://h5.shop.example/coupons.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Coupons", ((TextView) panel.findViewById(R.id.ws_title)).getText().toString());

        panel.findViewById(R.id.ws_close).performClick();
        // Advances the main looper clock by two seconds so any delayed finish has run before
        // isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void addressTheContainerCannotLoadClosesThePanel() {
        EmbedWebPanelActivity panel = open("ftp://files.example/a.txt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(panel.isFinishing());
    }
}
