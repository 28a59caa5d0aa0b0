package com.garroto.hippo.base.location;

/** A position the device located: latitude and longitude, and the city it lies in. */
public class GeoLocation implements LocationInfo {
    public double latitude;
    public double longitude;
    public String cityName;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }
}
