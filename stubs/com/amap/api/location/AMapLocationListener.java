/* Stand-in for the map SDK's location listener (amap AMapLocationListener). */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
