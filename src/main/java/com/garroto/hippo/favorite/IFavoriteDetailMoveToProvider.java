package com.garroto.hippo.favorite;

import android.content.Context;
import android.view.View;

/**
 * Favourites as other pages use them (ServiceHub registers the implementation): add a goods to
 * the favourites, cancel it, and ask whether a goods is a favourite.
 */
public interface IFavoriteDetailMoveToProvider {

    void addFavorite(View view, int index, String skuCode, String itemId, String ext, Context context, boolean flag);

    void cancelFavorite(String skuCode, String itemId, String ext);

    void queryFavoriteState(String skuCode, FavoriteStateCallback callback);
}
