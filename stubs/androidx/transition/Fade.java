// Stand-in for androidx.transition.Fade: the framework Fade.
package androidx.transition;

public class Fade extends Visibility {
    public static final int IN = MODE_IN;
    public static final int OUT = MODE_OUT;

    public Fade() {
        super(new android.transition.Fade());
    }

    public Fade(int fadingMode) {
        super(new android.transition.Fade(fadingMode));
    }
}
