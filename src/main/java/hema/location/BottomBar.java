package hema.location;

/**
 * A bar floating at the bottom of a page (growth bottom bars): its view, taking it away, and who
 * hears that it went.
 */
public interface BottomBar {

    android.view.View getView();

    /** Takes the bar away; reason says why (replaced, duplicate, the user closed it...). */
    void dismiss(String reason);

    void setDismissListener(BarDismissListener listener);
}
