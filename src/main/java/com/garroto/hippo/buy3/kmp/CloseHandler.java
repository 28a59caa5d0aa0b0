/*
 * Bridge handler that passes the held presenter to CheckoutHelper.notifyTradeChanged and ignores
 * its arguments.
 */
package com.garroto.hippo.buy3.kmp;

import androidx.annotation.Nullable;

import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.hema_common_kmp.KmpBridgeHandler;

import hema.location.CheckoutHelper;

import java.util.List;

public class CloseHandler implements KmpBridgeHandler {
    private BuyTradePresenter presenter;
    public CloseHandler(BuyTradePresenter presenter) {
        this.presenter = presenter;
    }
    @Nullable
    @Override
    public Object handle(@Nullable List<?> list) {
        // The result is true in every case, whether the presenter is null, the call succeeds or it
        // throws.
        try {
            if (presenter == null) {
                return true;
            }
            CheckoutHelper.notifyTradeChanged(presenter);
        } catch (Exception ignored) {
        }
        return true;
    }
}
