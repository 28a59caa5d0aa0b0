/*
 * Carries one point of interest: identifiers, name, address parts, coordinates, distance, a type
 * code, a geo-code string and a stored validity flag, all set and read through plain accessors.
 * Every accessor checks the static $ipChange hook first and, when it is set, hands the call to
 * ipc$dispatch with the receiver and any argument, returning what that gives instead of touching
 * the field. getFullAddress is the only derived value; it joins city, district and either address
 * or name into one string. No method checks that the fields agree with each other.
 */
package com.garroto.hippo.hema_location_kmp.model.poi;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public class KPOIInfo {
    /**
     * Static and volatile, so one assignment redirects every accessor on every instance; while
     * null, each method uses its own body.
     */
    public static transient volatile IpChange $ipChange;
    @Nullable
    private String address;
    @Nullable
    private String cityCode;
    @Nullable
    private String cityName;
    /**
     * Primitive doubles start at 0.0 until a setter runs, and nothing here checks their range or
     * unit.
     */
    private double distance;
    @Nullable
    private String district;
    /**
     * Stored as its own string and not derived from latitude and longitude, so setting the
     * coordinates leaves it unchanged; KPoi, by contrast, builds its geo code from its
     * coordinates.
     */
    @Nullable
    private String geoCode;
    /**
     * Changes only through setValid; isValid returns it as stored rather than checking the
     * coordinates or address fields.
     */
    private boolean isValid;
    private double latitude;
    private double longitude;
    @Nullable
    private String name;
    @Nullable
    private String poiId;
    @Nullable
    private String typeCode;

    @Nullable
    public final String getPoiId() {
        // Reading $ipChange once into a local keeps the check and the dispatch on the same object
        // even if another thread reassigns the static field meanwhile.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("47842f0a", new Object[]{this});
        }
        return this.poiId;
    }

    public final void setPoiId(@Nullable String poiId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("55da4814", new Object[]{this, poiId});
            return;
        }
        this.poiId = poiId;
    }

    @Nullable
    public final String getName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("7c09e698", new Object[]{this});
        }
        return this.name;
    }

    public final void setName(@Nullable String name) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("99b22cde", new Object[]{this, name});
            return;
        }
        this.name = name;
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
    public final String getCityCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("6a55f44b", new Object[]{this});
        }
        return this.cityCode;
    }

    public final void setCityCode(@Nullable String cityCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6b45ef8b", new Object[]{this, cityCode});
            return;
        }
        this.cityCode = cityCode;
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

    public final double getLatitude() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The dispatcher's result is taken as a Number and converted with doubleValue, so any
            // boxed numeric type it returns is accepted.
            return ((Number) ipChange.ipc$dispatch("7b6fad57", new Object[]{this})).doubleValue();
        }
        return this.latitude;
    }

    public final void setLatitude(double latitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The primitive is boxed with Double.valueOf because ipc$dispatch takes its arguments
            // as an Object array.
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

    @Nullable
    public final String getGeoCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("3cea4b51", new Object[]{this});
        }
        return this.geoCode;
    }

    public final void setGeoCode(@Nullable String geoCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6762a7ad", new Object[]{this, geoCode});
            return;
        }
        this.geoCode = geoCode;
    }

    public final boolean isValid() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("3fef87d", new Object[]{this})).booleanValue();
        }
        return this.isValid;
    }

    public final void setValid(boolean isValid) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("16dad2b3", new Object[]{this, Boolean.valueOf(isValid)});
            return;
        }
        this.isValid = isValid;
    }

    /**
     * Concatenates city name, district, then address, falling back to name only when address is
     * null or empty; each part is skipped when null or empty and no separator is inserted. For
     * example, city "Town", district "North", address empty and name "Park" give "TownNorthPark",
     * and with every part empty the result is "", never null.
     */
    @NotNull
    public final String getFullAddress() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c07e92a", new Object[]{this});
        }
        // append adds each string as it is, so any spaces or punctuation between parts must
        // already be inside the field values.
        StringBuilder sb = new StringBuilder();
        CharSequence cityName = this.cityName;
        if (!(cityName == null || cityName.length() == 0)) {
            sb.append(this.cityName);
        }
        CharSequence district = this.district;
        if (!(district == null || district.length() == 0)) {
            sb.append(this.district);
        }
        // Address and name are alternatives: a non-empty address hides name entirely.
        CharSequence address = this.address;
        if (!(address == null || address.length() == 0)) {
            sb.append(this.address);
        } else {
            CharSequence name = this.name;
            if (!(name == null || name.length() == 0)) {
                sb.append(this.name);
            }
        }
        return sb.toString();
    }
}
