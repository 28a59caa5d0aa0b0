package hema.location;

/** A detail page holder that belongs to the page's bottom tab bar (the footer). */
public interface TabProvider {
}
