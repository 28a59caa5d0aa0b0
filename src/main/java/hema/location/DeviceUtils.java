/*
 * Answers device questions through static calls: a case-insensitive check of the manufacturer
 * string, and elder-mode queries and page adaptation that pass straight to ElderModeHelper and
 * DeviceUtils2.
 */
package hema.location;

import android.app.Activity;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

public class DeviceUtils {
    public static transient volatile IpChange $ipChange;

    public static boolean isXiaomiDevice() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[0])).booleanValue();
        } else {
            // Build.MANUFACTURER is compared ignoring case, so lowercase and capitalised values
            // both match.
            return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    /** 长辈模式（大字版）是否开着 */
    public static boolean isElderMode() {
        return ElderModeHelper.isElderMode();
    }

    /** 页面按长辈模式调整字号 */
    public static void adaptElderMode(Activity activity) {
        DeviceUtils2.adapt(activity);
    }
}
