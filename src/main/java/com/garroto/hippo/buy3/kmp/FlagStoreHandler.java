/*
 * Bridge handler that stores an expand flag in the presenter's expandStates map under a key taken
 * from the first argument, always returning true.
 */
package com.garroto.hippo.buy3.kmp;

import androidx.annotation.Nullable;

import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.hema_common_kmp.KmpBridgeHandler;

import java.util.List;

public class FlagStoreHandler implements KmpBridgeHandler {
    private final BuyTradePresenter presenter;

    public FlagStoreHandler(BuyTradePresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public Object handle(@Nullable List<?> list) {
        try {
            if (presenter != null && presenter.expandStates != null && list != null && list.size() >= 2) {
                String key = String.valueOf(list.get(0));
                Object raw = list.get(1);
                // Only the text "true" in any letter case parses to true; a null element becomes
                // "null" and anything else gives false, e.g. "TRUE" gives true and 1 gives false.
                boolean expand = Boolean.parseBoolean(String.valueOf(raw));
                presenter.expandStates.put(key, expand);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
