/*
 * Mutable holder for cache settings: a cache time in milliseconds and three flags for preload,
 * preload-near and behavior. All four fields start at the Java defaults, 0 and false, until a
 * setter runs. setCacheTimeMillis stores any long exactly as given. Each accessor reads or writes
 * its field directly unless the static $ipChange dispatcher is set; in that case the call and its
 * boxed arguments go to the dispatcher instead.
 */
package com.garroto.hippo.hema_category_kmp.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

@Keep
public final class KCacheParams {
    public static transient volatile IpChange $ipChange;
    private long cacheTimeMillis;
    private boolean isBehavior;
    private boolean isPreLoad;
    private boolean isPreLoadNear;

    public final long getCacheTimeMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("c21f6b5a", new Object[]{this})).longValue();
        }
        return this.cacheTimeMillis;
    }

    public final void setCacheTimeMillis(long cacheTimeMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cacheTimeMillis = cacheTimeMillis;
        } else {
            // The long is boxed into the Object array for the dispatcher, as the booleans are in
            // the other setters.
            ipChange.ipc$dispatch("fc21a72a", new Object[]{this, new Long(cacheTimeMillis)});
        }
    }

    /**
     * Each flag follows the same naming: the field isPreLoad is read by isPreLoad() and written by
     * setPreLoad. isBehavior and isPreLoadNear work the same way.
     */
    public final boolean isPreLoad() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("8980c6aa", new Object[]{this})).booleanValue();
        }
        return this.isPreLoad;
    }

    public final void setPreLoad(boolean isPreLoad) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.isPreLoad = isPreLoad;
        } else {
            ipChange.ipc$dispatch("6b355c26", new Object[]{this, new Boolean(isPreLoad)});
        }
    }

    public final boolean isBehavior() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("469db027", new Object[]{this})).booleanValue();
        }
        return this.isBehavior;
    }

    public final void setBehavior(boolean isBehavior) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.isBehavior = isBehavior;
        } else {
            ipChange.ipc$dispatch("5c0fd2d9", new Object[]{this, new Boolean(isBehavior)});
        }
    }

    public final boolean isPreLoadNear() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("b1023772", new Object[]{this})).booleanValue();
        }
        return this.isPreLoadNear;
    }

    public final void setPreLoadNear(boolean isPreLoadNear) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.isPreLoadNear = isPreLoadNear;
        } else {
            ipChange.ipc$dispatch("1131a85e", new Object[]{this, new Boolean(isPreLoadNear)});
        }
    }
}
