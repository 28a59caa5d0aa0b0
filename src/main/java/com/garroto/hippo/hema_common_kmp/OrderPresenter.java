package com.garroto.hippo.hema_common_kmp;

/**
 * An event handler of a shared (KMP) page. The order detail's plugin (OrderDetailBridgePlugin)
 * makes one per event and runs it with the event's context (its arguments, the card's data and the
 * page's handlers); a component handler of the checkout's shared components is bound to its model
 * and runs with the component the event came from.
 */
public interface OrderPresenter {
    default void handle(ActionContext context) {
    }

    default void bind(ItemSource model) {
    }

    default void handle(ComponentNode node) {
    }
}
