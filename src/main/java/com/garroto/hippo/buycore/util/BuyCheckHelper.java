package com.garroto.hippo.buycore.util;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/** The check before an order is created; the caller goes on with the result. */
public final class BuyCheckHelper {
    public interface Callback {
        void onResult(boolean passed);
    }

    private BuyCheckHelper() {
    }

    /** Records who asked and hands the result on; nothing here stops an order. */
    public static void check(Callback callback, String from) {
        Map<String, String> args = new HashMap<>();
        args.put("from", from);
        UtTracker.commitEvent("Page_Checkout", "buyCheck", 0L, args);
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
