/*
 * startFly clears any earlier flight, places a new ImageView over the tile's spot in contentView,
 * then animates its position and scale together onto the target for 600 ms. The view is removed
 * when the animation ends, whether it finished or was cancelled, so at most one flight is shown.
 * The listener hears onFlyStart, then either onFlyEnd or onFlyCancel.
 */
package hema.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Flies a copy of a list tile into a target view (the title bar's corner): a view the size of the
 * tile is placed over the content and shrinks while it moves onto the target.
 */
public class FlyAnimationView {
    private static final long DURATION = 600L;

    private final Activity activity;
    private final ViewGroup contentView;
    private ImageView flyingView;
    private AnimatorSet animator;

    public FlyAnimationView(Activity activity, ViewGroup contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    public boolean isShowing() {
        return flyingView != null;
    }

    public void startFly(View fromView, View targetView, String imageUrl, final FlyAnimationListener listener) {
        // A new flight first cancels the running one, whose listener then hears onFlyCancel.
        dismiss();
        int[] content = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        // Window coordinates minus the content view's give positions inside contentView: a tile at
        // (300, 500) with the content at (0, 80) starts at X 300, Y 420.
        contentView.getLocationInWindow(content);
        fromView.getLocationInWindow(from);
        targetView.getLocationInWindow(to);

        flyingView = new ImageView(activity);
        if (imageUrl != null) {
            ImageLoader2.load(imageUrl, flyingView, true);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromView.getWidth(), fromView.getHeight());
        contentView.addView(flyingView, params);
        flyingView.setX(from[0] - content[0]);
        flyingView.setY(from[1] - content[1]);

        // Target size over tile size: a 200 px tile flying onto a 40 px target scales to 0.2; a
        // zero-sized tile keeps scale 1 instead of dividing by zero.
        float scaleX = fromView.getWidth() == 0 ? 1f : targetView.getWidth() / (float) fromView.getWidth();
        float scaleY = fromView.getHeight() == 0 ? 1f : targetView.getHeight() / (float) fromView.getHeight();
        animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(flyingView, View.X, to[0] - content[0]),
                ObjectAnimator.ofFloat(flyingView, View.Y, to[1] - content[1]),
                ObjectAnimator.ofFloat(flyingView, View.SCALE_X, scaleX),
                ObjectAnimator.ofFloat(flyingView, View.SCALE_Y, scaleY));
        // A top-left pivot makes the view shrink toward its X/Y corner, which lands on the
        // target's corner; around the default centre pivot the shrunken view would end off the
        // target.
        flyingView.setPivotX(0);
        flyingView.setPivotY(0);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so this per-flight flag keeps
            // a cancelled flight from also reporting onFlyEnd.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                listener.onFlyCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeFlyingView();
                if (!cancelled) {
                    listener.onFlyEnd();
                }
            }
        });
        listener.onFlyStart();
        animator.start();
    }

    /**
     * Stops a flight in progress; its listener hears onFlyCancel.
     */
    public void dismiss() {
        if (animator != null) {
            // The field is cleared before cancel, so the set's cancel callbacks run with no
            // animator recorded.
            AnimatorSet running = animator;
            animator = null;
            running.cancel();
        }
        // Also runs when no animator is held, removing a view left without one.
        removeFlyingView();
    }

    private void removeFlyingView() {
        if (flyingView != null) {
            contentView.removeView(flyingView);
            flyingView = null;
        }
    }

    public interface FlyAnimationListener {
        void onFlyStart();

        void onFlyEnd();

        void onFlyCancel();
    }
}
