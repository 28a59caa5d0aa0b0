/*
 * Contract for five nullable location-related strings: location ids, shop ids, device id, a
 * latitude-longitude pair and LBS info.
 */
package hema.location;


import org.jetbrains.annotations.Nullable;

public interface LocationInfo {
    @Nullable
    String getLocationIdsByUserAddr();

    @Nullable
    String getShopIdsByUserAddr();

    @Nullable
    String getDeviceId();

    @Nullable
    String getLatLng();

    @Nullable
    String getLbsInfo();
}
