/*
 * Opens the scan page by navigating to its URL and checks how it behaves with the camera allowed
 * or denied, and with or without a code in the frame. The code the camera sees comes from the
 * system property retail.scan.code, which a test sets before opening and tearDown clears. open()
 * sets the permission, follows the navigation intent to AlipayScanActivity, builds it and idles
 * the main looper before returning. When no property is set, the frame holds no code.
 */
package com.garroto.hippo.interaction.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garroto.hippo.interaction.scan.alipay.AlipayScanActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The scan page from its URL: the code the camera sees opens through navigation; no code, or no camera, says so. */
@RunWith(RobolectricTestRunner.class)
public class AlipayScanActivityTest {

    /**
     * Navigation source for open(); a new one is built before each test.
     */
    private Activity from;

    @Before
    public void setUp() {
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so a code left here would appear in every
        // later test's frames.
        System.clearProperty("retail.scan.code");
    }

    /**
     * Grants or denies CAMERA on the application shadow before the page is built, so the check the
     * page makes when created sees the chosen state.
     */
    private AlipayScanActivity open(boolean cameraAllowed) {
        if (cameraAllowed) {
            shadowOf(from.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(from.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
        // The scan URL must resolve through navigation to the scan activity, which the next line
        // asserts.
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/scan"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AlipayScanActivity.class.getName(), started.getComponent().getClassName());
        AlipayScanActivity page = Robolectric.buildActivity(AlipayScanActivity.class, started).setup().get();
        // Advances the main looper by 200 ms, so work the page posted when it started has run
        // before the caller asserts.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        return page;
    }

    @Test
    public void codeTheCameraSeesOpensItsPage() {
        System.setProperty("retail.scan.code", "https://h5.grocery.example/evaluation/center");
        AlipayScanActivity page = open(true);

        // The scanned URL is handed on as the data of a new intent, and the scan page finishes
        // after handing it on.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("https://h5.grocery.example/evaluation/center", next.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void frameWithoutACodeLeavesTheTipAndTheCameraDeniedClosesThePage() {
        // No property is set here, so the frame yields no code: the page stays open and shows the
        // no-code tip.
        AlipayScanActivity page = open(true);
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.scan_tip_no_code), ((TextView) page.findViewById(R.id.scan_tip)).getText().toString());

        // Reuses the same source activity; with the camera denied, the page finishes and shows a
        // toast beginning with the denial title.
        AlipayScanActivity denied = open(false);
        assertTrue(denied.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(denied.getString(R.string.scan_perssion_camera_deny_title)));
    }
}
