package com.garroto.hippo.util;

import hema.location.CartActionParams;
import hema.location.DataManager2;

/** Hands a freshly parsed Ultron data context to a page's data manager. */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static void processContext(DataManager2 dataManager, CartActionParams context) {
        if (dataManager != null && context != null) {
            dataManager.setDataContext(context);
        }
    }
}
