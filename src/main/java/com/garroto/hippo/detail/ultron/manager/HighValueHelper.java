package com.garroto.hippo.detail.ultron.manager;

import android.content.Context;
import android.content.SharedPreferences;

import hema.location.AppContextHolder;

/** Whether the high-value member dialog was shown for an item: it shows once per item. */
public class HighValueHelper {
    private static final String PREFS = "detail_high_value";

    public static boolean isShown(long itemId) {
        return prefs().getBoolean(String.valueOf(itemId), false);
    }

    public static void markShown(long itemId) {
        prefs().edit().putBoolean(String.valueOf(itemId), true).apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
