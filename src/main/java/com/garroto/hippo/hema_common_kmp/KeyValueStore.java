package com.garroto.hippo.hema_common_kmp;

/** A persistent string store (PreferenceStore's shared preferences). */
public interface KeyValueStore {
    void putString(String key, String value);

    String getString(String key, String defaultValue);

    void remove(String key);
}
