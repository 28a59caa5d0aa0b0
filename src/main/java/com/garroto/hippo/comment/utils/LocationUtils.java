package com.garroto.hippo.comment.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garroto.hippo.base.location.ILocationProvider;

import hema.location.AppContextHolder;
import com.ali.adapt.api.ServiceLocator;

public class LocationUtils {

    /**
     * Never returns null; gives an empty string when no provider is registered or it has no shop
     * ids.
     */
    @NonNull
    public static String getLocationCode() {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        String shopIds = null;
        if (provider != null) {
            shopIds =  provider.getShopIdsByUserAddr();
        }

        return shopIds != null ? shopIds : "";
    }

    /**
     * Returns 0 when no provider is registered, the value is empty, or parsing throws; all
     * exceptions are swallowed.
     */
    public static long getPrimaryLocationId() {
        long id = 0;

        try {
            ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (iLocationProvider == null) {
                return id;
            }

            String shopIds = iLocationProvider.getShopIdsByUserAddr();
            id = parseFirstId(shopIds);
        } catch (Exception e) {

        }
        return id;
    }
    /**
     * Same rules as getPrimaryLocationId, but reads the shop ids by geo location.
     */
    public static long getSecondaryLocationId() {
        long id = 0;

        try {
            ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (iLocationProvider == null) {
                return id;
            }

            String shopIds = iLocationProvider.getShopIdsByGeoLoc();
            id = parseFirstId(shopIds);
        } catch (Exception e) {

        }
        return id;
    }

    // parses the first entry of a comma-separated id list
    private static long parseFirstId(String ids) {
        // Callers treat 0 as "none". A non-numeric first entry throws NumberFormatException:
        // "12,34" gives 12, but ",34" throws.
        if (TextUtils.isEmpty(ids)) {
            return 0;
        }
        String[] parts = ids.split(",");
        return Long.parseLong(parts[0]);
    }

    // get storeId
    public static long getStoreId() {
        long id = 0;
        String currentShop = AppContextHolder.shopIds;

        try {
            if (!TextUtils.isEmpty(currentShop)) {
                if (currentShop.contains(",")) {
                    id = parseFirstId(currentShop);
                } else {
                    id = Long.parseLong(currentShop);
                }
            }
        } catch (NumberFormatException e) {
        }

        // A missing or unparsable shop id falls back to the first shop id by geo location, so the
        // result can still be 0.
        if (id == 0) {
            id = getSecondaryLocationId();
        }

        return id;
    }

    /**
     * May return null when no provider is registered or the call throws.
     */
    public static String getLocationAddress() {
        String address = null;

        try {
            ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (iLocationProvider != null) {
                address = iLocationProvider.getAddressId();
            }
        } catch (Exception e) {

        }
        return address;
    }
}
