/*
 * Callback delivering a list of KDeliveryDockEntity docks, or an error code and message on
 * failure.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.data.KDeliveryDockEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DeliveryDockCallback {
    void onDeliveryDocks(@NotNull List<? extends KDeliveryDockEntity> docks);

    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);
}
