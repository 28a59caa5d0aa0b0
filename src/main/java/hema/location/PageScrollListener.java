package hema.location;

/**
 * Hears of the home list's scrolling and pulling. Each method does nothing unless overridden.
 */
public abstract class PageScrollListener {
    /**
     * The title bar's collapse offset changed.
     */
    public void onOffsetChanged(int offset) {
    }

    public void onScrolled(int dx, int dy) {
    }

    /**
     * The pull-down offset of the list settled at offset.
     */
    public void onOffsetSettled(int offset) {
    }

    public void onIdle(int index) {
    }

    public void onIndexChanged(int index) {
    }

    public void onTopChanged(boolean atTop) {
    }
}
