/*
 * Static accessors over one SharedPreferences file, opened from the app context on every call.
 * Reads return the caller's default when the key is absent. Writes use apply, so they are queued
 * asynchronously and report no failure.
 */
package com.garroto.hippo.util;

import android.content.SharedPreferences;

import hema.location.AppContextHolder;

/**
 * The app's default key-value store ("hippo_preference").
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. AppContextHolder must be initialised first; RetailApplication
        // does that at the start of onCreate.
        return AppContextHolder.getAppContext().getSharedPreferences("hippo_preference", 0);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
