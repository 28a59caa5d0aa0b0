package hema.location;

/** An order list page that a row (an exception filter, a status row) can ask to load its orders again. */
public interface OrderActionListener {
    void onRefresh();
}
