/*
 * Static helpers that ask the location service for the current address; when that service is not
 * registered, the address is null. isSameAddress compares address ids only.
 */
package com.garroto.hippo.additionalorder.utils;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.hema_order_kmp.additionorder.KAdditionalOrderContext;

/** The user's current delivery address, and whether it is the add-on order's. */
public final class AddressHelper {
    private AddressHelper() {
    }

    public static AddressModel getCurrentAddress() {
        ILocationProvider provider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        return provider == null ? null : provider.getCurrentAddress();
    }

    public static boolean isSameAddress(KAdditionalOrderContext order) {
        AddressModel current = getCurrentAddress();
        // False whenever either side is missing, so an unknown current address counts as a
        // mismatch.
        return order != null && current != null && current.addreid == order.getAddressId();
    }
}
