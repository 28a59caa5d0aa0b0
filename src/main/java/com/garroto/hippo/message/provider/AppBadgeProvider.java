/*
 * Reads and writes one int in private shared preferences through the app context; a count never
 * stored reads as 0.
 */
package com.garroto.hippo.message.provider;

import android.content.Context;

import hema.location.AppContextHolder;

/** The number on the app icon's badge, kept across starts ("app_badge" preferences). */
public class AppBadgeProvider {

    private static final String PREFS = "app_badge";
    private static final String KEY_COUNT = "badge_count";

    public static int getBadgeCount() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_COUNT, 0);
    }

    public static void updateBadgeCount(int count) {
        // Negative counts are stored as 0, e.g. -3 becomes 0; apply writes in the background, so
        // the call returns before the write reaches disk.
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_COUNT, Math.max(0, count)).apply();
    }
}
