/*
 * Reads and writes boolean and long values in the private "launcher" SharedPreferences file,
 * looking the file up from the given Context on every call. Writes use commit, which saves to disk
 * synchronously and blocks the caller, so each value is stored before the method returns. The
 * boolean result of commit is discarded.
 */
package hema.location;

import android.content.Context;
import android.content.SharedPreferences;

public class LauncherPrefs {

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        // A missing key returns defaultValue. A key stored under another type makes the typed
        // getter throw ClassCastException.
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcher",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor preferencesEdit = context.getSharedPreferences("launcher",
                Context.MODE_PRIVATE).edit();
        preferencesEdit.putBoolean(key, value);
        preferencesEdit.commit();
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcher",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences.Editor preferencesEdit = context.getSharedPreferences("launcher",
                Context.MODE_PRIVATE).edit();
        preferencesEdit.putLong(key, value);
        preferencesEdit.commit();
    }
}
