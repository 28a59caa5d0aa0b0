/*
 * Starts the push module the way the app's start-up does, then hands it messages through
 * TaobaoRegister.deliver. Each test checks what the shadow NotificationManager recorded, the
 * intent each notification's tap carries and the app badge count. A config switch in the
 * hema_message namespace keeps the badge unchanged. The last test opens the activity that
 * vendor-channel notification taps start and checks where it forwards.
 */
package com.garroto.hippo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garroto.hippo.message.provider.AppBadgeProvider;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

/** A push message given to the app reaches its message service, which shows it as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    private Application app;
    private NotificationManager notifications;

    @Before
    public void startPush() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The service hub is initialised with the application, and null as its second argument,
        // before the push provider starts.
        new ServiceHub().init(app, null);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // what the launcher's Push init task does
        com.ali.adapt.api.a.a().a(IPushProvider.class).init();
        // registration runs on the task executor; a message can be handed on once it is done
        AwaitWork.settle();
        // After settle(), idling the main looper runs any callbacks that registration posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageIsNotifiedAndItsTapOpensTheUrlInTheApp() {
        // The badge count is read before delivery, so the check is relative: one delivered message
        // adds exactly one.
        int badge = AppBadgeProvider.getBadgeCount();
        assertTrue(TaobaoRegister.deliver("m-1",
                "{\"title\":\"Order sent\",\"text\":\"On its way\",\"url\":\"https://h5.shop.example/order?id=9\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Order sent", shadowOf(shown).getContentTitle().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Uri.parse("txdhema://main?url=" + Uri.encode("https://h5.shop.example/order?id=9")), tap.getData());
        assertEquals("m-1", tap.getStringExtra("messageId"));
        assertEquals(badge + 1, AppBadgeProvider.getBadgeCount());
    }

    @Test
    public void bodyThatIsNotJsonShowsNothing() {
        // deliver still returns true for a body that is not JSON; the failure shows only as no
        // notification after idling.
        assertTrue(TaobaoRegister.deliver("m-2", "not json"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void badgeSwitchLeavesTheBadgeAlone() {
        // Turns on badge_update_disabled; the finally block sets it back to null even when an
        // assertion fails, so later tests see the default.
        OrangeConfig.getInstance().updateConfig("hema_message", "badge_update_disabled", "true");
        try {
            int badge = AppBadgeProvider.getBadgeCount();
            // An empty url still produces a notification: exactly one is recorded while the badge
            // count stays at its earlier value.
            TaobaoRegister.deliver("m-3", "{\"title\":\"t\",\"text\":\"x\",\"url\":\"\"}");
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            assertEquals(badge, AppBadgeProvider.getBadgeCount());
        } finally {
            OrangeConfig.getInstance().updateConfig("hema_message", "badge_update_disabled", null);
        }
    }

    @Test
    public void tapOnAVendorChannelNotificationOpensItsUrlInTheApp() {
        Intent tap = new Intent(app, ThirdNotifyClickedActivity.class)
                .putExtra("id", "m-4")
                .putExtra("body", "{\"title\":\"Sale\",\"url\":\"https://h5.shop.example/sale\"}");
        ThirdNotifyClickedActivity page = Robolectric.buildActivity(ThirdNotifyClickedActivity.class, tap).setup().get();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("txdhema://main?url=" + Uri.encode("https://h5.shop.example/sale")), opened.getData());
        assertEquals("m-4", opened.getStringExtra("messageId"));
        assertTrue(page.isFinishing());
    }
}
