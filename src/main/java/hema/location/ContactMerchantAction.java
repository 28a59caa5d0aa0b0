package hema.location;

/**
 * HMContactMerchant of the order detail: dials the merchant's number (phone).
 */
public class ContactMerchantAction extends CallDelivererAction {
    public ContactMerchantAction(String orderId) {
        super(orderId);
    }
}
