/*
 * Turns a boolean array and a downstream callback into an AnimationTargetCallback. onTargetReady
 * passes both, with the reported rectangle, to CartContainerFragment.notifyTargetReady.
 */
package com.garroto.hippo;

import android.graphics.Rect;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.message.IInSiteMessageAnimationTarget;

public final class CartContainerTargetReadyListener implements IInSiteMessageAnimationTarget.AnimationTargetCallback {

    public static transient volatile IpChange $ipChange;

    /**
     * The caller's array itself is held, not a copy, so flag changes made on either side are seen
     * by both.
     */
    private final boolean[] flags;

    private final IInSiteMessageAnimationTarget.AnimationTargetCallback callback;

    private CartContainerTargetReadyListener(boolean[] flags, IInSiteMessageAnimationTarget.AnimationTargetCallback callback) {
        this.flags = flags;
        this.callback = callback;
    }

    public static IInSiteMessageAnimationTarget.AnimationTargetCallback create(boolean[] flags, IInSiteMessageAnimationTarget.AnimationTargetCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IInSiteMessageAnimationTarget.AnimationTargetCallback) ipChange.ipc$dispatch("d88ad8ef", new Object[]{flags, callback});
        }

        return new CartContainerTargetReadyListener(flags, callback);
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

        // All handling of the rect lives in the static helper. This class adds no state beyond the
        // captured pair.
        CartContainerFragment.notifyTargetReady(flags, callback, rect);
    }
}
