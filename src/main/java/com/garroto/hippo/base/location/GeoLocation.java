package com.garroto.hippo.base.location;

/** A position the device located: latitude and longitude. */
public class GeoLocation {
    public double latitude;
    public double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
