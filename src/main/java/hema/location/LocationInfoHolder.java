/*
 * Holds one static LocationInfo and hands it out through getInfo(), which DefaultLocationInfo
 * calls on every getter. The held object is a private ProviderLocationInfo. It reads the device id
 * from AppContextHolder and the other four values from whatever ILocationProvider ServiceLocator
 * returns at call time. Nothing is cached, so a provider registered later is used on the next
 * call. Each method, in both the outer and the nested class, hands off to ipc$dispatch when its
 * class's static $ipChange hook is set.
 */
package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.EditAddressPresenter;
import com.garroto.hippo.base.location.ILocationProvider;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationInfoHolder {
    /**
     * This hook covers getInfo() only; the nested class has its own separate $ipChange field.
     */
    public static transient volatile IpChange $ipChange;

    // Reads location data from the registered ILocationProvider service
    @NotNull
    private static final LocationInfo info = new ProviderLocationInfo();

    /**
     * Four of the five getters depend on service registration and return null without a provider;
     * getDeviceId is the exception, since it reads a static field directly.
     */
    private static final class ProviderLocationInfo implements LocationInfo {
        public static transient volatile IpChange $ipChange;

        @Override
        public String getDeviceId() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // No provider lookup happens here, so this value is available even when no
                // ILocationProvider is registered.
                return AppContextHolder.deviceId;
            }
            return (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
        }

        @Override
        @Nullable
        public String getShopIdsByUserAddr() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // The provider is looked up on every call, and the result is null when none is
                // registered. The value returned is the provider's shop ids for the user's address.
                ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
                if (iLocationProvider != null) {
                    return iLocationProvider.getShopIdsByUserAddr();
                }
                return null;
            }
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }

        @Override
        @Nullable
        public String getLocationIdsByUserAddr() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Returns the provider's location ids for the user's address.
                ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
                if (iLocationProvider != null) {
                    return iLocationProvider.getLocationIdsByUserAddr();
                }
                return null;
            }
            return (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
        }

        @Override
        @Nullable
        public String getLbsInfo() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Returns the provider's geohash (the LBS info).
                ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
                if (iLocationProvider != null) {
                    return iLocationProvider.getGeoHash();
                }
                return null;
            }
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
        }

        @Override
        @Nullable
        public String getLatLng() {
            String latLng;
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // The variable starts as null, so the single null test below covers both a missing
                // provider and a provider that returns no location info.
                EditAddressPresenter locationInfo = null;
                ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
                if (iLocationProvider != null) {
                    locationInfo = iLocationProvider.getLocationInfo();
                }
                if (locationInfo != null) {
                    // Latitude 30.5 and longitude 120.1 give "30.5,120.1". The result is null when
                    // the provider or its location info is missing.
                    latLng = locationInfo.getLatitude() + "," + locationInfo.getLongitude();
                } else {
                    latLng = null;
                }
                return latLng;
            }
            return (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
        }
    }

    /**
     * On the normal path this returns the same ProviderLocationInfo on every call; the field is
     * created when the class loads, so the result is not null.
     */
    @NotNull
    public static final LocationInfo getInfo() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LocationInfoHolder.info : (LocationInfo) ipChange.ipc$dispatch("a6fe2dbf", new Object[0]);
    }
}
