/*
 * Holds one shared CacheStore that backs every operation with the HMCache singleton and passes
 * namespace, key, value and duration to it unchanged. getDelegate returns that object unless the
 * holder's $ipChange is set, in which case it returns the dispatched result. The anonymous store
 * has its own $ipChange field, so its three methods can be redirected separately from getDelegate.
 */
package com.garroto.hippo.hema_common_kmp.filesystem;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.cache.HMCache;


import org.jetbrains.annotations.NotNull;

public final class DefaultCacheStoreHolder {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final CacheStore delegate = new CacheStore() {
        public static transient volatile IpChange $ipChange;

        @Override
        public boolean putValue(String namespace, String key, String value, long duration) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Boolean) ipChange.ipc$dispatch("c0bfaf42", new Object[]{this, namespace, key, value, new Long(duration)})).booleanValue();
            }
            // Returns HMCache's own success flag, so a false from the cache reaches callers of
            // CacheStoreProxy.putValue unchanged.
            return HMCache.getInstance().put(namespace, key, value, duration);
        }

        @Override
        public String getValue(String namespace, String key) {
            IpChange ipChange = $ipChange;
            // If HMCache.get yields an object that is not a String, this cast throws
            // ClassCastException instead of returning null.
            return (ipChange == null || !(ipChange instanceof IpChange)) ? (String) HMCache.getInstance().get(namespace, key) : (String) ipChange.ipc$dispatch("b5178ea4", new Object[]{this, namespace, key});
        }

        @Override
        public void removeValue(String namespace, String key) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("65d7b87d", new Object[]{this, namespace, key});
            } else {
                HMCache.getInstance().remove(namespace, key);
            }
        }
    };

    @NotNull
    public static final CacheStore getDelegate() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? delegate : (CacheStore) ipChange.ipc$dispatch("3774848f", new Object[0]);
    }
}
