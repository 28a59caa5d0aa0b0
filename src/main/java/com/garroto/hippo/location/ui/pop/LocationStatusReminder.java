/*
 * Shows a popup on the home page for two location problems: no location permission, or a current
 * address outside service coverage. showReminder picks the popup's text from the type and queues a
 * deferred task through addPendingTask. When that task runs, it checks the page and an anchor
 * view, then calls showReminderView, which hands a view to the IGrowthProvider. Each reason the
 * popup is not shown is reported through trackNoLocateStatus. The popup's button leads to
 * handleReminderAction, which either requests permission and a new location, or opens the
 * address-switch page.
 */
package com.garroto.hippo.location.ui.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.transition.Fade;

import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.runtimepermission.HMPermissionScene;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.hema_location_kmp.service.decision.ShopSwitchDecider;
import com.garroto.hippo.location.LocationManager2;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.location.util.TimeoutConfig;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.ActivityStack;
import hema.location.AddressPermissionCallback;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationStatusReminder extends BasePopController {
    /**
     * Shared by the class's own methods; each nested anonymous class declares its own field of the
     * same name, which shadows this one inside it.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Only "LOCATE_PERMISSION" and "NO_SHOP_COVERAGE" produce a popup; any other type, null
     * included, returns without queuing anything and without tracking.
     */
    public void showReminder(final String type) {
        final String titleText, buttonText;
        IpChange ipChange = $ipChange;
        // A non-null $ipChange is always an IpChange, so this test is a null check. When it is
        // set, every method here hands its call and arguments to ipc$dispatch and skips its own
        // body.
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, type});
            return;
        }
        if ("LOCATE_PERMISSION".equals(type)) {
            titleText = "开启定位以匹配门店";
            buttonText = "开启定位";
        } else if ("NO_SHOP_COVERAGE".equals(type)) {
            titleText = "当前地址不在橙子到家服务范围内";
            buttonText = "切换地址";
        } else {
            // The text is fixed here, but the conditions are checked only when the queued task
            // runs, since the state may change before then.
            return;
        }
        // The task captures type and the two texts, so it needs nothing else from this call.
        addPendingTask(new DeferredPopTask() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                if (isAlibabaRestrict) {
                    ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                    return;
                }
                // Permission may have been granted after queuing; in that case the popup is
                // skipped and the reason "permission_already_granted" is logged. The
                // "NO_SHOP_COVERAGE" type skips this check.
                if ("LOCATE_PERMISSION".equals(type) && LocationPermissionHelper.hasLocationPermission()) {
                    LocationStatusReminder.this.trackNoLocateStatus(type, "permission_already_granted");
                    return;
                }
                Activity activity = ActivityStack.getCurrentActivity();
                // isInHomePage is called twice, once for the log and once for the decision, so the
                // logged value and the one acted on come from separate calls.
                HMLog.info("location", "LocationStatusReminder", "onHomePageReady: currentActivity=" + (activity != null ? activity.getClass().getName() : "null") + ", " + "isInHomepage=" + LocationStatusReminder.this.isInHomePage(activity));
                // This also covers a null activity, provided isInHomePage returns false for null;
                // findAnchorView below would throw on a null activity.
                if (!LocationStatusReminder.this.isInHomePage(activity)) {
                    LocationStatusReminder.this.trackNoLocateStatus(type, "not_in_homepage");
                    return;
                }
                View anchorView = LocationStatusReminder.this.findAnchorView(activity);
                // There are three separate outcomes, each tracked under its own reason: no anchor,
                // an anchor not yet in a window, or a popup shown. A detached anchor cannot
                // position the popup.
                if (anchorView == null) {
                    LocationStatusReminder.this.trackNoLocateStatus(type, "anchor_not_found");
                } else if (!anchorView.isAttachedToWindow()) {
                    LocationStatusReminder.this.trackNoLocateStatus(type, "anchor_not_attached");
                } else {
                    LocationStatusReminder.this.showReminderView(activity, anchorView, type, titleText, buttonText);
                }
            }
        });
    }

    // Prefers the sticky title bar while it is visible, otherwise the location layout.
    private View findAnchorView(Activity activity) {
        IpChange ipChange = $ipChange;
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            return (View) ipChange.ipc$dispatch("891545fd", new Object[]{this, activity});
        }
        // Both views are looked up by id on the current activity. Either one can be null if the
        // layout lacks it.
        View stickyLayout = activity.findViewById(R.id.home_page_titlebar_sticky_layout);
        View locationLayout = activity.findViewById(R.id.home_page_titlebar_location_layout);
        HMLog.info("location", "LocationStatusReminder", "findAnchorView: sticky=" + (stickyLayout != null ? "found(alpha=" + stickyLayout.getAlpha() + ")" : "null") + ", " + "locationLayout=" + (locationLayout != null ? "found" : "null"));
        // The sticky bar counts as visible only when its alpha is above zero. At alpha 0.0 the
        // location layout is returned; at 0.5 the sticky bar is returned. A null result makes the
        // caller track "anchor_not_found".
        if (stickyLayout != null && stickyLayout.getAlpha() > 0.0f) {
            return stickyLayout;
        }
        return locationLayout;
    }

    /**
     * This works only while an IGrowthProvider service is registered. Without one, nothing is
     * built and the reason "growth_provider_null" is tracked.
     */
    private void showReminderView(final Activity activity, final View anchorView, final String type, final String titleText, final String buttonText) {
        IpChange ipChange = $ipChange;
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            ipChange.ipc$dispatch("7a73e4b6", new Object[]{this, activity, anchorView, type, titleText, buttonText});
            return;
        }
        final IGrowthProvider growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        if (growthProvider == null) {
            trackNoLocateStatus(type, "growth_provider_null");
            return;
        }
        // A new view is made for each showing, and every dismiss path below refers to this
        // instance.
        final LocationStatusReminderView reminderView = new LocationStatusReminderView(activity);
        // This flag is local to one showing. It lets only the first ACTION_DOWN schedule the
        // delayed dismiss, even though the touch listener keeps firing.
        final AtomicBoolean isShowButtonClicked = new AtomicBoolean(false);
        // The first listener belongs to the action button and the second only closes the popup.
        // Both dismiss through the provider, so the dismiss listener below runs for either button.
        reminderView.bindData(titleText, buttonText, new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                if (isAlibabaRestrict) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }
                // The popup is dismissed before the click is tracked and before the action starts
                // navigation or a permission request.
                growthProvider.dismiss(reminderView);
                LocationStatusReminder.this.trackLocateStatusClick(type);
                LocationStatusReminder.this.handleReminderAction(type);
            }
        }, new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                if (isAlibabaRestrict) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                } else {
                    growthProvider.dismiss(reminderView);
                }
            }
        });
        // The popup sits 12dp in from the sides and 11dp from the anchor, is limited to
        // "Page_Home", and is not cancelable.
        growthProvider.show(reminderView, new GrowthConfig.Builder(activity).setGravity(Gravity.BOTTOM).setType(1).setAnchorView(anchorView).setHorizontalMargin(DensityUtils.dpToPx(12.0f)).setVerticalOffset(DensityUtils.dpToPx(11.0f)).setTransition(new Fade(Fade.IN)).setPopId("location_status_reminder").setPageNames(Collections.singletonList("Page_Home")).setCancelable(false).setShowListener(new GrowthConfig.TaskListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onShow(View view) {
                IpChange ipChange = $ipChange;
                boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                if (isAlibabaRestrict) {
                    ipChange.ipc$dispatch("471cffef", new Object[]{this, view});
                    return;
                }
                // Auto-dismiss after the configured delay
                TaskExecutor.postTaskDelayed(new NamedTask("") {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                        if (isAlibabaRestrict) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        } else if (reminderView.isAttachedToWindow()) {
                            growthProvider.dismiss(reminderView);
                        }
                    }
                }, TimeoutConfig.getAutoDismissDelay());
                // Exposure is tracked only once the provider has actually shown the view, not when
                // it is requested.
                LocationStatusReminder.this.trackLocateStatusExpose(type, reminderView);
                // The shown type is recorded with ShopSwitchDecider, so later decisions there can
                // take into account that this popup appeared.
                ShopSwitchDecider.Companion.recordPopTypeShown(type);
                // A task is registered with the base controller that dismisses this reminder if it
                // is still attached. When it runs is decided by BasePopController.
                LocationStatusReminder.this.setPopReadyTask(new PopReadyTask() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                        if (isAlibabaRestrict) {
                            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                        } else if (reminderView.isAttachedToWindow()) {
                            growthProvider.dismiss(reminderView);
                        }
                    }
                });
            }
        }).setTouchListener(new View.OnTouchListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                IpChange ipChange = $ipChange;
                boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                if (isAlibabaRestrict) {
                    return ((Boolean) ipChange.ipc$dispatch("d4aa3aa4", new Object[]{this, v, event})).booleanValue();
                }
                // On the first touch down, dismiss the reminder one second later
                if (event.getAction() == MotionEvent.ACTION_DOWN && reminderView.isAttachedToWindow() && isShowButtonClicked.compareAndSet(false, true)) {
                    TaskExecutor.postTaskDelayed(new NamedTask("") {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                            if (isAlibabaRestrict) {
                                ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            } else if (reminderView.isAttachedToWindow()) {
                                growthProvider.dismiss(reminderView);
                            }
                        }
                    }, 1000);
                }
                // Returning false leaves the touch unconsumed, so the buttons still get their
                // clicks.
                return false;
            }
        }).setDismissListener(new GrowthConfig.TaskCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDismiss(View contentView) {
                IpChange ipChange = $ipChange;
                boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                if (isAlibabaRestrict) {
                    ipChange.ipc$dispatch("2ef21ce0", new Object[]{this, contentView});
                    return;
                }
                // Every dismissal goes through the provider and so reaches this listener. That
                // makes onPopDismissed the common exit, whatever closed the popup.
                LocationStatusReminder.this.onPopDismissed();
            }
        }).build());
    }

    /**
     * This uses the top activity, not the one the popup was shown on. If there is none, the click
     * does nothing beyond the dismiss and tracking already done.
     */
    private void handleReminderAction(String type) {
        IpChange ipChange = $ipChange;
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, type});
            return;
        }
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        if ("LOCATE_PERMISSION".equals(type)) {
            // The PURCHASE scene code is used both for the permission request and for the location
            // request that follows.
            final String permissionScene = HMPermissionScene.PURCHASE.sceneCode;
            LocationPermissionHelper.ensurePermission(activity, permissionScene, new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                    if (isAlibabaRestrict) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // A recheck is marked pending before location is requested, so
                    // ShopSwitchDecider knows to reconsider the shop once the new location
                    // arrives.
                    ShopSwitchDecider.Companion.markRecheckPending();
                    // The second argument is true, and the callback is called back through
                    // onGranted and onDenied.
                    LocationManager2.getInstance().requestLocation(permissionScene, true, new AddressPermissionCallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onGranted() {
                            IpChange ipChange = $ipChange;
                            boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                            if (isAlibabaRestrict) {
                                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
                            }
                        }

                        @Override
                        public void onDenied() {
                            IpChange ipChange = $ipChange;
                            boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                            if (isAlibabaRestrict) {
                                ipChange.ipc$dispatch("57a83e9", new Object[]{this});
                            }
                        }
                    });
                }
            }, new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    boolean isAlibabaRestrict = (ipChange instanceof IpChange);
                    if (isAlibabaRestrict) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                    }
                }
            });
            return;
        }
        // Any type other than "LOCATE_PERMISSION" lands here. The only other type that can show
        // the popup, "NO_SHOP_COVERAGE", opens the address-switch page.
        NavBuilder.from(activity).openString("https://h5.retail.example/switchaddress");
    }

    /**
     * The exposure is tied to the given view, so it is attributed to the popup content.
     */
    private void trackLocateStatusExpose(String type, View view) {
        IpChange ipChange = $ipChange;
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            ipChange.ipc$dispatch("6198cb60", new Object[]{this, type, view});
            return;
        }
        // The SPM position is the popup type, so the two kinds of reminder are counted apart under
        // the same module.
        SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_HOME").setControlId("locate_status_tips").setSpmSite("SPM_PLACEHOLDER").setSpmModule("locate_status_tips").setSpmPosition(type).trackExposure(view);
    }

    private void trackLocateStatusClick(String type) {
        IpChange ipChange = $ipChange;
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, type});
            return;
        }
        // This uses the same page, control and SPM fields as the exposure, so clicks and exposures
        // for one type line up. commit(true) sends the click.
        SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_HOME").setControlId("locate_status_tips").setSpmSite("SPM_PLACEHOLDER").setSpmModule("locate_status_tips").setSpmPosition(type).commit(true);
    }

    /**
     * showReason is the popup type, sent as "pop_type", and unShowReason is why it was not shown.
     * Every call here passes a non-empty literal reason, so the event is sent each time.
     */
    private void trackNoLocateStatus(String showReason, String unShowReason) {
        IpChange ipChange = $ipChange;
        boolean isAlibabaRestrict = (ipChange instanceof IpChange);
        if (isAlibabaRestrict) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, showReason, unShowReason});
        } else if (!TextUtils.isEmpty(unShowReason)) {
            // Each skipped popup sends a custom event "19999" under the key
            // "app_no_locate_status_tips", with the type and the reason as parameters.
            SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_HOME").setCustomKey("app_no_locate_status_tips").putParam("pop_type", showReason).putParam("reason", unShowReason).sendEvent("19999");
        }
    }
}
