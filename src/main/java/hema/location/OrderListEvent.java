package hema.location;

import java.util.List;

/** EventBus event: reload one order (orderId) and/or several (orderIds) in the order list. */
public class OrderListEvent {
    private String orderId;
    private List<String> orderIds;

    public OrderListEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getOrderIds() {
        return orderIds;
    }
}
