/*
 * Wraps an OrderListFragment so that running it calls OrderListFragment._lambda$setNewData$1 on
 * that fragment. This lets that step be handed anywhere a Runnable is expected. The wrapper holds
 * the fragment until the runnable itself is dropped.
 */
package com.garroto.hippo.order.listUltron;

import com.android.alibaba.ip.runtime.IpChange;

public final class SetNewDataRunnable implements Runnable {
    // Hot-patch hook: when a patch is installed, calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;
    private final OrderListFragment fragment;

    private SetNewDataRunnable(OrderListFragment orderListFragment) {
        this.fragment = orderListFragment;
    }

    public static Runnable create(OrderListFragment orderListFragment) {
        IpChange ipChange = $ipChange;
        // The constructor is private, so create is the only way to get an instance. It returns a
        // new wrapper unless $ipChange is set, in which case the hook's Runnable is used.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new SetNewDataRunnable(orderListFragment) : (Runnable) ipChange.ipc$dispatch("c8999b00", new Object[]{orderListFragment});
    }

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            OrderListFragment._lambda$setNewData$1(this.fragment);
        } else {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
        }
    }
}
