/*
 * Hands one read request's answer on to an optional caller callback. It replaces the type the
 * network layer reports with the requestType given at construction; with no callback the answer
 * goes nowhere.
 */
package hema.location;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer to one of the cart's reads (1 list, 3 confirm, 4 price) handed on to the caller's
 * callback, if any.
 */
public class CartResultCallback implements MtopCallback2 {
    private final int requestType;
    private final long itemId;
    private final MtopCallback2 callback;

    public CartResultCallback(int requestType, long itemId, MtopCallback2 callback) {
        this.requestType = requestType;
        this.itemId = itemId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int type, MtopResponse response, Object requestContext, BaseOutDo result) {
        if (callback != null) {
            // Passes requestType rather than type, so the caller sees the request kind it made.
            callback.onSuccess(requestType, response, requestContext, result);
        }
    }

    @Override
    public void onError(boolean systemError, int type, MtopResponse response, Object requestContext) {
        if (callback != null) {
            callback.onError(systemError, requestType, response, requestContext);
        }
    }
}
