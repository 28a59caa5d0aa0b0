// Stand-in for androidx.transition.Transition: wraps the framework android.transition.Transition that does
// the work, and tells its own listeners as the framework one runs.
package androidx.transition;

import android.animation.TimeInterpolator;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public abstract class Transition implements Cloneable {
    android.transition.Transition platform;
    private List<TransitionListener> listeners = new ArrayList<>();
    private android.transition.Transition.TransitionListener bridge = newBridge();

    /** The framework transition this one hands on to (for a caller that takes a framework Transition). */
    public android.transition.Transition toPlatform() {
        return platform;
    }

    Transition(android.transition.Transition platform) {
        this.platform = platform;
        platform.addListener(bridge);
    }

    private android.transition.Transition.TransitionListener newBridge() {
        return new android.transition.Transition.TransitionListener() {
            @Override
            public void onTransitionStart(android.transition.Transition t) {
                for (TransitionListener l : new ArrayList<>(listeners)) l.onTransitionStart(Transition.this);
            }

            @Override
            public void onTransitionEnd(android.transition.Transition t) {
                for (TransitionListener l : new ArrayList<>(listeners)) l.onTransitionEnd(Transition.this);
            }

            @Override
            public void onTransitionCancel(android.transition.Transition t) {
                for (TransitionListener l : new ArrayList<>(listeners)) l.onTransitionCancel(Transition.this);
            }

            @Override
            public void onTransitionPause(android.transition.Transition t) {
                for (TransitionListener l : new ArrayList<>(listeners)) l.onTransitionPause(Transition.this);
            }

            @Override
            public void onTransitionResume(android.transition.Transition t) {
                for (TransitionListener l : new ArrayList<>(listeners)) l.onTransitionResume(Transition.this);
            }
        };
    }

    public Transition setDuration(long duration) {
        platform.setDuration(duration);
        return this;
    }

    public long getDuration() {
        return platform.getDuration();
    }

    public Transition setStartDelay(long startDelay) {
        platform.setStartDelay(startDelay);
        return this;
    }

    public long getStartDelay() {
        return platform.getStartDelay();
    }

    public Transition setInterpolator(TimeInterpolator interpolator) {
        platform.setInterpolator(interpolator);
        return this;
    }

    public Transition addTarget(View target) {
        platform.addTarget(target);
        return this;
    }

    public Transition removeTarget(View target) {
        platform.removeTarget(target);
        return this;
    }

    public Transition addListener(TransitionListener listener) {
        listeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public Transition clone() {
        try {
            Transition copy = (Transition) super.clone();
            platform.removeListener(bridge);
            copy.platform = platform.clone();
            platform.addListener(bridge);
            copy.listeners = new ArrayList<>(listeners);
            copy.bridge = copy.newBridge();
            copy.platform.addListener(copy.bridge);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + " " + platform;
    }

    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);

        void onTransitionCancel(Transition transition);

        void onTransitionPause(Transition transition);

        void onTransitionResume(Transition transition);
    }
}
