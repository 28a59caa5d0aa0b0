/*
 * Builds the first-start agreement screen and presses its buttons. Agreeing must store the
 * confirmation through AgreementManager, clear the dialog tag, finish the screen and start
 * SplashActivity. Declining or pressing back must finish the screen without starting anything and
 * without storing the confirmation.
 */
package com.garroto.hippo.launcher.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadaren.txd.retail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First start: the privacy agreement, agreed or declined. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void agreeingIsRememberedAndStartsTheAppAgain() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Each test starts with a fresh application, so nothing is confirmed before the click.
        assertFalse(AgreementManager.isConfirmed(activity));
        activity.findViewById(R.id.agreement_agree).performClick();

        // The stored flag is read through the application, not the activity, so any context sees
        // it.
        assertTrue(AgreementManager.isConfirmed(RuntimeEnvironment.getApplication()));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // SplashActivity is compared by its name as a string; this file holds no reference to the
        // class.
        assertEquals("com.garroto.hippo.launcher.splash.SplashActivity", next.getComponent().getClassName());
        // After agreeing, the decor view's tag under agreement_dialog_view must be cleared.
        assertNull(activity.getWindow().getDecorView().getTag(R.id.agreement_dialog_view));
    }

    @Test
    public void decliningOrBackLeavesWithoutRemembering() {
        AgreementActivity declined = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        declined.findViewById(R.id.agreement_decline).performClick();
        assertTrue(declined.isFinishing());
        // Declining queues no next activity on the shadow.
        assertNull(shadowOf(declined).getNextStartedActivity());

        AgreementActivity backed = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Back is called directly on the activity, not sent as a key event.
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertFalse(AgreementManager.isConfirmed(backed));
    }
}
