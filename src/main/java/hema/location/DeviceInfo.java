/*
 * Reads device and OS details for callers: the manufacturer name with "unknown" as a fallback,
 * whether the OS brand reports Harmony or EMUI, and the Harmony platform version from a system
 * property. The brand and property lookups go through reflection, and every failure there becomes
 * false or a default value instead of an exception.
 */
package hema.location;

import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

public class DeviceInfo {
    public static transient volatile IpChange $ipChange;

    public static String getManufacturer() {
        IpChange ipChange = $ipChange;
        // When a dispatcher is installed in $ipChange, the call is forwarded to it and the body
        // below is skipped; most methods in these files open with this same guard.
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
        }
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer string both map to "unknown".
        return (manufacturer == null || manufacturer.length() <= 0) ? "unknown" : manufacturer;
    }

    public static boolean isHarmonyOrEmui() {
        String brand;
        try {
            // Reflection means a missing class or method ends in the catch below and yields false
            // rather than failing.
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            brand = String.valueOf(cls.getMethod("getOsBrand").invoke(cls, new Object[0]));
        } catch (Exception unused) {
            return false;
        }
        // The comparison ignores case, and String.valueOf turns a null result into "null", which
        // matches neither brand.
        if (!"harmony".equalsIgnoreCase(brand)) {
            if (!"emui".equalsIgnoreCase(brand)) {
                return false;
            }
        }
        return true;
    }

    public static String getHarmonyVersion() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("bd025a76", new Object[0]);
        }
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            String value = (String) cls.getDeclaredMethod("get", String.class).invoke(cls, key);
            // A null or empty property value falls back to defaultValue, and so does any Throwable
            // from the reflective lookup.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable unused) {
            return defaultValue;
        }
    }
}
