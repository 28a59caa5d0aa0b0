/*
 * Models a point of interest with name, uid, address parts, coordinates, two integer radii,
 * distance, a scope flag and a type code. Its geo code is not stored: getGeoCode formats the
 * longitude and latitude fields and setGeoCode parses a string back into them, so both stay in
 * step with setLatitude and setLongitude. getDescription and getFullAddress build the same joined
 * address text, while getDetailInfo returns the raw address. Each method first defers to the
 * static $ipChange hook through ipc$dispatch when it is set.
 */
package com.garroto.hippo.hema_location_kmp.model.poi;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class KPoi {
    /**
     * Read once per call into a local; while it is null every method runs its own body.
     */
    public static transient volatile IpChange $ipChange;
    @Nullable
    private String address;
    @Nullable
    private String cityName;
    private double distance;
    @Nullable
    private String district;
    /**
     * A stored flag only; no method here derives it from the coordinates or radii.
     */
    private boolean inScope;
    /**
     * Both coordinates start at 0.0, which isValid treats as not set.
     */
    private double latitude;
    private double longitude;
    @Nullable
    private String poiName;
    @Nullable
    private String poiUid;
    /**
     * No unit or range is enforced on the radii; the setters store any int, including negative
     * ones.
     */
    private int radiusMobile;
    private int radiusWifi;
    @Nullable
    private String typeCode;

    @Nullable
    public final String getPoiName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("6812249a", new Object[]{this});
        }
        return this.poiName;
    }

    public final void setPoiName(@Nullable String poiName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a135f784", new Object[]{this, poiName});
            return;
        }
        this.poiName = poiName;
    }

    public final double getLatitude() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("7b6fad57", new Object[]{this})).doubleValue();
        }
        return this.latitude;
    }

    public final void setLatitude(double latitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("855cc669", new Object[]{this, Double.valueOf(latitude)});
            return;
        }
        this.latitude = latitude;
    }

    public final double getLongitude() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b61adaee", new Object[]{this})).doubleValue();
        }
        return this.longitude;
    }

    public final void setLongitude(double longitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d5374d4a", new Object[]{this, Double.valueOf(longitude)});
            return;
        }
        this.longitude = longitude;
    }

    @Nullable
    public final String getAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("6b6339fb", new Object[]{this});
        }
        return this.address;
    }

    public final void setAddress(@Nullable String address) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8078e43", new Object[]{this, address});
            return;
        }
        this.address = address;
    }

    public final int getRadiusWifi() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The dispatcher's result goes through Number.intValue, so a boxed Long or Double
            // would be narrowed rather than rejected.
            return ((Number) ipChange.ipc$dispatch("ea618cb7", new Object[]{this})).intValue();
        }
        return this.radiusWifi;
    }

    public final void setRadiusWifi(int radiusWifi) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("98a71833", new Object[]{this, Integer.valueOf(radiusWifi)});
            return;
        }
        this.radiusWifi = radiusWifi;
    }

    public final int getRadiusMobile() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("949295c4", new Object[]{this})).intValue();
        }
        return this.radiusMobile;
    }

    public final void setRadiusMobile(int radiusMobile) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d956a3c6", new Object[]{this, Integer.valueOf(radiusMobile)});
            return;
        }
        this.radiusMobile = radiusMobile;
    }

    @Nullable
    public final String getPoiUid() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("fd79c7dd", new Object[]{this});
        }
        return this.poiUid;
    }

    public final void setPoiUid(@Nullable String poiUid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("51692139", new Object[]{this, poiUid});
            return;
        }
        this.poiUid = poiUid;
    }

    public final boolean getInScope() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("d60dcc04", new Object[]{this})).booleanValue();
        }
        return this.inScope;
    }

    public final void setInScope(boolean inScope) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("21f561e0", new Object[]{this, Boolean.valueOf(inScope)});
            return;
        }
        this.inScope = inScope;
    }

    @Nullable
    public final String getCityName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("ec11d66d", new Object[]{this});
        }
        return this.cityName;
    }

    public final void setCityName(@Nullable String cityName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("210651a9", new Object[]{this, cityName});
            return;
        }
        this.cityName = cityName;
    }

    @Nullable
    public final String getDistrict() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("458f4875", new Object[]{this});
        }
        return this.district;
    }

    public final void setDistrict(@Nullable String district) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f73720a1", new Object[]{this, district});
            return;
        }
        this.district = district;
    }

    @Nullable
    public final String getTypeCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("2b75d55c", new Object[]{this});
        }
        return this.typeCode;
    }

    public final void setTypeCode(@Nullable String typeCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce22309a", new Object[]{this, typeCode});
            return;
        }
        this.typeCode = typeCode;
    }

    public final double getDistance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("25f8a060", new Object[]{this})).doubleValue();
        }
        return this.distance;
    }

    public final void setDistance(double distance) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2bf23480", new Object[]{this, Double.valueOf(distance)});
            return;
        }
        this.distance = distance;
    }

    /**
     * Formats longitude first, then latitude, joined by a comma with no space, using Double's
     * default string form. For example, longitude 120.15 and latitude 30.28 give "120.15,30.28",
     * and the defaults give "0.0,0.0". Very small magnitudes such as 0.0001 appear in exponent
     * form, "1.0E-4", which setGeoCode still parses.
     */
    @NotNull
    public final String getGeoCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("3cea4b51", new Object[]{this});
        }
        return this.longitude + "," + this.latitude;
    }

    /**
     * Only a string with exactly two comma-separated parts changes the coordinates; anything else
     * leaves both fields as they were. For example, "120.15, 30.28" sets longitude 120.15 and
     * latitude 30.28 after trimming, "abc,30" sets longitude 0.0 and latitude 30.0, and "1,2,3" or
     * "" change nothing.
     */
    public final void setGeoCode(@NotNull String geoCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6762a7ad", new Object[]{this, geoCode});
            return;
        }
        // Expects "longitude,latitude"; unparsable parts become 0.0
        List parts = StringsKt.split((CharSequence) geoCode, new String[]{","}, false, 0);
        if (parts.size() == 2) {
            Double parsedLongitude = StringsKt.toDoubleOrNull(StringsKt.trim((CharSequence) (String) parts.get(0)).toString());
            this.longitude = parsedLongitude != null ? parsedLongitude.doubleValue() : 0.0;
            Double parsedLatitude = StringsKt.toDoubleOrNull(StringsKt.trim((CharSequence) (String) parts.get(1)).toString());
            this.latitude = parsedLatitude != null ? parsedLatitude.doubleValue() : 0.0;
        }
    }

    /**
     * Returns the address field as it is, so the result can be null or empty, unlike
     * getDescription, which never returns null.
     */
    @Nullable
    public final String getDetailInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9c88b584", new Object[]{this});
        }
        return this.address;
    }

    /**
     * Joins city name, district and address without separators, using poiName only when address is
     * null or empty. For example, city "Town", district "North", address null and poiName "Park"
     * give "TownNorthPark"; if all four are empty the result is the empty string.
     */
    @NotNull
    public final String getDescription() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b9cffbf3", new Object[]{this});
        }
        StringBuilder sb = new StringBuilder();
        CharSequence cityName = this.cityName;
        if (!(cityName == null || cityName.length() == 0)) {
            sb.append(this.cityName);
        }
        CharSequence district = this.district;
        if (!(district == null || district.length() == 0)) {
            sb.append(this.district);
        }
        CharSequence address = this.address;
        if (!(address == null || address.length() == 0)) {
            sb.append(this.address);
        } else {
            CharSequence poiName = this.poiName;
            if (!(poiName == null || poiName.length() == 0)) {
                sb.append(this.poiName);
            }
        }
        return sb.toString();
    }

    /**
     * Returns exactly what getDescription returns, so the two names cannot drift apart.
     */
    @NotNull
    public final String getFullAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c07e92a", new Object[]{this});
        }
        return getDescription();
    }

    /**
     * Requires both coordinates to be strictly above 0.000001, so the 0.0 defaults fail, and so do
     * zero, negative and tiny values. For example, latitude 30.28 with longitude 120.15 gives
     * true, latitude 30.28 with longitude -0.5 gives false, and 0.0000005 also fails.
     */
    public final boolean isValid() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("3fef87d", new Object[]{this})).booleanValue();
        }
        return this.latitude > 1e-06 && this.longitude > 1e-06;
    }
}
