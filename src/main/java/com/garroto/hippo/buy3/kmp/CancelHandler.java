/*
 * Bridge handler that casts the held presenter to ActionTarget and asks CheckoutHelper to refresh
 * group tips, ignoring its arguments.
 */
package com.garroto.hippo.buy3.kmp;

import androidx.annotation.Nullable;

import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.hema_common_kmp.KmpBridgeHandler;

import hema.location.ActionTarget;
import hema.location.CheckoutHelper;

import java.util.List;

public class CancelHandler implements KmpBridgeHandler {
    private BuyTradePresenter presenter;
    public CancelHandler(BuyTradePresenter presenter) {
        this.presenter = presenter;
    }
    @Nullable
    @Override
    public Object handle(@Nullable List<?> list) {
        // Returns true on every path: a null presenter, a finished refresh, or any caught
        // exception, including a failed cast.
        try {
            if (presenter == null) {
                return true;
            }
            CheckoutHelper.refreshGroupTips((ActionTarget) presenter);
        } catch (Exception ignored) {
        }
        return true;
    }
}
