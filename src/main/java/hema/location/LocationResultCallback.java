/*
 * Receives the outcome of one Locator request: a converted location on success, or an error code
 * and message.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.common.KHemaLocation;


import org.jetbrains.annotations.NotNull;

public interface LocationResultCallback {
    void onLocation(@NotNull KHemaLocation location);

    void onError(@NotNull String code, @NotNull String message);
}
