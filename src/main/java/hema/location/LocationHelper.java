/*
 * Answers shop-id and location questions from an ILocationProvider service, plus a subset test on
 * comma lists. getShopId prefers the shop ids held in AppContextHolder and falls back to the
 * provider's geo-location ids, taking the first id of a comma list. A result of 0 means no shop id
 * was found. The provider is looked up through a_2 in most methods but through ServiceLocator in
 * getDefaultShopId. A missing provider yields an empty string, null or 0.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ali.adapt.api.a_2;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.location.LocationInfo;

public class LocationHelper {

    /**
     * Checks whether every element of a comma-separated list appears in another one,
     * regardless of order.
     *
     * @param subset  like "1,2"
     * @param fullset like "1,2,3"
     * @return whether subset only has elements in fullset.
     */
    public static boolean isCsvSubset(String subset, String fullset) {
        // Either side being empty gives false, so an empty subset is never reported as contained.
        if (TextUtils.isEmpty(subset) || TextUtils.isEmpty(fullset)) {
            return false;
        }
        String[] subarray = subset.split(",");
        String[] fullsetarray = fullset.split(",");

        // The break makes each subset element count at most once, but repeated elements each
        // count: "1,1" against "1,2" gives hit 2 of 2, true, while "1,4" against "1,2,3" gives 1
        // of 2, false. Matching is exact, so " 2" does not match "2".
        int hit = 0;
        for (String sub : subarray) {
            for (String full : fullsetarray) {
                if (sub.equals(full)) {
                    hit++;
                    break;
                }
            }
        }
        return hit >= subarray.length;
    }

    public static String getShopIds() {
        ILocationProvider locationProvider = a_2.a().a(ILocationProvider.class);
        return locationProvider != null ? locationProvider.getShopIdsByUserAddr() : "";
    }

    /**
     * get cached location
     *
     * @return current location
     */
    @Nullable
    public static LocationInfo getLocation() {
        ILocationProvider locationProvider = a_2.a().a(ILocationProvider.class);
        return locationProvider != null ? locationProvider.getLocationOrCityInfo() : null;
    }

    public static long getShopId() {
        long shopId = 0;
        final String shopIdStr = AppContextHolder.shopIds;
        try {
            if (!TextUtils.isEmpty(shopIdStr)) {
                // For example, "12,34" yields 12. Text like "abc" throws NumberFormatException,
                // which is ignored and leaves 0, so the default is used.
                shopId = shopIdStr.contains(",") ? parseFirstId(shopIdStr) : Long.parseLong(shopIdStr);
            }
        } catch (NumberFormatException ignore) {
        }
        // A parsed value of 0 is treated the same as a missing one.
        if (shopId == 0) {
            shopId = getDefaultShopId();
        }
        return shopId;
    }

    public static long getDefaultShopId() {
        try {
            ILocationProvider locationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
            if (locationProvider != null) {
                // A parse failure from a malformed id list is caught below and ends in 0.
                return parseFirstId(locationProvider.getShopIdsByGeoLoc());
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    private static long parseFirstId(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // split drops trailing empty strings, but a leading comma leaves an empty first element,
        // and parseLong then throws NumberFormatException to the caller.
        return Long.parseLong(text.split(",")[0]);
    }
}
