package com.garroto.hippo.cart2;

import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;

/**
 * The cart page's settings: the shop (source) the cart is shown for and its type, the cart scene,
 * and whether the cached cart and preloading may be used. One instance serves the cart page
 * (getInstance); a presenter may hold its own.
 */
public class CartConfig {
    /** Debug builds may point the cart's requests at a mock server (set from the debug menu). */
    public static boolean debugMode;

    private static final CartConfig INSTANCE = new CartConfig();

    private String sourceId;
    private int sourceType;
    private int cartType;
    private int cartScene;
    private String pageKey = "";
    private String value = "";
    private boolean preloadEnabled;
    private boolean cacheValid;
    private boolean cacheEnabled = true;

    public static CartConfig getInstance() {
        return INSTANCE;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /** A source is valid when one was given. */
    public boolean isSourceValid() {
        return !TextUtils.isEmpty(sourceId);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public void setCacheValid(boolean cacheValid) {
        this.cacheValid = cacheValid;
    }

    public boolean isCacheValid() {
        return cacheValid;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public int getCartType() {
        return cartType;
    }

    public int getCartScene() {
        return cartScene;
    }

    /** The shop the cart is shown for: the source given, else the located shops' first. */
    public String getShopId() {
        if (!TextUtils.isEmpty(sourceId)) {
            return sourceId;
        }
        String shops = getLocShopIds();
        return TextUtils.isEmpty(shops) ? "" : shops.split(",")[0];
    }

    /** The location the cart's requests are made for: the located shops. */
    public String getLocationParams() {
        return getLocShopIds();
    }

    /** The shops at the user's location, as the location provider decided them. */
    public String getLocShopIds() {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        return provider == null ? "" : provider.getShopIds();
    }
}
