package hema.location;

import android.view.animation.Interpolator;

/**
 * Ease-out with a little overshoot: tension 0 is a plain deceleration, larger values overshoot the
 * end before settling.
 */
public class EaseInterpolator implements Interpolator {

    private final float tension;

    public EaseInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        float u = t - 1f;
        return u * u * ((tension + 1f) * u + tension) + 1f;
    }
}
