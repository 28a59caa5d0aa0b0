/*
 * Drives OtherSettingActivity under Robolectric through its switch rows and its account-deletion
 * flow. Each switch is taken as the last child of its row. Closing recommendations writes
 * closeRecommend under hm_setting in ConfigCenter2 only after the dialog's OK text is clicked, and
 * the shake switch's change goes to LauncherPrefs. deleteAccount writes the logout answer and
 * signs user 1001 in. It ticks the protocol box in the first dialog, whose confirm starts
 * disabled, then confirms the second dialog and waits. The two deletion tests then check the
 * session and the failure dialog.
 */
package com.garroto.hippo.mine;

import static com.garroto.hippo.mine.SettingActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garroto.hippo.base.common.ui.SwitchButton;
import com.garroto.hippo.base.login.HMLogin;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.ConfigCenter2;
import hema.location.LauncherPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Other settings: closing recommendations, account deletion through two confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherSettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void appContext() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void clear() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private static void idle() {
        // Waits through AwaitWork over a one-second span, so the deletion answer and any dialog it
        // opens are handled before the asserts.
        AwaitWork.settleOver(Duration.ofSeconds(1));
    }

    private static View dialogView() {
        // Always reads the newest dialog, so each call sees whatever the last click opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static SwitchButton switchOf(OtherSettingActivity activity, int rowId) {
        ViewGroup row = activity.findViewById(rowId);
        // The cast holds only while the switch is the row's last child. Any view placed after it
        // would break this helper.
        return (SwitchButton) row.getChildAt(row.getChildCount() - 1);
    }

    @Test
    public void closingRecommendationsIsStoredOnlyAfterConfirm() {
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        switchOf(activity, R.id.fsc_recommend_setting).performClick();
        // The first click only opens the confirm dialog, so nothing is stored yet and the false
        // default comes back.
        assertFalse(ConfigCenter2.getInstance().getBoolean("hm_setting", "closeRecommend", false));

        assertTrue(clickText(dialogView(), activity.getString(R.string.hippo_mine_close_recommend_ok)));
        assertTrue(ConfigCenter2.getInstance().getBoolean("hm_setting", "closeRecommend", false));

        switchOf(activity, R.id.fsc_recommend_setting).performClick();
        // Switching back needs no dialog. Reading with a default of true proves that false was
        // actually written.
        assertFalse(ConfigCenter2.getInstance().getBoolean("hm_setting", "closeRecommend", true));
    }

    @Test
    public void shakeSwitchIsOnByDefaultAndItsChangeIsStored() {
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        SwitchButton shake = switchOf(activity, R.id.fsc_shake_in_homepage);
        assertTrue(shake.isChecked());

        shake.performClick();
        // The default here is true, so false can only come from the stored change.
        assertFalse(LauncherPrefs.getBooleanPref(activity, "sp_mine_settings_shake_switch", true));
    }

    private OtherSettingActivity deleteAccount(String answer) throws Exception {
        File answers = folder.newFolder();
        // The answer file is named after the logout request, and answer gives its body, pass or
        // not.
        Files.write(new File(answers, "mtop.wdk.user.account.logout_1.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
        OtherSettingActivity activity = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();

        activity.findViewById(R.id.mine_set_cancel_account).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        View confirm = first.findViewById(R.id.uik_dialog_confirm);
        // The first dialog's confirm stays disabled until the protocol checkbox is ticked.
        assertFalse(confirm.isEnabled());
        ((CheckBox) first.findViewById(R.id.cb_protocol)).setChecked(true);
        confirm.performClick();
        // A second, separate confirm must be clicked before the request is sent.
        assertTrue(clickText(dialogView(), activity.getString(R.string.hippo_mine_cancel_account_btn_confirm_again)));
        idle();
        return activity;
    }

    @Test
    public void passedDeletionSignsOut() throws Exception {
        deleteAccount("{\"data\":{\"pass\":true}}");
        assertFalse(HMLogin.isSessionValid());
    }

    @Test
    public void refusedDeletionShowsTheReasonAndKeepsTheSession() throws Exception {
        OtherSettingActivity activity = deleteAccount("{\"data\":{\"pass\":false,\"reason\":\"orders in progress\"}}");
        assertTrue(HMLogin.isSessionValid());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.hippo_mine_setting_del_account_failed),
                ((TextView) failed.findViewById(R.id.uik_dialog_title)).getText().toString());
        ViewGroup content = failed.findViewById(R.id.ly_dialog_content);
        // The server's reason is the first child of the failure dialog's content.
        assertEquals("orders in progress", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
