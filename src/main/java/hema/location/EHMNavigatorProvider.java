package hema.location;

import android.content.Context;
import android.net.Uri;

import de.greenrobot.event.EventBus;

/**
 * Links of the pages after a payment (the pay success and pay result pages, with the order id,
 * the pay status and where the payment came from), and the notice that a payment finished.
 */
public final class EHMNavigatorProvider {
    static final String PAY_SUCCESS_URL = "https://web.shop.example/paysuccess";

    private EHMNavigatorProvider() {
    }

    public static String buildPaySuccessUrl(String bizOrderId, int payStatus, String from) {
        return Uri.parse(PAY_SUCCESS_URL).buildUpon().appendQueryParameter("bizOrderIds", bizOrderId)
                .appendQueryParameter("payStatus", String.valueOf(payStatus))
                .appendQueryParameter("from", from).build().toString();
    }

    /** The pay result page: the success page asked for the result of a payment still in doubt. */
    public static String buildPayResultUrl(String bizOrderId, int payStatus, String from) {
        return Uri.parse(buildPaySuccessUrl(bizOrderId, payStatus, from)).buildUpon()
                .appendQueryParameter("queryResult", "true").build().toString();
    }

    /**
     * Tells the order pages (in this process) that the order's payment finished: the EventBus
     * PayFinishedEvent they wait for, as the order list's own payment posts it (OrderPayHelper).
     */
    public static void onPayFinished(Context context, String bizOrderId, String source, String from, int payStatus) {
        EventBus.getDefault().post(new PayFinishedEvent(bizOrderId));
    }
}
