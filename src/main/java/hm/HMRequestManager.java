package hm;

/** Cancels requests made through the app's request helpers. */
public class HMRequestManager {

    public static void cancel(HMRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
