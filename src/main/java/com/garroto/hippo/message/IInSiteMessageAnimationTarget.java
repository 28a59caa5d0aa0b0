package com.garroto.hippo.message;

import android.graphics.Rect;

/**
 * A page an in-site message can fly into when it is dismissed (the cart tab, for a message about
 * the cart): whether it has a target for the message, and the target's rect on screen once ready.
 */
public interface IInSiteMessageAnimationTarget {

    /** How the message was dismissed. */
    enum DismissAction {
        CLICK,
        SWIPE,
        AUTO_DISMISS
    }

    /** Told the target's rect on screen, or null when there is none. */
    interface AnimationTargetCallback {
        void onTargetReady(Rect rect);
    }

    boolean hasAnimationTarget(org.json.JSONObject gifConfig);

    void requestAnimationTarget(org.json.JSONObject gifConfig, DismissAction dismissAction, AnimationTargetCallback callback);
}
