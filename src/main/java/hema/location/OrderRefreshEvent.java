package hema.location;

import com.alibaba.fastjson.JSONObject;

/** EventBus event: fresh data of one order, to replace its card in the lists that show it. */
public class OrderRefreshEvent {
    private final JSONObject orderData;
    private final String orderId;

    public OrderRefreshEvent(JSONObject orderData, String orderId) {
        this.orderData = orderData;
        this.orderId = orderId;
    }

    public JSONObject getOrderData() {
        return orderData;
    }

    public String getOrderId() {
        return orderId;
    }
}
