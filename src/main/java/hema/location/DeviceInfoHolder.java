/*
 * Holds a single static HippoViewModel. It reports the current time from TimeSource, the platform
 * as "android", and config values through the interface's default getConfig. getInstance returns
 * that same object on every call unless $ipChange is set.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.TimeSource;

import org.jetbrains.annotations.NotNull;

public final class DeviceInfoHolder {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private static final HippoViewModel instance = new HippoViewModel() {
        public static transient volatile IpChange $ipChange;

        @Override
        public String getConfig(String key) {
            return HippoViewModel.super.getConfig(key);
        }

        @Override
        public long getCurrentTime() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("57a83dd", new Object[]{this})).longValue();
            }
            // The value is whatever TimeSource.now returns, so this method follows that source's
            // clock.
            return TimeSource.INSTANCE.now();
        }

        @Override
        public String getPlatform() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
            }
            // A constant; nothing is read from the device.
            return "android";
        }
    };

    @NotNull
    public static final HippoViewModel getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return instance;
        }
        return (HippoViewModel) ipChange.ipc$dispatch("a6fe29c0", new Object[0]);
    }
}
