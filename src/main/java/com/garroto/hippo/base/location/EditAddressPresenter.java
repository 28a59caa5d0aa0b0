package com.garroto.hippo.base.location;

/**
 * The location a page (home or search) is hosted at: city name and code, and the coordinates.
 * Returned by ILocationProvider.getLocationInfo / getLocationOrCityInfo.
 */
public class EditAddressPresenter implements LocationInfo {
    public String cityName;
    public String cityCode;
    public double latitude;
    public double longitude;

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
