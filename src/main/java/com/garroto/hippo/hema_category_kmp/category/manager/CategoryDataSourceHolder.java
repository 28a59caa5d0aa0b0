/*
 * Supplies one shared CategoryDataSource that saves, loads and clears entries in the "category"
 * bucket of DiskCache.INSTANCE. Every method here, including those of the anonymous source, first
 * checks the static $ipChange field; when it is set, the method returns whatever its ipc$dispatch
 * call yields and skips the local body.
 */
package com.garroto.hippo.hema_category_kmp.category.manager;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.DiskCache;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CategoryDataSourceHolder {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final CategoryDataSource defaultSource = new CategoryDataSource() {
        public static transient volatile IpChange $ipChange;

        @Override
        public boolean store(String key, List<String> value) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return ((Boolean) ipChange.ipc$dispatch("c1aa3527", new Object[]{this, key, value})).booleanValue();
            }
            // The boolean result comes straight from DiskCache.save, with Long.MAX_VALUE passed as
            // its last argument.
            return DiskCache.INSTANCE.save("category", key, value, Long.MAX_VALUE);
        }

        @Override
        public List<String> fetchList(String key) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (List) ipChange.ipc$dispatch("287b5bd5", new Object[]{this, key});
            }
            // Returns whatever DiskCache.load gives for the key, which the interface allows to be
            // null.
            return DiskCache.INSTANCE.load("category", key);
        }

        @Override
        public void clear() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            } else {
                // Only the bucket name is passed, not a key, so the call is not limited to one
                // stored entry.
                DiskCache.INSTANCE.clearBucket("category");
            }
        }
    };

    @NotNull
    public static final CategoryDataSource getDefaultSource() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CategoryDataSource) ipChange.ipc$dispatch("c3cd88b2", new Object[0]);
        }
        // The same instance comes back on each call, so every caller shares one source.
        return defaultSource;
    }
}
