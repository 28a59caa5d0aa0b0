package com.garroto.hippo.order.manager;

/**
 * Knows which order or pay page was opened last (its page name and order id), for the pay
 * result to go back to.
 */
public final class OrderManager {
    private static String lastPageName;
    private static String lastOrderId;

    private OrderManager() {
    }

    public static void onPageCreate(String orderId, String pageName) {
        lastOrderId = orderId;
        lastPageName = pageName;
    }
}
