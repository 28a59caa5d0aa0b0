/*
 * Static helpers that gate device identifiers and broadcast wiring on ConfigCenter flags in the
 * hema_common group. The subscriber ID and MAC lookups return placeholders unless their flag is
 * switched off. Login action names map to enum values, with a failure value as the fallback.
 */
package com.garroto.hippo;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taobao.login4android.broadcast.LoginAction;

import hema.location.ConfigCenter;

public class DeviceUtils {

    public static String getSubscriberIdSafe(TelephonyManager tm, String pkg) {
        // Boolean.parseBoolean yields true only for "true" (any case), so the real ID is read only
        // when the stored value is something else and a manager is given; otherwise an empty
        // string comes back.
        boolean isSafe = Boolean.parseBoolean(ConfigCenter.getConfig("hema_common", "useSafeSubscriberId", "true"));
        if (!isSafe && tm != null) {
            return tm.getSubscriberId();
        }
        return "";
    }

    public static void addFilterAction(IntentFilter filter, String action,String pkg){
        // Package-removed broadcasts are silently never added to the filter; every other action is
        // added as given.
        if(TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED,action)) {
            return ;
        }
        filter.addAction(action);
    }

    public static LoginAction parseLoginAction(String action,String pkg){

        try{
           // valueOf throws on null or on a name that is not a constant, and any such throw maps
           // to NOTIFY_LOGIN_FAILED.
           return LoginAction.valueOf(action);
        }catch (Throwable throwable){
            // unknown action name
        }
        return LoginAction.NOTIFY_LOGIN_FAILED;
    }

    private static boolean isSafeMacAddressEnabled() {
        return Boolean.parseBoolean(ConfigCenter.getConfig("hema_common", "useSafeMacAddress", "true"));
    }

    private static boolean isAmapPackage(String pkg){
        if(TextUtils.isEmpty(pkg)){
            return false;
        }
        // Slashes are normalized, so "com/amap/x" matches as "com.amap.x", while "com.amapx"
        // matches neither test.
        String value = pkg.replace('/','.');
        if(value.startsWith("com.amap.") ||value.equals("com.amap")){
            return true;
        }
        return false;

    }

    private static boolean shouldMaskMac(String pkg) {
        return isSafeMacAddressEnabled() && isAmapPackage(pkg);
    }

    public static String getMacAddressSafe(WifiInfo wifiInfo,String pkg) {
        // Masking needs both the flag and an amap package; for any other package the real MAC is
        // read, or null comes back when wifiInfo is null.
        if (shouldMaskMac(pkg)) {
            // fixed placeholder address instead of the real one
            return "02:00:00:00:00:00";
        }

        if (wifiInfo == null) {
            return null;
        }

        return wifiInfo.getMacAddress();
    }

}
