/*
 * Shows a one-time image tip anchored below the home page location title bar when a non-empty
 * title is given. A listener is registered on the "hema_location" config group. When that listener
 * fires, it reads an image URL and queues a deferred task. The task finds the top activity and the
 * title bar, loads the image, and passes it to showReminder, which builds the reminder view and
 * hands it to the growth provider. After the reminder shows, it is hidden by any of three paths: a
 * 4000 ms timer, the first touch plus 500 ms, or the ready task handed to setPopReadyTask.
 */
package com.garroto.hippo.location.ui.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.transition.Fade;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.hema_location_kmp.service.decision.ShopSwitchDecider;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.ConfigCenter;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;
import hema.location.NamedTask;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import java.util.Collections;

public class NeighborhoodFreshTipPresenter extends BasePopController {
    public void showFreshTip(String title) {
        // An empty or null title returns before any config listener is registered.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Nothing is shown until ConfigCenter calls this listener, and each call to showFreshTip
        // registers one more listener.
        ConfigCenter.addListener("hema_location", (group1, configs) -> {
            // The default URL applies only when the key is absent, and a configured empty value
            // turns the tip off.
            String url = ConfigCenter.getString("hema_location", "neighborhood_fresh_service_tip",
                    "https://gw.alicdn.com/imgextra/i4/O1CN01tgShN41L3LDs9lidf_!!6000000001243-2-tps-962-168.png");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The task is handed to addPendingTask rather than run here, so the activity and title
            // bar checks below happen when the task runs.
            addPendingTask(new DeferredPopTask() {
                @Override
                public void run() {
                    final Activity activity = ActivityStack.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    if (!isActivityValid(activity)) {
                        return;
                    }
                    // Pages without this title bar have no anchor, so nothing is shown there.
                    final View toolbar = activity.findViewById(R.id.home_page_titlebar_location_layout);
                    if (toolbar == null) {
                        return;
                    }
                    if (!toolbar.isAttachedToWindow()) {
                        return;
                    }

                    // The image is loaded with the application context, while the activity and
                    // title bar are captured for later use in the callback.
                    ImageLoader2.load(url, AppContextHolder.getContext(), new ImageLoader2.ImageLoadCallback() {
                        @Override
                        public void onSuccess(String url, Drawable drawable) {
                            // The load finishes later, so the activity may have finished or the
                            // bar may have detached in the meantime, and the checks are repeated
                            // here.
                            if (!isActivityValid(activity)) {
                                return;
                            }
                            if (!toolbar.isAttachedToWindow()) {
                                return;
                            }
                            showReminder(activity, title, drawable, toolbar);
                        }

                        @Override
                        public void onFailure(String url) {
                        }
                    });
                }
            });
        });
    }

    private void showReminder(Activity activity, String title, Drawable drawable, View toolbar) {
        final IGrowthProvider provider = ServiceLocator.getInstance().findService(IGrowthProvider.class);
        // Without a growth provider there is no way to show or hide the reminder, so it is
        // dropped.
        if (provider == null) {
            return;
        }
        NeighborhoodFreshGoodsReminderView reminderView = new NeighborhoodFreshGoodsReminderView(activity);
        // The space from calcReminderOffset is passed in, and a false result returns before any
        // listener or config is created.
        if (!reminderView.bindDrawable(drawable, calcReminderOffset(activity, toolbar))) {
            return;
        }
        reminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the switch-address page, hides the reminder, and then logs a click
                // with the same tracking fields used for the exposure.
                NavBuilder.from(v.getContext()).openString("https://h5.hemaos.com/switchaddress");
                provider.hide(reminderView);
                SpmTracker.forActivity(ActivityStack.getCurrentActivity())
                        .setPageName("PAGE_HOME")
                        .setControlId("cover_tips")
                        .setSpmSite("a211289.8200897")
                        .setSpmModule("cover_tips")
                        .setSpmPosition("1")
                        .commit(true);
            }
        });
        // The 11dp vertical offset must stay equal to the 11dp used in calcReminderOffset, or the
        // measured space will not match the real position.
        GrowthConfig config = new GrowthConfig.Builder(activity)
                .setGravity(Gravity.BOTTOM)
                .setAnchorMode(1)
                .setAnchorView(toolbar)
                .setHorizontalMargin(DensityUtils.dp(12))
                .setVerticalOffset(DensityUtils.dp(11))
                .setTransition(new Fade(Fade.IN))
                .setPopId("neighborhood_fresh_goods_reminder")
                .setPageNames(Collections.singletonList("Page_Home"))
                .setCancelable(false)
                .setShowListener(new GrowthConfig.TaskListener() {
                    @Override
                    public void onShow(View view) {
                        // Auto-hide the reminder after a few seconds
                        TaskExecutor.postTaskDelayed(new NamedTask("") {
                            @Override
                            public void run() {
                                // The reminder may already be gone after a click or touch, so the
                                // hide only runs while it is still attached.
                                if (reminderView.isAttachedToWindow()) {
                                    provider.hide(reminderView);
                                }
                            }
                        }, 4000);
                        SpmTracker.forActivity(ActivityStack.getCurrentActivity())
                                .setPageName("PAGE_HOME")
                                .setControlId("cover_tips")
                                .setSpmSite("a211289.8200897")
                                .setSpmModule("cover_tips")
                                .setSpmPosition("1")
                                .trackExposure(reminderView);
                        // The title is recorded only once the reminder has actually been shown,
                        // not when it was requested.
                        ShopSwitchDecider.Companion.recordFreshGoodsShown(title);
                        // This task is registered with the base controller, and it hides the
                        // reminder when run if the reminder is still attached.
                        setPopReadyTask(new PopReadyTask() {
                            @Override
                            public void run() {
                                if (reminderView.isAttachedToWindow()) {
                                    provider.hide(reminderView);
                                }
                            }
                        });
                    }
                })
                .setTouchListener(new View.OnTouchListener() {
                    // This field keeps the first scheduled hide and is never cleared, so only the
                    // first ACTION_DOWN schedules one.
                    public NamedTask pendingTask;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (pendingTask != null) {
                                return false;
                            }
                            TaskExecutor.postTaskDelayed(pendingTask = new NamedTask("") {
                                @Override
                                public void run() {
                                    if (reminderView.isAttachedToWindow()) {
                                        provider.hide(reminderView);
                                    }
                                }
                            }, 500);
                        }
                        // This returns false in every case, so the touch is never consumed by this
                        // listener.
                        return false;
                    }
                })
                .setDismissListener(new GrowthConfig.TaskCallback() {
                    @Override
                    public void onDismiss(View view) {
                        // Each dismissal is reported to the base controller through
                        // onPopDismissed.
                        onPopDismissed();
                    }
                }).build();
        provider.show(reminderView, config);
    }

    /**
     * Returns the room from the reminder's top edge down to the visible frame bottom, minus 48dp.
     * For example, at 3x density: bottom 2000, bar top 200, height 150 gives y = 200 + 150 + 33 =
     * 383, and the result is 2000 - 383 - 144 = 1473.
     */
    private int calcReminderOffset(Activity activity, View toolbar) {
        Rect rect = new Rect();
        // rect.bottom is the lowest visible y of the window's visible display frame.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int[] xy = new int[2];
        toolbar.getLocationOnScreen(xy); // Toolbar top
        int y = xy[1] + toolbar.getHeight() + DensityUtils.dp(11);

        return rect.bottom - y - DensityUtils.dp(48);
    }
}
