/*
 * Pushes an app icon badge count through ShortcutBadger and then AppBadgeProvider, unless
 * FeatureSwitch reports that badge updates are disabled. Any Throwable from either call is caught
 * and reported as a tracking event, so badge failures never reach the caller.
 */
package hema.location;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.message.provider.AppBadgeProvider;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AppBadgeHelper {

    /**
     * When non-null, every method here hands its arguments to this object's ipc$dispatch and
     * returns without running its own body; being static and volatile, a value set on any thread
     * is seen by the next call on any other.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 设置应用角标数量
     *
     * @param count 角标数量
     */
    public static void setBadgeCount(Context context, int count) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("258f9aa3", new Object[]{context, Integer.valueOf(count)});
            return;
        }
        // 开关打开时不更新角标
        if (FeatureSwitch.isBadgeUpdateDisabled()) {
            return;
        }
        // ShortcutBadger runs first, so if it throws, AppBadgeProvider is not updated for this
        // count.
        try {
            ShortcutBadger.a(context, count);
            AppBadgeProvider.updateBadgeCount(count);
        } catch (Throwable e) {
            reportBadgeError(false, count, e.getMessage());
        }

    }

    /**
     * Runs the same steps as setBadgeCount: switch check, ShortcutBadger, then AppBadgeProvider,
     * with failures reported rather than thrown.
     */
    public static void updateBadgeCount(Context context, int count) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("3a7862e4", new Object[]{context, Integer.valueOf(count)});
            return;
        }
        // 开关打开时不更新角标
        if (FeatureSwitch.isBadgeUpdateDisabled()) {
            return;
        }
        try {
            ShortcutBadger.a(context, count);
            AppBadgeProvider.updateBadgeCount(count);
        } catch (Throwable e) {

            reportBadgeError(false, count, e.getMessage());

        }

    }


    /**
     * Sends one event, id 19999 on page PAGE_BUZZ, carrying the requested count, the current
     * process name, the success flag and the exception message, which may be null; it is tied to
     * whatever activity is on top of ActivityStack at that moment.
     */
    private static void reportBadgeError(boolean success, int count, String message) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("8be3bf21", new Object[]{Boolean.valueOf(success), Integer.valueOf(count), message});
            return;
        }
        SpmTracker.forActivity(ActivityStack.getTopActivity())
                .setPageName("PAGE_BUZZ")
                .setCustomKey("app_desktop_badge_setting")
                .putParam("value", count)
                .putParam("process_name", ProcessUtil.getProcessName())
                .putParam("apply_result", success)
                .putParam("error", message)
                .sendEvent("19999");
    }

}
