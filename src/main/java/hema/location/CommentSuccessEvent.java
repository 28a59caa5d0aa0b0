/*
 * The constructor stores the three values and the getters return them as given, with no checks, so
 * any of them may be null.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.order.model.RateType;

/** EventBus event: an order was rated; carries its reloaded data and its rating state. */
public class CommentSuccessEvent {
    /**
     * This is the object the sender passed, not a copy, so a change to it shows through to every
     * subscriber.
     */
    private final JSONObject orderData;
    private final String orderId;
    private final RateType commentStatus;

    public CommentSuccessEvent(JSONObject orderData, String orderId, RateType commentStatus) {
        this.orderData = orderData;
        this.orderId = orderId;
        this.commentStatus = commentStatus;
    }

    public JSONObject getOrderData() {
        return orderData;
    }

    public String getOrderId() {
        return orderId;
    }

    public RateType getCommentStatus() {
        return commentStatus;
    }
}
