package hema.location;

/** Hears the makeup panel's content ask to close (DiscountPanelFragment → DiscountPanelFloatView). */
public interface DismissListener {
    void onDismiss();
}
