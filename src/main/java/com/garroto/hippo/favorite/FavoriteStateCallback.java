package com.garroto.hippo.favorite;

/**
 * Answer of a favourite-state query: whether the goods is a favourite, or the query failed.
 */
public interface FavoriteStateCallback {

    void onResult(boolean favorite);

    void onFailed();
}
