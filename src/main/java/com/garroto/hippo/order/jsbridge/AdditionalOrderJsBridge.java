package com.garroto.hippo.order.jsbridge;

/**
 * What the web pages learn of the add-on order: the outcome of the last start (its add type and
 * whether it started); cleared when the add-on order ends.
 */
public final class AdditionalOrderJsBridge {
    private static Integer lastAddType;
    private static Boolean lastStarted;

    private AdditionalOrderJsBridge() {
    }

    public static void onAdditionalOrderStart(int addType, Boolean started) {
        lastAddType = addType;
        lastStarted = started;
    }

    public static void clear() {
        lastAddType = null;
        lastStarted = null;
    }
}
