/*
 * Checks how NavBuilder turns a URL string into a started activity under Robolectric, with a plain
 * Activity as the source and the app context set through AppContextHolder before any navigation. A
 * URL for a known page starts the matching activity, copying its query parameters into extras and
 * adding a preload id. A bare word with no scheme reports a PageException with code -2 to the
 * async listener and starts nothing, and the synchronous call on the same input returns false.
 */
package com.garroto.hippo.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garroto.hippo.nav.exception.PageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.NavListener;

/** Opening a URL: the manifest's nav filters pick the page; a URL with no scheme finds none. */
@RunWith(RobolectricTestRunner.class)
public class NavBuilderTest {

    @Test
    public void pageUrlOpensItsActivityWithQueryAsExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigation reads the application from AppContextHolder, so it is set before the first
        // call.
        AppContextHolder.init(from.getApplication());

        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/cart?shopid=7"));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals("com.garroto.hippo.CartActivity", started.getComponent().getClassName());
        // The shopid query parameter arrives as a string extra of the same name.
        assertEquals("7", started.getStringExtra("shopid"));
        // Only the presence of this extra is checked, not its value.
        assertTrue(started.hasExtra("mtopPreloadId"));
    }

    @Test
    public void urlWithoutSchemeTakesTheErrorPath() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
        AtomicReference<Exception> error = new AtomicReference<>();

        NavBuilder.from(from).openStringAsync("cart", new NavListener() {
            @Override
            public void onResult(Intent result, boolean success) {
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
            }
        });

        // Some of the app's nav steps run in the background: wait for the answer.
        AwaitWork.until(() -> error.get() != null);
        // The error reaches onError as a PageException carrying code -2 for this input.
        assertEquals(-2, ((PageException) error.get()).code);
        assertNull(shadowOf(from).getNextStartedActivity());
        // The synchronous form reports the same failure by returning false instead of calling a
        // listener.
        assertFalse(NavBuilder.from(from).openString("cart"));
    }
}
