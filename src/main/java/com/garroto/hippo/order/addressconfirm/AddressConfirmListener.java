package com.garroto.hippo.order.addressconfirm;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.mtop.model.location.AddressModel;

/** Told of the choices while an order's address and delivery time change. */
public interface AddressConfirmListener {
    /** A day and time slot were picked in the time dialog. */
    void onTimeSelected(String expectDate, String displayLabel, String expectTime, String fulfillTag);

    /** The delivery times of a new address arrived (result lists the days; none = no delivery). */
    void onAddressTimeLoaded(JSONObject timeResult, AddressModel address);

    /** The held time can no longer be delivered. */
    void showTimeExpired();
}
