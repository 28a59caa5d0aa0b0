/*
 * Rewrites the checkout's order parameters in the activity's intent for new shop and location ids.
 * It mirrors them into the presenter's build requester when there is one, and then asks the page
 * to reload.
 */
package com.garroto.hippo.confirm;

import android.app.Activity;
import android.content.Intent;

import com.garroto.hippo.buy3.BuyTradePresenter;

import hema.location.ActionCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reloads the checkout for another address: the order build is asked again for the shops and
 * locations that serve the new address.
 */
public final class ConfirmPageHelper {
    private ConfirmPageHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void reloadByAddress(ActionCallback callback, BuyTradePresenter presenter, String shopIds, String locationIds) {
        Activity activity = callback == null ? null : callback.getActivity();
        if (activity == null || presenter == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Map<String, String> params = new HashMap<>();
        Serializable old = intent.getSerializableExtra("buildOrderParams");
        if (old instanceof Map) {
            // Earlier parameters are kept and only the two ids are replaced. For example, old
            // {shopId=1, x=y} with shops "2,3" and no locations gives {shopId=2,3, x=y,
            // locationIds=""}.
            params.putAll((Map<String, String>) old);
        }
        params.put("shopId", shopIds == null ? "" : shopIds);
        params.put("locationIds", locationIds == null ? "" : locationIds);
        intent.putExtra("buildOrderParams", new HashMap<>(params));
        intent.putExtra("shopId", shopIds);
        // The same merged map is applied to the build requester only when the presenter has a data
        // manager that has a requester; otherwise only the intent carries the new values.
        if (presenter.getDataManager() != null && presenter.getDataManager().getBuildRequester() != null) {
            presenter.getDataManager().getBuildRequester().getRequest().f().putAll(params);
        }
        // Called last, after the intent and the requester hold the new ids.
        callback.reloadPage();
    }
}
