/*
 * Opens a service page through ChatHelper.open while a plain activity sits on the stack tracked by
 * ActivityStack, then reads the intent that activity started. The extras map mixes a string and an
 * integer, and both come back as string extras, so the integer 2 is read as "2".
 */
package com.garroto.hippo.hema_common_kmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import hema.location.ActivityStack;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared code opening a service page (ChatHelper → ErrorHandler) from the page on top. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void theCallersExtrasReachTheOpenedPage() {
        // Initialised before the activity is built, so the activity is on the stack when
        // ChatHelper looks for the page on top.
        ActivityStack.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> extras = new HashMap<>();
        extras.put("orderId", "12");
        extras.put("count", 2);

        ChatHelper.open("https://web.shop.example/searchresult?textname=milk", extras, 1002);
        // Runs any work ChatHelper posted to the main looper before the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("12", started.getStringExtra("orderId"));
        assertEquals("2", started.getStringExtra("count"));
    }
}
