package hema.location;

/** EventBus event: the order with this id leaves the current list (deleted, or moved to another tab). */
public class OrderDeleteEvent {
    private final String orderId;

    public OrderDeleteEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
