/*
 * Builds an alert with a title, a message and a positive button whose Kotlin callback records the
 * builder it receives. It shows the alert over an activity known to ActivityStack and clicks the
 * confirm button. The test requires that the callback got the very builder that was shown, and
 * that the dialog stopped showing after the click.
 */
package com.garroto.hippo.hema_common_kmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import org.robolectric.RuntimeEnvironment;

import hema.location.ActivityStack;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The KMP alert: shown over the top activity; its confirm button runs the caller's callback with the builder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertDialogBuilderTest {

    @Test
    public void confirmRunsCallbackWithBuilder() {
        ActivityStack.init(RuntimeEnvironment.getApplication());
        // The controller is kept so the activity can be destroyed at the end, once the dialog has
        // been dismissed.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A one-slot array lets the lambda hand the received builder back to the test.
        final AlertDialogBuilder[] confirmed = new AlertDialogBuilder[1];
        AlertDialogBuilder builder = new AlertDialogBuilder()
                .withTitle("Quit?")
                .withMessage("The order is kept")
                .withPositiveButton("OK", b -> {
                    confirmed[0] = b;
                    // The callback is a Kotlin function returning Unit, so the Java lambda must
                    // return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
        builder.show();
        // Drains work that show() posted to the main looper, so getLatestDialog finds the dialog.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper again so the click's callback and the dismissal have run before the
        // asserts.
        ShadowLooper.idleMainLooper();
        assertSame(builder, confirmed[0]);
        assertEquals(false, dialog.isShowing());
        activity.destroy();
    }
}
