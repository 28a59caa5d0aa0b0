/*
 * The outcome of deciding the location: normal, fallback location, or no location permission.
 */
package com.garroto.hippo.base.location;

public enum LocationDecideStatus {
    NORMAL,
    FALLBACK_LOCATION,//兜底定位
    NO_PERMISSION; //无定位权限
}
