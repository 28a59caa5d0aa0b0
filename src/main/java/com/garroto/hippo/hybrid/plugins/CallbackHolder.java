/*
 * Wraps a WindVane callback context as a HybridCallback; the context is stored at construction and
 * never reassigned here.
 */
package com.garroto.hippo.hybrid.plugins;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.garroto.hippo.hybrid.HybridCallback;

public class CallbackHolder implements HybridCallback {

    private WVCallBackContext callback;

    public CallbackHolder(WVCallBackContext callback) {
        this.callback = callback;
    }
}
