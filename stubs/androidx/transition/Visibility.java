// Stand-in for androidx.transition.Visibility: a transition on views appearing and disappearing.
package androidx.transition;

public abstract class Visibility extends Transition {
    public static final int MODE_IN = 1;
    public static final int MODE_OUT = 2;

    Visibility(android.transition.Visibility platform) {
        super(platform);
    }
}
