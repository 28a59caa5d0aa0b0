package com.garroto.hippo.buycore.util;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/** The check before a created order is paid; the caller goes on with the result. */
public final class TradeCheckUtil {
    public interface CheckCallback {
        void onChecked(boolean success);
    }

    private TradeCheckUtil() {
    }

    /** Records who asked and hands the result on; nothing here stops a payment. */
    public static void check(CheckCallback callback, String from) {
        Map<String, String> args = new HashMap<>();
        args.put("from", from);
        UtTracker.commitEvent("Page_Checkout", "tradeCheck", 0L, args);
        if (callback != null) {
            callback.onChecked(true);
        }
    }
}
