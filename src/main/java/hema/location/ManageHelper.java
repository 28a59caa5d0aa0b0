package hema.location;

import com.garroto.hippo.cart2.CartManager;

/** The cart's manage mode (batch check, favourite and delete) on or off. */
public class ManageHelper {
    private final CartManager manager;
    private boolean managing;

    public ManageHelper(CartManager manager) {
        this.manager = manager;
    }

    public boolean isManaging() {
        return managing;
    }

    public void setManaging(boolean managing) {
        this.managing = managing;
    }

    public void toggle() {
        managing = !managing;
    }
}
