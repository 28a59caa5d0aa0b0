package hema.location;

/** Told when a bottom bar is taken away, and why. */
public interface BarDismissListener {

    void onDismiss(String reason);
}
