/*
 * Stores the current day number under "day" in private preferences; hasReminded compares it with
 * today's, so it turns false again once the day changes, and with no app context it is false and
 * marking does nothing.
 */
package com.garroto.hippo.buycore.util;

import android.content.Context;

import hema.location.AppContextHolder;

/** Remembers that the city-change reminder was shown on the checkout page (once per day). */
public final class ReminderUtil {
    private static final String PREFS = "hm_buy_reminder";

    private ReminderUtil() {
    }

    private static String today() {
        // Counts whole 86,400,000 ms days since the epoch, so the day turns at UTC midnight, not
        // local midnight; for example 172,800,000 ms gives "2".
        return String.valueOf(System.currentTimeMillis() / 86400000L);
    }

    public static boolean hasReminded() {
        Context context = AppContextHolder.getContext();
        return context != null && today().equals(
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("day", null));
    }

    public static void markReminded() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("day", today()).apply();
        }
    }
}
