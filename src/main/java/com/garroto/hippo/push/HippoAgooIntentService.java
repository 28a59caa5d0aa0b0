/*
 * Turns Agoo push messages into system notifications and keeps the app badge in step. onMessage
 * parses the JSON body and passes it to handleMessage, which first reports whether the target url
 * is routable. If notifications are switched off, it only bumps the badge. Otherwise it builds a
 * notification with open and dismiss PendingIntents, makes sure the channel exists and posts it,
 * either at once or after an image load supplies a large icon. Notification ids come from the
 * shared static notifyIndex. As in the other push classes, each method hands off to the $ipChange
 * handler when one is installed.
 */
package com.garroto.hippo.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.message.provider.AppBadgeProvider;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.push.notification.NotificationSwitchHelper;

import hema.location.AppBadgeHelper;
import hema.location.AppContextHolder;
import hema.location.DegradeSwitch;
import hema.location.ImageLoader2;
import hema.location.SchemeUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class HippoAgooIntentService extends TaobaoBaseIntentService {
    public static transient volatile IpChange $ipChange;
    /**
     * The counter is shared by all instances and is never reset in this class. postNotification
     * increments it on every post and derives the notification id from it.
     */
    public static int notifyIndex;

    /**
     * Static route into the private postNotification, used by the image callback in
     * loadIconAndNotify. It runs its own $ipChange check before reaching postNotification.
     */
    public static void postNotificationFor(HippoAgooIntentService hippoAgooIntentService, NotificationManager notificationManager, NotificationCompat.Builder builder) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d36efa9e", new Object[]{hippoAgooIntentService, notificationManager, builder});
        } else {
            hippoAgooIntentService.postNotification(notificationManager, builder);
        }
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    public void onError(Context context, String msg) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("12d9be22", new Object[]{this, context, msg});
        }
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    public void onMessage(Context context, Intent intent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("853839b6", new Object[]{this, context, intent});
            return;
        }
        // Binding is done before any extra is read.
        PluginClassLoaderGuard.bindExtrasClassLoader(context, intent, "agoo_receive");
        String body = intent.getStringExtra("body");
        String messageId = intent.getStringExtra("id");
        // An empty or missing body posts nothing. A body that is not valid JSON is caught below
        // and also posts nothing, and the exception does not leave onMessage.
        if (!TextUtils.isEmpty(body)) {
            try {
                handleMessage(context, messageId, new JSONObject(body));
            } catch (JSONException e) {
                String str = "HippoAgooIntentService.error, msg: " + e.getMessage();
            }
        }
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    public void onRegistered(Context context, String msg) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("214ccca", new Object[]{this, context, msg});
        }
    }

    @Override // com.taobao.agoo.TaobaoBaseIntentService
    public void onUnregistered(Context context, String msg) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("70c11c11", new Object[]{this, context, msg});
        }
    }

    private void incrementBadgeCount() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // Reads the current count from AppBadgeProvider and writes count + 1; for example, a count
        // of 3 becomes 4.
        AppBadgeHelper.updateBadgeCount(getApplicationContext(), AppBadgeProvider.getBadgeCount() + 1);
    }

    private void updateMsgEntranceView() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        // Badge failures are caught, so an already posted notification is not followed by an
        // exception out of handleMessage.
        try {
            incrementBadgeCount();
        } catch (Throwable th) {
            String str = "HippoAgooIntentService.updateMsgEntranceView, error: " + th.getMessage();
        }
    }

    private boolean areNotificationsEnabled() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
        }
        try {
            return NotificationSwitchHelper.isNotificationEnabled(getApplicationContext());
        } catch (Throwable th) {
            // If the switch check throws, notifications are treated as enabled and the message is
            // still posted.
            return true;
        }
    }

    private void handleMessage(Context context, String messageId, JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("7ebb59d4", new Object[]{this, context, messageId, jsonObject});
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing happens at all: no report and no badge update.
        if (nm != null) {
            // The optString defaults turn each missing field into an empty string rather than
            // null.
            String text = jsonObject.optString("text", "");
            String title = jsonObject.optString("title", "");
            String url = jsonObject.optString("url", "");
            String picUrl = jsonObject.optString("picUrl", "");
            String exts = jsonObject.optString("exts", "");
            // The url is reported before the switch check, so it is reported even when no
            // notification is shown.
            reportClickResult(url);
            // With notifications off, the message still counts toward the badge.
            if (!areNotificationsEnabled()) {
                updateMsgEntranceView();
                return;
            }
            // The open intent targets the url rewritten by SchemeUrlBuilder. The delete intent
            // lets NotificationIntentReceiver report a dismissal. Passing true selects the
            // high-priority sound and vibration setup.
            NotificationCompat.Builder builder = buildNotification(context, title, text, buildActivityIntent(context, SchemeUrlBuilder.buildSchemeUrl(url), messageId, exts), buildCancelIntent(context, messageId), true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating an existing channel again is allowed, but importance set on first
                // creation stays.
                nm.createNotificationChannel(new NotificationChannel("hema_channel_id_notification", "hema_channel_name_notification", NotificationManager.IMPORTANCE_HIGH));
            }
            // An image is fetched only when picUrl is set and DegradeSwitch is off. Otherwise the
            // notification goes out at once without a large icon.
            if (TextUtils.isEmpty(picUrl) || DegradeSwitch.isDegraded()) {
                postNotification(nm, builder);
            } else {
                loadIconAndNotify(picUrl, context, builder, nm);
            }
            // On the image path this runs right after the load is started, which may be before the
            // notification is posted.
            updateMsgEntranceView();
        }
    }

    private void reportClickResult(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("f3a64c32", new Object[]{this, url});
        } else if (!TextUtils.isEmpty(url)) {
            if (NavUtil.isSupportedScheme(url) || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")) {
                AppMonitor.Alarm.commitSuccess("hemaPush", "clickPush");
            } else {
                AppMonitor.Alarm.commitFail("hemaPush", "clickPush", "push:jsondata={userId:" + HMLogin.getUserId() + ", actionUrl:" + url + "}", "-1", "push消息跳转异常");
            }
        }
    }

    private PendingIntent buildActivityIntent(Context context, String url, String messageId, String exts) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (PendingIntent) change.ipc$dispatch("105c262a", new Object[]{this, context, url, messageId, exts});
        }
        Uri uri = Uri.parse(url);
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, uri);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity at the top
        // of the stack and delivers the intent through onNewIntent instead of creating a new
        // instance.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityIntent.putExtra("isFromTaoIntentService", true);
        activityIntent.putExtra("messageId", messageId);
        activityIntent.putExtra("exts", exts);
        // The message id is stored under both messageId and AliAgooMsgID, so a reader of either
        // key finds it.
        activityIntent.putExtra("AliAgooMsgID", messageId);
        // From API 31 a mutability flag is mandatory. Request code 0 with
        // UPDATE_CURRENT means intents that compare equal share one PendingIntent, and the extras
        // are rewritten.
        return PendingIntent.getActivity(context, 0, activityIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildCancelIntent(Context context, String messageId) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (PendingIntent) change.ipc$dispatch("ab4fef16", new Object[]{this, context, messageId});
        }
        // The action must equal what NotificationIntentReceiver.getCancelAction returns there. The
        // isFromTaoIntentService flag is the second condition the receiver checks before
        // dismissing.
        Intent intent = new Intent(NotificationIntentReceiver.getCancelAction(context));
        intent.putExtra("isFromTaoIntentService", true);
        intent.putExtra("messageId", messageId);
        // Shares one PendingIntent across messages in the same way buildActivityIntent does.
        return PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Builder buildNotification(Context context, String title, String text, PendingIntent intent, PendingIntent delete, boolean enablePriority) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (NotificationCompat.Builder) change.ipc$dispatch("3a8ba6e9", new Object[]{this, context, title, text, intent, delete, new Boolean(enablePriority)});
        }
        // Uses the application context from AppContextHolder and the same channel id that
        // handleMessage registers on API 26 and above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext(), "hema_channel_id_notification");
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);
        builder.setDeleteIntent(delete);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setContentText(text);
        builder.setContentTitle(title);
        // Priority 1 is PRIORITY_HIGH, and ringtone type 2 is the default notification sound. The
        // vibration pattern waits 500 ms, then vibrates for 300 ms. On API 26 and above, the
        // channel's importance governs these instead.
        if (enablePriority) {
            builder.setPriority(1);
            builder.setVibrate(new long[]{500, 300});
            builder.setSound(RingtoneManager.getDefaultUri(2));
        } else {
            builder.setPriority(0);
        }
        return builder;
    }

    private void loadIconAndNotify(String imageUrl, Context context, NotificationCompat.Builder builder, NotificationManager notificationManager) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("61dd36c4", new Object[]{this, imageUrl, context, builder, notificationManager});
            return;
        }
        // https URLs are passed on protocol-relative, starting at "//"
        if (imageUrl.contains("https://")) {
            imageUrl = imageUrl.substring(imageUrl.indexOf("//"));
        }
        ImageLoader2.loadImage(imageUrl, context, new ImageLoader2.BitmapCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onBitmapLoaded(String url, Bitmap loadedImage) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("c58b8a3c", new Object[]{this, url, loadedImage});
                    return;
                }
                // A null bitmap leaves the builder without a large icon. The notification is still
                // posted in onLoadFinished.
                if (loadedImage != null) {
                    builder.setLargeIcon(loadedImage);
                }
            }

            @Override
            public void onLoadFinished(String url) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("88097eb4", new Object[]{this, url});
                    return;
                }
                // Posting happens only here. On the image path, the notification appears once the
                // loader reports that the load has finished, with or without an icon.
                ImageLoader2.BitmapCallback.super.onLoadFinished(url);
                HippoAgooIntentService.postNotificationFor(HippoAgooIntentService.this, notificationManager, builder);
            }
        });
    }

    /**
     * For example, the sixth post gets id 0 again and replaces the first notification if that one
     * is still shown.
     */
    private void postNotification(NotificationManager notificationManager, NotificationCompat.Builder builder) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("83fb3838", new Object[]{this, notificationManager, builder});
        } else {
            // notification ids cycle through five slots
            notificationManager.notify(notifyIndex++ % 5, builder.build());
        }
    }

    public static Object ipc$super(HippoAgooIntentService service, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        // No method name is handled, so every call throws InstantReloadException with the name and
        // its hash.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/push/HippoAgooIntentService"));
    }
}
