/*
 * Rates the device from its processor core count. warmUp records the count and detect maps it to
 * 2, 1 or 0.
 */
package hema.location;

import android.content.Context;

import com.garroto.hippo.device.DeviceLevelProbe;

/** Device level from the processor cores: 8 or more high, 4 or more middle. */
public class CpuCheck implements DeviceLevelProbe {

    /**
     * -1 means not yet measured. volatile lets detect on another thread see the count warmUp
     * stored.
     */
    private volatile long value = -1;

    @Override
    public void warmUp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        value = Runtime.getRuntime().availableProcessors();
    }

    @Override
    public int detect() {
        if (value < 0) {
            return -1;
        }
        // For example, 6 cores gives 1 and 2 cores gives 0. Before warmUp has stored a count, the
        // result is -1.
        return value >= 8 ? 2 : value >= 4 ? 1 : 0;
    }

    @Override
    public String probeName() {
        // Before warmUp this reads "cores=-1".
        return "cores=" + value;
    }
}
