/*
 * A single CacheStore that forwards each call to DefaultCacheStoreHolder.getDelegate(), asking the
 * holder for the delegate again on every call, and adds putValueForever as a shortcut over
 * putValue. Each method first reads the static $ipChange field. When that field is set, the method
 * passes its arguments to ipChange.ipc$dispatch under a fixed string key and returns that result
 * instead of running its own body. The private constructor makes instance the only object of this
 * class.
 */
package com.garroto.hippo.hema_common_kmp.filesystem;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheStoreProxy implements CacheStore {
    public static transient volatile IpChange $ipChange;

    @NotNull
    public static final CacheStoreProxy instance = new CacheStoreProxy();

    private CacheStoreProxy() {
    }

    /**
     * Passes Long.MAX_VALUE, the largest value a long can hold, as the duration, so no other
     * duration is longer. Because it goes through putValue, it reaches the same delegate and the
     * same $ipChange check.
     */
    public final boolean putValueForever(@NotNull String namespace, @NotNull String key, @NotNull String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("929ad04a", new Object[]{this, namespace, key, value})).booleanValue();
        }
        return putValue(namespace, key, value, Long.MAX_VALUE);
    }

    @Override
    public boolean putValue(@NotNull String namespace, @NotNull String key, @NotNull String value, long duration) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // new Long boxes the primitive duration so it can sit in the Object[] argument array
            // alongside the strings.
            return ((Boolean) ipChange.ipc$dispatch("c0bfaf42", new Object[]{this, namespace, key, value, new Long(duration)})).booleanValue();
        }
        return DefaultCacheStoreHolder.getDelegate().putValue(namespace, key, value, duration);
    }

    @Override
    @Nullable
    public String getValue(@NotNull String namespace, @NotNull String key) {
        IpChange ipChange = $ipChange;
        // Unlike the other methods, this returns the dispatched value cast to String, so a
        // non-String result there throws ClassCastException.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? DefaultCacheStoreHolder.getDelegate().getValue(namespace, key) : (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{this, namespace, key});
    }

    @Override
    public void removeValue(@NotNull String namespace, @NotNull String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("65d7b87d", new Object[]{this, namespace, key});
        } else {
            DefaultCacheStoreHolder.getDelegate().removeValue(namespace, key);
        }
    }
}
