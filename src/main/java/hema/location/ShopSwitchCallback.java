/*
 * Callback reporting a shop switch with the chosen KAddressModel and its KShopSwitchResult, or an
 * error code and message.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.KShopSwitchResult;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;

import org.jetbrains.annotations.NotNull;

public interface ShopSwitchCallback {
    void onSwitchSuccess(@NotNull KAddressModel address, @NotNull KShopSwitchResult result);

    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);
}
