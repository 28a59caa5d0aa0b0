// Stand-in for androidx.transition.TransitionSet: the framework TransitionSet over the wrapped transitions.
package androidx.transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionSet extends Transition {
    public static final int ORDERING_TOGETHER = 0;
    public static final int ORDERING_SEQUENTIAL = 1;

    private List<Transition> transitions = new ArrayList<>();

    public TransitionSet() {
        super(new android.transition.TransitionSet());
    }

    private android.transition.TransitionSet set() {
        return (android.transition.TransitionSet) platform;
    }

    public TransitionSet setOrdering(int ordering) {
        set().setOrdering(ordering);
        return this;
    }

    public TransitionSet addTransition(Transition transition) {
        transitions.add(transition);
        set().addTransition(transition.platform);
        return this;
    }

    public int getTransitionCount() {
        return transitions.size();
    }

    public Transition getTransitionAt(int index) {
        return index < 0 || index >= transitions.size() ? null : transitions.get(index);
    }

    @Override
    public TransitionSet clone() {
        TransitionSet copy = (TransitionSet) super.clone();
        copy.transitions = new ArrayList<>();
        android.transition.TransitionSet platformCopy = copy.set();
        for (int i = 0; i < transitions.size(); i++) {
            Transition child = transitions.get(i).clone();
            child.platform = platformCopy.getTransitionAt(i);
            copy.transitions.add(child);
        }
        return copy;
    }
}
