package hema.location;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

/**
 * Location fields. Any of these getters may return null.
 */
@Metadata
public interface LocationInfo {
    @Nullable
    String getAreaId();

    @Nullable
    String getCityId();

    @Nullable
    String getDeviceId();

    @Nullable
    String getLatLng();

    @Nullable
    String getStoreId();
}
