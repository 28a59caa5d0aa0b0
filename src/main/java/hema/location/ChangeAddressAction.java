package hema.location;

/**
 * HMChangeAddress of the order detail: the same delivery change page as HMChangeTime.
 */
public class ChangeAddressAction extends ChangeTimeAction {
    public ChangeAddressAction(String orderId) {
        super(orderId);
    }
}
