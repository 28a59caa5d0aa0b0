package com.garroto.hippo.detail.ultron.manager;

import android.content.Context;
import android.content.SharedPreferences;

import hema.location.AppContextHolder;

/**
 * When the user last closed a bottom card of the detail page, by card type: a closed card stays
 * away for its fatigue time (milliseconds, as the answer gives it).
 */
public class FatigueManager {
    private static final String PREFS = "detail_fatigue";

    public static void recordClose(String type) {
        if (type == null) {
            return;
        }
        prefs().edit().putLong(type, System.currentTimeMillis()).apply();
    }

    /** Whether the card of this type was closed less than fatigueTime ago. */
    public static boolean isFatigued(String type, long fatigueTime) {
        if (type == null || fatigueTime <= 0) {
            return false;
        }
        long closedAt = prefs().getLong(type, 0L);
        return closedAt > 0 && System.currentTimeMillis() - closedAt < fatigueTime;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
