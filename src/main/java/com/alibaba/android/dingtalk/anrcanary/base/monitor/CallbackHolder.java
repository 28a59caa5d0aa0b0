/*
 * Holds one static ListenerDispatcher and offers a call that hands it a listener whose onEvent
 * does nothing.
 */
package com.alibaba.android.dingtalk.anrcanary.base.monitor;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerDispatcher;

public class CallbackHolder {

    private static final ListenerDispatcher<Object> callbacks = new ListenerDispatcher<>();

    public static void registerNoopCallback(final long innerAnr, final long outBgAnr) {
        callbacks.dispatch(new ListenerDispatcher.Listener<Object>() {
            @Override
            public void onEvent(Object o) {
            }
        });
    }
}
