/*
 * Wraps an OrderListFragment$1 as a Runnable. Running it calls OrderListFragment$1.load on the
 * held instance. Instances come only from create, because the constructor is private.
 */
package com.garroto.hippo.order.listUltron;

import com.android.alibaba.ip.runtime.IpChange;

public final class LoadRunnable implements Runnable {
    public static transient volatile IpChange $ipChange;
    private final OrderListFragment$1 listener;

    private LoadRunnable(OrderListFragment$1 orderListFragment$1) {
        this.listener = orderListFragment$1;
    }

    public static Runnable create(OrderListFragment$1 orderListFragment$1) {
        IpChange ipChange = $ipChange;
        // While $ipChange is set, create returns whatever Runnable the hook gives back instead of
        // a new LoadRunnable.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new LoadRunnable(orderListFragment$1) : (Runnable) ipChange.ipc$dispatch("68dd8acd", new Object[]{orderListFragment$1});
    }

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            OrderListFragment$1.load(this.listener);
        } else {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
        }
    }
}
