/*
 * Picks a thread count of cpuCount minus 2, at least 1, capped by a limit chosen from deviceLevel.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

public final class ThreadCountCalculator {
    public static transient volatile IpChange $ipChange;

    public static int computeThreadCount(int cpuCount, int deviceLevel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("5c1152bb", new Object[]{cpuCount, deviceLevel})).intValue();
        }
        int limit = deviceLevel == 1 ? 6 : (deviceLevel == 0 ? 3 : (deviceLevel == -1 ? 2 : 4));
        // Example: 8 CPUs at level 1 gives min(6, 6) = 6; 2 CPUs at level 0 gives min(3, 1) = 1;
        // any other level caps at 4.
        return Math.min(limit, Math.max(1, cpuCount - 2));
    }
}
