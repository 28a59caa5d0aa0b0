// Stand-in for androidx.transition.Slide: the framework Slide.
package androidx.transition;

public class Slide extends Visibility {
    public Slide() {
        super(new android.transition.Slide());
    }

    public Slide(int slideEdge) {
        super(new android.transition.Slide(slideEdge));
    }

    public int getSlideEdge() {
        return ((android.transition.Slide) platform).getSlideEdge();
    }
}
