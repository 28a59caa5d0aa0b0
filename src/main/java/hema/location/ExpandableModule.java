package hema.location;

/** A part of the detail page that holds resources (timers, players, requests) and frees them when the page goes. */
public interface ExpandableModule {
    void onDestroy();
}
