/*
 * Exposes one KeyValueStore backed by an Android SharedPreferences file opened in private mode.
 * The store is created when the class first initialises, and at that moment it calls
 * AppContextHolder.getContext(), so the application context must already be set. Writes and
 * removals are committed with apply, and reads return the caller's default for a missing key.
 */
package com.garroto.hippo.hema_common_kmp;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.AppContextHolder;


import org.jetbrains.annotations.NotNull;

public final class PreferenceStore {
    /**
     * Assigning null explicitly gives the same starting value as the default.
     */
    public static transient volatile IpChange $ipChange = null;

    @NotNull
    private static final KeyValueStore store = new SharedPreferencesStore();

    @NotNull
    public static final KeyValueStore getStore() {
        IpChange ipChange = $ipChange;
        // Always the same store instance, unless the dispatch supplies another.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? store : (KeyValueStore) ipChange.ipc$dispatch("b5a4ce98", new Object[0]);
    }

    private static final class SharedPreferencesStore implements KeyValueStore {
        public static transient volatile IpChange $ipChange;

        /**
         * Every instance shares the same file name.
         */
        private final SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("HMKMPSharedPreferences", Context.MODE_PRIVATE);

        SharedPreferencesStore() {
        }

        @Override
        public void putString(String key, String value) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // apply updates the in-memory map at once and writes to disk in the background, so
                // a following getString sees the new value even before the write finishes.
                this.preferences.edit().putString(key, value).apply();
            } else {
                ipChange.ipc$dispatch("d9378d7c", new Object[]{this, key, value});
            }
        }

        @Override
        public String getString(String key, String defaultValue) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                String string = this.preferences.getString(key, defaultValue);
                // Guarantees defaultValue comes back when the key is missing or stored as null.
                return string == null ? defaultValue : string;
            }
            // The dispatch array carries this, then key and defaultValue in parameter order.
            return (String) ipChange.ipc$dispatch("4204a5c3", new Object[]{this, key, defaultValue});
        }

        @Override
        public void remove(String key) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // After removal, getString for this key returns the caller's defaultValue.
                this.preferences.edit().remove(key).apply();
            } else {
                ipChange.ipc$dispatch("f3a64c32", new Object[]{this, key});
            }
        }
    }
}
