/*
 * Entry point for one location request. It asks LocationAvailabilityChecker whether location can
 * be used and reports an UNAUTHORIZED error straight to the caller if not. Otherwise it starts a
 * request on its own Locator, with the caller's callback wrapped in a CallbackAdapter.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.platform.LocationCallback;


import org.jetbrains.annotations.NotNull;

public final class LocationReporter {
    /**
     * One Locator per reporter, built on construction; a new request on it replaces any earlier
     * one still waiting.
     */
    @NotNull
    private final Locator locator;

    public LocationReporter() {
        this.locator = LocationProviderFactory.create();
    }

    public static transient volatile IpChange $ipChange;

    public final void reportLocation(@NotNull LocationCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("7a7bd703", new Object[]{this, callback});
            return;
        }
        if (!LocationAvailabilityChecker.INSTANCE.canUseLocation()) {
            callback.onLocationError("UNAUTHORIZED", "无定位权限或GPS未开启");
            return;
        } else {
            this.locator.requestLocation(new CallbackAdapter(callback));
        }
    }
}
