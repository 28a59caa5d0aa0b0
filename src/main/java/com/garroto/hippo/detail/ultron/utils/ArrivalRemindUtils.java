package com.garroto.hippo.detail.ultron.utils;

import com.garroto.hippo.detail.ultron.UltronContext;

import hema.location.DetailData;

/**
 * After a footer add to cart of an item that is not in stock yet (future stock, or one the user can
 * be reminded of), the page reloads so the footer shows the item's new cart and remind state.
 */
public class ArrivalRemindUtils {
    public static void handleAddCartResult(UltronContext context, DetailData data, boolean success, boolean silent) {
        if (!success || context == null || data == null) {
            return;
        }
        if (data.isFutureStock || data.canRemind) {
            context.resetRefresh();
        }
    }
}
