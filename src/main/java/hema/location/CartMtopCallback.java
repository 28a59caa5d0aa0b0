/*
 * Wraps a caller's MtopCallback2 for one cart change request. Each answer, success or error, goes
 * first to the wrapped callback, with the stored requestType in place of the type the network
 * layer reports. It is then turned into one CartEvent, dispatched through the cart data manager.
 * The event's parameters are the request params as strings, plus itemId, idValue and batch, so
 * listeners can tell which item and which kind of request changed.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer to a change of the cart (0 add, 6 minus; batch for a batch add): the caller's
 * callback hears it first, then the cart's listeners are told of the change with the item and
 * the request's parameters.
 */
public class CartMtopCallback implements MtopCallback2 {
    private final boolean batch;
    private final int requestType;
    private final long itemId;
    private final String idValue;
    private final JSONObject params;
    private final MtopCallback2 callback;

    public CartMtopCallback(boolean batch, int requestType, long itemId, MtopCallback2 callback) {
        // The short form uses an empty idValue and no extra params.
        this(batch, requestType, itemId, "", null, callback);
    }

    public CartMtopCallback(boolean batch, int requestType, long itemId, String idValue, JSONObject params,
            MtopCallback2 callback) {
        this.batch = batch;
        this.requestType = requestType;
        this.itemId = itemId;
        this.idValue = idValue;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int type, MtopResponse response, Object requestContext, BaseOutDo result) {
        if (callback != null) {
            callback.onSuccess(requestType, response, requestContext, result);
        }
        // Runs after the caller's callback and even when there is none, so listeners hear every
        // answer.
        notifyChange(true);
    }

    @Override
    public void onError(boolean systemError, int type, MtopResponse response, Object requestContext) {
        if (callback != null) {
            callback.onError(systemError, requestType, response, requestContext);
        }
        notifyChange(false);
    }

    private void notifyChange(boolean success) {
        Map<String, String> eventParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each value becomes its string form; null values stay null.
                eventParams.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        // These are put after the params, so they replace any params entries of the same names.
        eventParams.put("itemId", String.valueOf(itemId));
        eventParams.put("idValue", idValue);
        eventParams.put("batch", String.valueOf(batch));
        // requestType 6 gives UPDATE and any other gives ADD; for example, a failed requestType 0
        // dispatches ADD with success false.
        CartEvent event = new CartEvent(requestType == 6 ? CartRequestStatus.UPDATE : CartRequestStatus.ADD, success,
                eventParams, null);
        com.garroto.hippo.cart2.data.CartDataManager.getInstance().dispatch(event);
    }
}
