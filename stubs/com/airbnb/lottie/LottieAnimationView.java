// Stand-in for com.airbnb.lottie.LottieAnimationView (the served lottie AAR's view reads its own R.styleable,
// which an AAR's classes.jar does not hold, and would load animations from outside hosts): an ImageView that
// keeps the animation's address and runs its progress from the minimum to the maximum on playAnimation,
// telling the animator listeners, without drawing the animation.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class LottieAnimationView extends AppCompatImageView {
    private static final long DURATION_MS = 1000;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private String animationUrl;
    private float minProgress = 0f;
    private float maxProgress = 1f;
    private float progress;
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> progress = (float) a.getAnimatedValue());
    }

    public void setAnimationFromUrl(String url) {
        animationUrl = url;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void setMinAndMaxProgress(float min, float max) {
        minProgress = min;
        maxProgress = max;
        progress = Math.max(min, Math.min(max, progress));
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(minProgress, Math.min(maxProgress, progress));
    }

    public float getProgress() {
        return progress;
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public void playAnimation() {
        animator.setFloatValues(minProgress, maxProgress);
        animator.setDuration((long) (DURATION_MS * Math.abs(maxProgress - minProgress) / Math.max(0.01f, Math.abs(speed))));
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }
}
