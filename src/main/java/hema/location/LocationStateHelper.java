package hema.location;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;

/**
 * Whether the app is still finding the user's position: no address chosen yet, and not located yet.
 */
public final class LocationStateHelper {
    private LocationStateHelper() {
    }

    public static boolean isLocating() {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        return provider != null && provider.isAddressEmpty() && !provider.isLocationReady();
    }
}
