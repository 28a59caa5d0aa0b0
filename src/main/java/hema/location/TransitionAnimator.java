/*
 * Cross-fades two views over 300 ms. One AnimatorSet runs the outgoing view's alpha from its
 * current value down to 0 and the incoming view's alpha from 0 up to 1 at the same time, then
 * reports to the listener.
 */
package hema.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Fades one view out while another fades in, then tells the listener. */
public final class TransitionAnimator {

    private TransitionAnimator() {
    }

    public static void play(View from, View to, AnimatorListenerAdapter listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(from, View.ALPHA, from.getAlpha(), 0f),
                ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f));
        set.setDuration(300);
        set.addListener(listener);
        set.start();
    }
}
