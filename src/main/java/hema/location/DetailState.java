package hema.location;

/** Whether a section of the detail page is there (a top-bar tab shows for it) or not (NONE). */
public final class DetailState {
    public static final int NONE = 0;
    public static final int SHOW = 1;

    private DetailState() {
    }
}
