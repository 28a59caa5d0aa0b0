package com.garroto.hippo.additionalorder;

import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderManager;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderState;

/**
 * The add-on order's state on the app side: its order (kept in AdditionOrderState) and its copy
 * saved for the next start (kept by AdditionOrderManager).
 */
public class AdditionalOrderStateHolder {
    private static AdditionalOrderStateHolder instance = new AdditionalOrderStateHolder();

    public static AdditionalOrderStateHolder getInstance() {
        return instance;
    }

    /** A fresh holder for the next add-on order. */
    public static void resetState() {
        instance = new AdditionalOrderStateHolder();
    }

    public void clearOrderState() {
        AdditionOrderState.INSTANCE.setContext(null);
        AdditionOrderState.INSTANCE.setCheckResult(null);
    }

    public void clearCacheState() {
        AdditionOrderManager.INSTANCE.clearLocalData();
    }
}
