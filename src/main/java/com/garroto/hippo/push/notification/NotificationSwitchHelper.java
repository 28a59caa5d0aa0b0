package com.garroto.hippo.push.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.garroto.hippo.push.PushLifecycleListener;
import com.garroto.hippo.uikit.dialog.HMDialog;

/** Whether the app may show notifications, and the ways the app asks the user to allow them. */
public class NotificationSwitchHelper {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system's notification settings of the app while notifications are off. */
    public static void showPushGuide(Activity activity) {
        if (activity == null || isNotificationEnabled(activity)) {
            return;
        }
        openSettings(activity);
    }

    /**
     * Asks the user to turn notifications on; "开启" opens the settings. The listener is told when
     * the dialog shows (start) and when it goes (stop). Nothing shows while notifications are on.
     */
    public static void showPushDialog(final Activity activity, final PushLifecycleListener listener) {
        if (activity == null || activity.isFinishing() || isNotificationEnabled(activity)) {
            return;
        }
        HMDialog dialog = new HMDialog(activity)
                .setTitle("开启消息通知")
                .setMessage("及时获取订单配送、优惠活动等消息")
                .setNegativeButton("暂不", (d) -> { })
                .setPositiveButton("开启", (d, which) -> openSettings(activity));
        if (listener != null) {
            dialog.setOnDismissListener(d -> listener.stop());
        }
        dialog.show();
        if (listener != null) {
            listener.start();
        }
    }

    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
