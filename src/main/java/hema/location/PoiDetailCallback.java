/*
 * Receives the outcome of a single POI lookup by ID: one KPOIInfo, or an error code and message.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;


import org.jetbrains.annotations.NotNull;

public interface PoiDetailCallback {
    void onPoiDetail(@NotNull KPOIInfo kPOIInfo);

    void onPoiError(@NotNull String errorCode, @NotNull String errorMsg);
}
