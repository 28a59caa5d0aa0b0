package com.garroto.hippo.bizcomponent.oftenbuy.fragment;

import android.content.Context;

import com.garroto.hippo.bizcomponent.oftenbuy.EditAddressPresenter;

/**
 * The "bought most" tab of the often-bought page. No often-bought service is reachable here, so
 * its list stays empty; it keeps the shop keyword and host it is given.
 */
public class OftenBuyMaxBuyFragment extends OftenBuyChildFragment {
    private String searchKeyword;
    private EditAddressPresenter user;

    public static OftenBuyMaxBuyFragment newInstance() {
        return new OftenBuyMaxBuyFragment();
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setUser(EditAddressPresenter user) {
        this.user = user;
    }

    public void bindContext(Context context, boolean dataChangedShouldScroll) {
    }

    @Override
    public void loadData() {
    }
}
