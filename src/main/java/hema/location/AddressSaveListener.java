package hema.location;

import com.garroto.hippo.base.location.ShopSwitchResult;
import com.garroto.hippo.base.mtop.model.location.AddressModel;

/**
 * The answer to saving an address as the current one: the saved address (with the shop switch it
 * caused), or an error code and message.
 */
public interface AddressSaveListener {

    void onSaved(AddressModel savedAddress);

    /** With the shop switch the save caused; by default only the address is handed on. */
    default void onSaved(AddressModel savedAddress, ShopSwitchResult switchResult) {
        onSaved(savedAddress);
    }

    void onError(String errorCode, String errorMsg);
}
