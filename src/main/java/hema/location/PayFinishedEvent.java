package hema.location;

/** EventBus event: a payment of this order id (or comma-joined ids) has finished. */
public class PayFinishedEvent {
    private final String orderId;

    public PayFinishedEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
