package hema.location;

/**
 * Hears the home list's scrolling, pulling and paging.
 */
public interface ScrollListener {
    void onScrolled(int dx, int dy);

    /**
     * The user pulled the list far enough to reload it.
     */
    void onRefreshRequested();

    void onPullCancel();

    void onOffsetChanged(int offset);

    void onIdle(int index);

    void onIndexChanged(int index);

    void onHeightChanged(int height);

    void onTopChanged(boolean atTop);
}
