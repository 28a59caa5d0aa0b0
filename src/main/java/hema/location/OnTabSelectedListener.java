package hema.location;

/**
 * Hears which favourites folder tab was chosen, by its name.
 */
public interface OnTabSelectedListener {
    void onTabSelected(String name);
}
