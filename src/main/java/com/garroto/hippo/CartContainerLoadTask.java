/*
 * Wraps a deferred call to CartContainerFragment.dispatchCheck as a Callable. create() captures
 * the fragment, an AtomicInteger and a JSON object, and call() passes all three to that static
 * method and returns its result. The counter is the caller's own instance rather than a copy, so
 * every task built with it shares the same count.
 */
package com.garroto.hippo;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public final class CartContainerLoadTask implements Callable {

    public static transient volatile IpChange $ipChange;

    private final CartContainerFragment fragment;

    private final JSONObject json;

    private final AtomicInteger counter;

    /**
     * Private so that instances are obtained only through create().
     */
    private CartContainerLoadTask(CartContainerFragment fragment, AtomicInteger counter, JSONObject json) {
        this.fragment = fragment;
        this.counter = counter;
        this.json = json;
    }

    public static Callable create(CartContainerFragment fragment, AtomicInteger counter, JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Callable) ipChange.ipc$dispatch("2b3d5d22", new Object[]{fragment, counter, json});
        }
        return new CartContainerLoadTask(fragment, counter, json);
    }

    /**
     * Computes a result, or throws an exception if unable to do so.
     *
     * @return computed result
     * @throws Exception if unable to compute a result
     */
    @Override
    public Object call() throws Exception {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("6d249ded", new Object[]{this});
        }

        // Whatever dispatchCheck returns or throws becomes this task's result or failure.
        return CartContainerFragment.dispatchCheck(fragment, counter, json);
    }

}
