/*
 * Tests OverlayViewManager's per-page handling of floating views and dialogs on Robolectric
 * activities. Before each test, providers sets up the app context, activity stack and service hub;
 * the RestoreProviders rule puts back the IFeedbackProvider registration that one test replaces.
 * Every page opened through open is recorded and destroyed after the test, and the main looper
 * then runs for two seconds so clean-up posted there completes. Adding and removing overlays are
 * checked only after idling, by the view's window attachment and the manager's task for it.
 */
package com.garroto.hippo.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.feedback.IFeedbackProvider;
import com.garroto.hippo.growth.overlay.taskexecutor.OverlayViewTask;
import com.garroto.hippo.mine.OtherSettingActivity;
import com.garroto.hippo.mine.SettingActivity;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.OverlayViewManager;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Floating views and dialogs queued per page by the overlay manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayViewManagerTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders(IFeedbackProvider.class);

    @Before
    public void providers() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ActivityStack.init(RuntimeEnvironment.getApplication());
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Controllers in the order they were opened; closePages destroys each one.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    /** A page the test opens; the test closes it again, with the overlays it still holds. */
    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> page = Robolectric.buildActivity(type).setup();
        pages.add(page);
        return page.get();
    }

    @After
    public void closePages() {
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        idle(); // the overlays' own clean-up runs on the main looper
    }

    private static void idle() {
        // Runs main-looper work due within the next two seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Built on the activity's context, unlike the tip in the page-matching test, which uses the
     * application context.
     */
    private static TextView view(OtherSettingActivity activity, String text) {
        TextView v = new TextView(activity);
        v.setText(text);
        return v;
    }

    @Test
    public void providerShowsFloatingViewOnPageAndDismissTakesItAway() {
        OtherSettingActivity activity = open(OtherSettingActivity.class);
        IGrowthProvider provider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        TextView bar = view(activity, "Coupon bar");
        // A bottom floating view tied to this activity through the config builder.
        provider.show(bar, new GrowthConfig.Builder(activity).setGravity(Gravity.BOTTOM).build());
        idle();
        assertTrue(bar.isAttachedToWindow());
        // While the view is shown, its task is SHOWING. After dismiss, the manager holds no task
        // for the view at all.
        assertEquals(OverlayViewTask.TaskState.SHOWING, OverlayViewManager.getInstance().getTaskOfView(bar).getState());

        provider.dismiss(bar);
        idle();
        assertFalse(bar.isAttachedToWindow());
        assertNull(OverlayViewManager.getInstance().getTaskOfView(bar));
    }

    @Test
    public void secondDialogIsRefusedWhileFirstShows() {
        OtherSettingActivity activity = open(OtherSettingActivity.class);
        TextView first = view(activity, "First");
        TextView second = view(activity, "Second");
        OverlayViewManager.getInstance().addOverlayView(first, null);
        idle();
        // The second dialog is added while the first is attached, and it stays off the window.
        OverlayViewManager.getInstance().addOverlayView(second, null);
        idle();
        assertTrue(first.isAttachedToWindow());
        assertFalse(second.isAttachedToWindow());
    }

    @Test
    public void viewForAnotherPageWaitsUntilThatPageResumes() {
        OtherSettingActivity activity = open(OtherSettingActivity.class);
        // The tip is tied to the page name Page_setting, which the open page does not match. It is
        // not attached, yet isViewShowing already reports it.
        TextView tip = new TextView(RuntimeEnvironment.getApplication());
        OverlayViewManager.getInstance().addFloatingView(tip, new GrowthConfig.Builder(activity)
                .setGravity(Gravity.TOP).setPageNames(Collections.singletonList("Page_setting")).build());
        idle();
        assertFalse(tip.isAttachedToWindow());
        assertTrue(OverlayViewManager.getInstance().isViewShowing(tip));

        // A dynamic proxy registered as IFeedbackProvider returns false from boolean methods and
        // null from the rest; the rule puts the earlier registration back afterward.
        ServiceLocator.getInstance().register(IFeedbackProvider.class, (IFeedbackProvider) Proxy.newProxyInstance(
                IFeedbackProvider.class.getClassLoader(), new Class<?>[]{IFeedbackProvider.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        SettingActivity setting = open(SettingActivity.class);
        idle();
        assertTrue(tip.isAttachedToWindow());
        // The waiting tip ends up under SettingActivity's decor view once that page has resumed.
        assertEquals(setting.getWindow().getDecorView(), tip.getRootView());
    }
}
