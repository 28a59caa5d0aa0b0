/*
 * Stand-in for the map SDK's location client (amap AMapLocationClient); the device's position
 * comes from the run's settings, as Java system properties:
 *   retail.location           "latitude,longitude" (required for a fix)
 *   retail.location.address, retail.location.province, retail.location.city,
 *   retail.location.cityCode, retail.location.district, retail.location.adCode,
 *   retail.location.poiName, retail.location.road   optional address parts
 * startLocation answers once (the app asks for single fixes) on the main thread: a GPS fix
 * (location type 1, error code 0), or without a usable setting error code 13 (no position source).
 * After stopLocation or onDestroy a pending answer is not delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean stopped;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocationListener l = listener;
        if (l == null) {
            return;
        }
        stopped = false;
        final AMapLocation location = locate(option.isNeedAddress());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        stopped = true;
    }

    public void onDestroy() {
        stopped = true;
        listener = null;
    }

    private static AMapLocation locate(boolean needAddress) {
        AMapLocation location = new AMapLocation("gps");
        String value = System.getProperty("retail.location");
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            if (parts.length < 2) {
                throw new NumberFormatException("no position");
            }
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            location.setErrorCode(13);
            location.setErrorInfo("no position source: set retail.location=latitude,longitude");
            return location;
        }
        location.setLocationType(1);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        if (needAddress) {
            location.setAddress(System.getProperty("retail.location.address"));
            location.setProvince(System.getProperty("retail.location.province"));
            location.setCity(System.getProperty("retail.location.city"));
            location.setCityCode(System.getProperty("retail.location.cityCode"));
            location.setDistrict(System.getProperty("retail.location.district"));
            location.setAdCode(System.getProperty("retail.location.adCode"));
            location.setPoiName(System.getProperty("retail.location.poiName"));
            location.setRoad(System.getProperty("retail.location.road"));
            location.setDescription(location.getAddress());
        }
        return location;
    }
}
