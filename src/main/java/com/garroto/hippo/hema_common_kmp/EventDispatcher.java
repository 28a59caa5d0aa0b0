package com.garroto.hippo.hema_common_kmp;

import com.android.alibaba.ip.runtime.IpChange;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton that hands API requests to MtopRequestManager.send.
 */
public final class EventDispatcher {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final EventDispatcher instance = new EventDispatcher();

    private EventDispatcher() {
    }

    /**
     * Uses the send overload without a callback, so no result comes back to the caller.
     */
    public final void post(@NotNull ApiRequest request) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopRequestManager.sendRequest(request, new ApiCallback() {
            });
        } else {
            ipChange.ipc$dispatch("4fe2f3ab", new Object[]{this, request});
        }
    }

    /**
     * Same request path, with the callback passed along to receive the outcome.
     */
    public final void dispatch(@NotNull ApiRequest request, @NotNull ApiCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopRequestManager.sendRequest(request, callback);
        } else {
            ipChange.ipc$dispatch("2f7c7c4f", new Object[]{this, request, callback});
        }
    }
}
