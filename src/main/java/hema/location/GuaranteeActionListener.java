package hema.location;

/** Tap on a guaranteed goods row of the platform service dialog, with the row's click event fields. */
public interface GuaranteeActionListener {
    void onAction(String statusCode, String storeId, String serviceId, String linkUrl, String outOrderId, String linkType);
}
