/*
 * Each test builds the page from the same intent, which carries a topItem extra, and the tests
 * differ only in whether a user id is set and login is called first. tearDown clears both, so the
 * signed-out test is not affected by a signed-in test that ran before it.
 */
package com.garroto.hippo.bizcomponent.oftenbuy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hema.location.AppContextHolder;

/**
 * The often-bought page shows the often-bought list in a bottom dialog and closes with it; signed
 * out it closes and asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class BizOftenBuyActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private static Intent page() {
        return new Intent(RuntimeEnvironment.getApplication(), BizOftenBuyActivity.class).putExtra("topItem", "9001");
    }

    @Test
    public void showsTheOftenBoughtListInADialogAndClosesWithIt() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);

        Activity activity = Robolectric.buildActivity(BizOftenBuyActivity.class, page()).setup().get();
        // Runs what the page posted to the main looper, so the dialog is already showing when it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.often_buy_tab_pager_sliding));

        // Dismissing the dialog is what finishes the page, and the looper is idled so that this
        // reaction runs before the check.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutItClosesAndAsksForLogin() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // as on a device, an activity that finishes in onCreate is not started or resumed
        Activity activity = Robolectric.buildActivity(BizOftenBuyActivity.class, page()).create().get();

        // With no user id set and no login, the page must already be finishing after create. Only
        // that and the absence of a showing dialog are checked.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
