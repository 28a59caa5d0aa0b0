package hema.location;

/**
 * HMCallStationPhone of the order detail: dials the pick-up station's number (phone).
 */
public class CallStationPhoneAction extends CallDelivererAction {
    public CallStationPhoneAction(String orderId) {
        super(orderId);
    }
}
