package hema.location;

/** What the mini detail page tells a card's delegate around an add to cart. */
public interface MiniDetailAdapterContract {

    interface Listener {
        /** A request for this card is on its way: taps are ignored until it ends. */
        void disableInteraction();

        /** The item is in the cart: the card shows what goes with it. */
        void onVisible();

        /** The request failed: taps work again. */
        void enableInteraction();
    }
}
