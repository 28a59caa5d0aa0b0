package hema.location;

import com.garroto.hippo.cart.CartEvent;

/** A bottom bar that follows the cart (e.g. how much more to add for free delivery). */
public interface CartAwareBar extends BottomBar {

    void onCartChanged(CartEvent event);
}
