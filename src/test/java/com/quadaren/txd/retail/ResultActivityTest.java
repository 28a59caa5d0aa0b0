package com.quadaren.txd.retail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in result screen: a single sign-on result that the sign-in SDK reports as failed (no
 * single sign-on app here) closes the screen without leaving its loading dialog up.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void aFailedSingleSignOnResultClosesTheScreen() {
        Activity screen = Robolectric.buildActivity(ResultActivity.class, new Intent()).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
