/*
 * Callback receiving either a KQueryAllAddress result for the address list, or an error code and
 * message.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.address.KQueryAllAddress;

import org.jetbrains.annotations.NotNull;

public interface AddressListCallback {
    void onAddressList(@NotNull KQueryAllAddress queryAllAddress);
    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);
}
