package hema.location;

/**
 * Sample of a pointer index with its x and y position
 *
 */
public class ScrollSample {

    private final int pointerIndex;
    private final float positionX;
    private final float positionY;

    /**
     * All fields are final and set only here.
     */
    public ScrollSample(int pointerIndex, float positionX, float positionY) {
        this.pointerIndex = pointerIndex;
        this.positionX = positionX;
        this.positionY = positionY;
    }
}
