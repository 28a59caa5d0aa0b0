package hema.location;

/**
 * Hears that a favourites folder was made, with its name and the id the server gave it.
 */
public interface OnFolderCreatedListener {
    void onFolderCreated(String name, String identifier);
}
