/*
 * Callback for a shop decision: a failure with error code and message, or the decided entity.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;

/**
 * 定店callback
 */
public interface ShopDecideCallback2 {
    void onDecideFailed(String errorCode, String msg);
    void onShopDecided(KShopDecideEntity entity);
}
