package hema.location;

import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

public class DeviceUtils {
    /**
     * When set, the check is delegated to this object instead of reading Build.
     */
    public static transient volatile IpChange $ipChange;

    public static boolean isXiaomiDevice() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[0])).booleanValue();
        } else {
            // The literal is the receiver, so a null MANUFACTURER gives false instead of throwing.
            // Any letter case matches.
            return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }
}
