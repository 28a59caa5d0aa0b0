package com.garroto.hippo.hema_order_kmp.additionorder;

/** The outcome of an add-on order step (quitting it: the state it ended in). */
public interface ResultCallback<T> {
    void onResult(T result);
}
