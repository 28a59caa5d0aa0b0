package hema.location;

/** A search screen's request to its host: type 0 edits the word on the input screen, any other shows its results. */
public interface SearchListener {
    void onSearch(int type, String word);
}
