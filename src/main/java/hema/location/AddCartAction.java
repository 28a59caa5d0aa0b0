package hema.location;

/**
 * hm_add_cart_for_order_detail: puts the goods the card names into the cart again, as buying again
 * does, and opens the cart.
 */
public class AddCartAction extends BuyAgainAction {
    public AddCartAction() {
        super(null, 1, null);
    }
}
