/*
 * Adapts a Cart2Fragment and a downstream callback into an AnimationTargetCallback. create()
 * captures both, and onTargetReady passes them, together with the reported rectangle, to
 * Cart2Fragment.notifyTargetReady. The class holds no other state, so every call forwards the same
 * pair captured at creation.
 */
package com.garroto.hippo;

import android.graphics.Rect;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.message.IInSiteMessageAnimationTarget;

public final class Cart2TargetReadyListener implements IInSiteMessageAnimationTarget.AnimationTargetCallback {

    public static transient volatile IpChange $ipChange;

    private final Cart2Fragment fragment;

    private final IInSiteMessageAnimationTarget.AnimationTargetCallback callback;

    /**
     * Private so that instances are obtained only through create().
     */
    private Cart2TargetReadyListener(Cart2Fragment fragment, IInSiteMessageAnimationTarget.AnimationTargetCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public static IInSiteMessageAnimationTarget.AnimationTargetCallback create(Cart2Fragment fragment,
                                                                               IInSiteMessageAnimationTarget.AnimationTargetCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IInSiteMessageAnimationTarget.AnimationTargetCallback) ipChange.ipc$dispatch("fa51f95c", new Object[]{fragment, callback});
        }

        return new Cart2TargetReadyListener(fragment, callback);
    }

    /**
     * target is ready
     */
    @Override
    public void onTargetReady(Rect rect) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("51c7cb1f", new Object[]{this, rect});
            return;
        }

        // Passes the captured fragment and callback along with the rect. The static helper decides
        // what to do with them.
        Cart2Fragment.notifyTargetReady(fragment, callback, rect);
    }
}
