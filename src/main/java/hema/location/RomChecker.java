package hema.location;

import android.os.Build;

/**
 * Which maker's system the phone runs, from the build's manufacturer and brand (any letter case):
 * the rate-app prompt picks the maker's app store by it.
 */
public final class RomChecker {
    private RomChecker() {
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) && !isHonor();
    }

    public static boolean isHonor() {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /** A Xiaomi phone of the Xiaomi brand; Redmi phones answer isRedmi. */
    public static boolean isXiaomi() {
        return DeviceUtils.isXiaomiDevice() && !isRedmi();
    }

    public static boolean isRedmi() {
        return "redmi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
