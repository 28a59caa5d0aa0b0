package com.garroto.hippo.location.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.taobao.runtimepermission.HMPermissionScene;
import com.taobao.runtimepermission.c;

import hema.location.AppContextHolder;

/** The device location permission (the PURCHASE scene's) and the system location switch. */
public final class LocationPermissionHelper {

    private LocationPermissionHelper() {
    }

    public static boolean hasLocationPermission() {
        return c.b(AppContextHolder.getContext(), HMPermissionScene.PURCHASE.permissions);
    }

    /** GPS or network location is switched on. */
    public static boolean isLocationServiceEnabled() {
        try {
            LocationManager manager = (LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs granted when the location permission is held or given, else denied. */
    public static void ensurePermission(Activity activity, String sceneCode, Runnable granted, Runnable denied) {
        c.a(activity, HMPermissionScene.PURCHASE.permissions).b(sceneCode).a(granted).b(denied).c();
    }

    /** ensurePermission for a permission scene; the page name is the page that asks. */
    public static void checkLocationPermission(Activity activity, HMPermissionScene scene, String pageName, Runnable granted, Runnable denied) {
        ensurePermission(activity, scene.sceneCode, granted, denied);
    }

    /** The search box's suggestion entrance is offered on the map page. */
    public static boolean isSuggestEntranceEnabled() {
        return true;
    }
}
