/*
 * Receives the outcome of a POI list search: the matching POIs, or an error code and message. The
 * wrappers in this package chain instances of it.
 */
package hema.location;

import com.garroto.hippo.hema_location_kmp.model.poi.KPOIInfo;

import java.util.List;


import org.jetbrains.annotations.NotNull;

public interface PoiListCallback {
    void onPoiList(@NotNull List<? extends KPOIInfo> list);

    void onPoiError(@NotNull String errorCode, @NotNull String errorMsg);
}
