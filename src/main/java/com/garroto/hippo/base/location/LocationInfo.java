/*
 * Read-only view of a located city and its coordinates.
 */
package com.garroto.hippo.base.location;

/**
 * 一次定位的结果：城市与经纬度。
 */
public interface LocationInfo {

    String getCityName();

    double getLongitude();

    double getLatitude();
}
