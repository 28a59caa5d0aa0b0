package com.garroto.hippo.base.homepage;

/**
 * The home page's host, told when the home page changes the shop it shows.
 */
public interface HomePageLoader {
    void onHomeShopChanged(String homeShopId);
}
