/*
 * Slides a view vertically while fading it, either in or out, and reports the outcome through a
 * ResultCallback. Both methods read the view's measured height first and fail with
 * onFailure("height == 0") when it is zero, so they belong after layout. Each builds an
 * AnimationSet of a TranslateAnimation by that height plus an AlphaAnimation, runs it for 300 ms,
 * and sets visibility from the listener. slideUpIn shows the view when the animation starts;
 * slideDownOut hides it when the animation ends. On completion both call onSuccess(null), and
 * callback may be null.
 */
package hema.location;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.ResultCallback;

/**
 * 视图上下滑入滑出动画
 */

public class ViewSlideAnimations {
    public static transient volatile IpChange $ipChange;

    public static void slideUpIn(final View view, final ResultCallback<Void> callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("4909542f", new Object[]{view, callback});
            return;
        }
        // getMeasuredHeight is 0 before the first measure pass or for a zero-height view. In that
        // case the view is not touched and keeps whatever visibility it had.
        int height = view.getMeasuredHeight();
        if (height == 0) {
            if (callback != null) {
                callback.onFailure("height == 0");
            }
            return;
        }
        // Passing true makes the set's interpolator apply to both child animations.
        AnimationSet animationSet = new AnimationSet(true);
        int height2 = height;
        // Translation values are pixel offsets: for a 200 px view, the offset runs from 200 down
        // to 0 while alpha runs from 0 to 1.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, height2, 0.0f);
        animationSet.addAnimation(animation);
        Animation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animationSet.addAnimation(animation2);
        // The accelerate curve makes the entry start slowly and finish fast.
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onAnimationEnd(Animation animation) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("724c33d", new Object[]{this, animation});
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("8f2883e7", new Object[]{this, animation});
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("f2d146c4", new Object[]{this, animation});
                } else {
                    // The view is made visible only when the first frame starts, so it does not
                    // flash at full opacity before the fade begins.
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        // Replaces any animation still running on the view before the new set starts.
        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    public static void slideDownOut(final View view, final ResultCallback<Void> callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8c9471f0", new Object[]{view, callback});
            return;
        }
        int height = view.getMeasuredHeight();
        if (height == 0) {
            if (callback != null) {
                callback.onFailure("height == 0");
            }
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        int height2 = height;
        // Moves from rest down by the full height while fading from 1 to 0; for a 200 px view, the
        // offset runs from 0 to 200.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height2);
        animationSet.addAnimation(animation);
        Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(animation2);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onAnimationEnd(Animation animation) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("724c33d", new Object[]{this, animation});
                    return;
                }
                // The set does not fill after, so without this the view would draw back at rest
                // once the animation ends. INVISIBLE rather than GONE keeps its space in the
                // layout.
                view.setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("8f2883e7", new Object[]{this, animation});
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("f2d146c4", new Object[]{this, animation});
                }
            }
        });
        view.clearAnimation();
        view.startAnimation(animationSet);
    }
}
