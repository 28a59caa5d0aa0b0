package com.garroto.hippo.homepage2.delegate;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;

/**
 * The home list's banner: rebinds it after each load for the page's shop, and marks whether it
 * shows cached data.
 */
public class BannerDelegate {
    private final HomeContext homeContext;
    private String shopId;
    private boolean fromCache;

    public BannerDelegate(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void refresh() {
        RecyclerView list = homeContext.getListRecyclerView();
        RecyclerView.Adapter<?> adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof HomePageAdapter && ((HomePageAdapter) adapter).hasBanner()) {
            ((HomePageAdapter) adapter).getBannerView().refresh();
        }
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * True while the banner shows the cached page.
     */
    public void setRefreshing(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
