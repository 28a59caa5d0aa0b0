package hema.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** The popups' animations: one popup handing over to the next, and a popup fading in. */
public final class PopAnimUtils {

    private static final long DURATION = 250L;

    private PopAnimUtils() {
    }

    /** Fades dismissView out while showView fades in; then runs onEnd. */
    public static void transition(View dismissView, View showView, Runnable onEnd) {
        showView.setAlpha(0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(dismissView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(showView, "alpha", 0f, 1f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        set.start();
    }

    public static void show(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(DURATION);
        animator.start();
    }
}
