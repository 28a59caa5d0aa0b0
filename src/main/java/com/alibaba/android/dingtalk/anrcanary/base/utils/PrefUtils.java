/*
 * Thin wrappers over SharedPreferences for reading and writing strings and booleans, checking keys
 * and clearing a file. Each call resolves the file through getPrefs, in private mode, and treats a
 * missing context or a failing lookup as no file: writes are then dropped and reads return the
 * default, an empty string or false. Writes are committed with apply, so they reach disk
 * asynchronously.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

public class PrefUtils {
    public static SharedPreferences getPrefs(String name) {
        return getPrefsForContext(null, name);
    }

    /**
     * A null context falls back to CanaryUtils.getContext(); a null or empty name maps to the file
     * ACPrefUtils, which is where the helpers that take no file name read and write.
     */
    public static SharedPreferences getPrefsForContext(Context context, String name) {
        if (context == null) {
            context = CanaryUtils.getContext();
        }
        if (context == null) {
            return null;
        }

        String prefName = name;
        if (TextUtils.isEmpty(prefName)) {
            prefName = "ACPrefUtils";
        }

        try {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            ACLog.errorWithThrowable(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * Writes into the default ACPrefUtils file.
     */
    public static void putString(String key, String value) {
        putStringInPrefs(null, key, value);
    }

    public static void putStringInPrefs(String prefName, String key, String value) {
        SharedPreferences prefers = getPrefs(prefName);
        if (prefers == null) {
            return;
        }

        SharedPreferences.Editor editor = prefers.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns an empty string when the key is absent or no preferences are available.
     */
    public static String getString(String key) {
        return getStringWithDefault(null, key, "");
    }

    public static String getStringWithDefault(String prefName,
                                                              String key,
                                                              String defaultValue) {
        SharedPreferences prefers = getPrefs(prefName);
        if (prefers == null) {
            return defaultValue;
        }

        return prefers.getString(key, defaultValue);
    }

    public static void putBoolean(String prefName, String key, boolean value) {
        SharedPreferences prefers = getPrefs(prefName);
        if (prefers == null) {
            return;
        }

        SharedPreferences.Editor editor = prefers.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Removes every key in the named file; a null or empty name clears the default file.
     */
    public static void clearPrefs(String prefName) {
        SharedPreferences prefers = getPrefs(prefName);
        if (prefers == null) {
            return;
        }

        prefers.edit().clear().apply();
    }

    public static boolean hasKey(String prefs, String key) {
        SharedPreferences sharedPreferences = getPrefs(prefs);
        if (sharedPreferences == null) {
            return false;
        }

        return sharedPreferences.contains(key);
    }
}
