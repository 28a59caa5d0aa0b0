/*
 * Immutable latitude/longitude pair with value equality, a matching hash code and a readable text
 * form. Both doubles are set once in the constructor and only read afterwards; each method first
 * defers to $ipChange.ipc$dispatch when that field is non-null.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 经纬度坐标
 */
public final class LatLng2 {
    public static transient volatile IpChange $ipChange;
    private final double latitude;
    private final double longitude;

    /**
     * No range check is made: any double, including NaN or values beyond ±90/±180, is stored.
     */
    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c56", new Object[]{this})).doubleValue();
        }
        return this.latitude;
    }

    public final double getLongitude() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("57a83d7", new Object[]{this})).doubleValue();
        }
        return this.longitude;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("6c2a9726", new Object[]{this, obj})).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatLng2)) {
            return false;
        }
        LatLng2 latLng2 = (LatLng2) obj;
        // Double.compare rather than == makes NaN equal to NaN and separates 0.0 from -0.0,
        // keeping equals consistent with Double.hashCode.
        if (Double.compare(this.latitude, latLng2.latitude) != 0) {
            return false;
        }
        return Double.compare(this.longitude, latLng2.longitude) == 0;
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("53a9ab15", new Object[]{this})).intValue();
        }
        // Standard 31-multiplier combination of each field's Double.hashCode, so objects equal
        // under equals hash alike.
        return (Double.hashCode(this.latitude) * 31) + Double.hashCode(this.longitude);
    }

    @Override
    @NotNull
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("8126d80d", new Object[]{this});
        }
        // The text is labelled KLatLng, not LatLng2, e.g. KLatLng(latitude=30.2, longitude=120.1).
        return "KLatLng(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}
