/*
 * Callback for a shop decision: a success entity, an error code and message, and an isDecidable
 * predicate over an entity.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;

import org.jetbrains.annotations.NotNull;

public interface ShopDecideCallback {
    void onDecideSuccess(@NotNull KShopDecideEntity result);

    void onFailure(@NotNull String errorCode, @NotNull String errorMsg);

    boolean isDecidable(@NotNull KShopDecideEntity entity);
}
