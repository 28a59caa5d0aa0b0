package com.garroto.hippo.bizcomponent.oftenbuy.fragment;

/** The favourites tab of the often-bought page (its list stays empty: no favourites service here). */
public class OftenBuyFavoriteFragment extends OftenBuyChildFragment {

    public static OftenBuyFavoriteFragment newInstance() {
        return new OftenBuyFavoriteFragment();
    }

    @Override
    public void loadData() {
    }
}
