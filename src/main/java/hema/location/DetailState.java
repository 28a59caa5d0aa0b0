package hema.location;

/** Whether a section of the detail page is there (a top-bar tab shows for it) or not (NONE). */
public enum DetailState {
    NONE,
    SHOW
}
