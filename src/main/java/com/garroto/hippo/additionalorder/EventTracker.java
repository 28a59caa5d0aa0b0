package com.garroto.hippo.additionalorder;

import android.app.Activity;

import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_order_kmp.additionorder.KAdditionalOrderContext;

import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/** Tracking of the add-on order: the page it starts from, and the address checks before it starts. */
public class EventTracker {

    /** The tracked page name of the activity (its class name when it is no tracked page). */
    public String getPageName(Activity activity) {
        if (activity instanceof TrackFragmentActivity) {
            return ((TrackFragmentActivity) activity).getPageName();
        }
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    public String getSpmUrl(Activity activity) {
        return activity == null ? null : UtTracker.getSpmPre(activity);
    }

    public void trackAddressMismatch(AddressModel current, KAdditionalOrderContext order) {
        UtTracker.trackEvent("Page_OrderDetail", "addorder_address_mismatch", 0L, params(current, order));
    }

    public void trackAddressSwitched(AddressModel address, KAdditionalOrderContext order) {
        UtTracker.trackEvent("Page_OrderDetail", "addorder_address_switched", 0L, params(address, order));
    }

    private static Map<String, String> params(AddressModel address, KAdditionalOrderContext order) {
        Map<String, String> args = new HashMap<>();
        args.put("addressId", address == null ? "" : String.valueOf(address.addreid));
        args.put("orderAddressId", String.valueOf(order.getAddressId()));
        args.put("orderId", order.getBizOrderId());
        return args;
    }
}
