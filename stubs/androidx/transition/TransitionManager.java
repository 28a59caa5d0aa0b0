// Stand-in for androidx.transition.TransitionManager: hands on to the framework TransitionManager.
package androidx.transition;

import android.view.ViewGroup;

public class TransitionManager {
    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot,
                transition == null ? null : transition.platform);
    }

    public static void endTransitions(ViewGroup sceneRoot) {
        android.transition.TransitionManager.endTransitions(sceneRoot);
    }
}
