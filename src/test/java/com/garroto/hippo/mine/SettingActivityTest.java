/*
 * Opens SettingActivity the way the app does: its URL goes to NavBuilder, and the activity is
 * built from the intent that was started. Tests then check the logout, About and feedback rows.
 * The real FeedbackProviderImpl is registered before each test, and signOut clears the user id and
 * session afterwards. clickText is shared with the other settings tests; it finds and clicks the
 * first TextView whose text equals a string.
 */
package com.garroto.hippo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.feedback.FeedbackProviderImpl;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import hema.location.RestoreProviders;

/** Settings: reached by its URL, log out after the confirm dialog, other settings and feedback from their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders(IFeedbackProvider.class);

    @Before
    public void feedbackModule() {
        ServiceLocator.getInstance().register(IFeedbackProvider.class, new FeedbackProviderImpl());
    }

    @After
    public void signOut() {
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private static SettingActivity openSettings() {
        Application app = RuntimeEnvironment.getApplication();
        NavBuilder.from(app).openString("https://h5.store.example/setting");
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails early if the URL routes to anything but SettingActivity.
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, started).setup().get();
    }

    @Test
    public void logoutAfterConfirmEndsTheSessionAndClosesThePage() {
        System.setProperty("retail.account.userId", "1001");
        Login.login(true, null);
        assertTrue(HMLogin.isSessionValid());
        SettingActivity activity = openSettings();

        activity.findViewById(R.id.mine_set_loginout).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.hippo_mine_setting_exit)));
        // Idles the main looper for a second so that delayed work after the logout, including
        // closing the page, runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(HMLogin.isSessionValid());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutHidesLogoutAndWrongClickKeepsThePage() {
        SettingActivity activity = openSettings();
        // With no user id set and no login, the logout row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.mine_set_loginout).getVisibility());

        activity.findViewById(R.id.mine_set_about).performClick();
        assertEquals(AboutApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening About starts another page but must leave Settings open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackRowOpensTheFeedbackPage() {
        SettingActivity activity = openSettings();
        View feedback = activity.findViewById(R.id.mine_feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());

        feedback.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The message argument puts the real URL into the failure output.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://feedback."));
    }

    /**
     * Searches depth-first from view. A TextView with the same text is clicked, and its
     * performClick result is returned; a group's children are tried in order, and the first true
     * ends the walk. The result is false when nothing matches, and also when the match has no
     * click listener, because performClick then reports false.
     */
    public static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
