package com.garroto.hippo.buy3.mtop;

import android.content.Context;

import com.garroto.hippo.buy3.BuyTradePresenter;

/** The checkout page's request helper: it keeps the context and the page its requests are for. */
public class MtopRequestHelper {
    private final Context context;
    private final BuyTradePresenter presenter;

    public MtopRequestHelper(Context context, BuyTradePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public Context getContext() {
        return context;
    }

    public BuyTradePresenter getPresenter() {
        return presenter;
    }
}
