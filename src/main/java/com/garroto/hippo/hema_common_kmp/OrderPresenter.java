package com.garroto.hippo.hema_common_kmp;

/**
 * An action of the order detail's plugin (OrderDetailBridgePlugin): one is made per event and runs
 * with the event's context (its arguments, the card's data and the page's handlers).
 */
public interface OrderPresenter {
    void handle(ActionContext context);
}
