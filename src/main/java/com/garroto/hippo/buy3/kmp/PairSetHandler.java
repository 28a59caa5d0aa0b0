/*
 * Bridge handler that shows a tip through the presenter's activity, using the first argument as
 * key and the second as text, and returns true in every case.
 */
package com.garroto.hippo.buy3.kmp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.hema_common_kmp.KmpBridgeHandler;

import hema.location.ActionCallback;

import java.util.List;

public class PairSetHandler implements KmpBridgeHandler {
    private BuyTradePresenter presenter;
    public PairSetHandler(BuyTradePresenter presenter){
        this.presenter = presenter;
    }
    @Nullable
    @Override
    public Object handle(@Nullable List<?> list) {
        try {
            if (presenter == null || list == null || list.size() < 2) return true;
            String key = String.valueOf(list.get(0));
            String text = String.valueOf(list.get(1));
            // A null element becomes the string "null" through String.valueOf, so only empty
            // strings are filtered out here; the tip is shown only when the activity is non-null.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(text)) {
                ActionCallback callback = presenter.activity;
                if (callback != null){
                    callback.showTips(key, text);
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
