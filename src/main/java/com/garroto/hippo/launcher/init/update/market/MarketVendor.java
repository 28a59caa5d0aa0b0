package com.garroto.hippo.launcher.init.update.market;

import android.content.pm.PackageManager;
import android.os.Build;

import hema.location.AppContextHolder;

/**
 * App markets an update can be taken from: the device maker's market (by key, the maker's name),
 * when its market app is installed. getUri opens this app's page in it.
 */
public enum MarketVendor {
    HUAWEI("huawei", "com.huawei.appmarket"),
    HONOR("honor", "com.hihonor.appmarket"),
    XIAOMI("xiaomi", "com.xiaomi.market"),
    OPPO("oppo", "com.heytap.market"),
    VIVO("vivo", "com.bbk.appstore");

    private final String key;
    private final String marketPackage;

    MarketVendor(String key, String marketPackage) {
        this.key = key;
        this.marketPackage = marketPackage;
    }

    public String getKey() {
        return key;
    }

    public String getUri() {
        return "market://details?id=" + AppContextHolder.getContext().getPackageName();
    }

    /** The vendor of this device whose market app is installed, or null. */
    public static MarketVendor getSupportedVendor() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        for (MarketVendor vendor : values()) {
            if (maker.contains(vendor.key)) {
                try {
                    pm.getPackageInfo(vendor.marketPackage, 0);
                    return vendor;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
