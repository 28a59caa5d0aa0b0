/*
 * Ranks the device by total RAM: warmUp stores the total once, and detect maps it to 2, 1 or 0, or
 * -1 until warmUp has run with a context.
 */
package hema.location;

import android.content.Context;
import android.app.ActivityManager;

import com.garroto.hippo.device.DeviceLevelProbe;

/** Device level from the total memory: 6 GB or more high, 3 GB or more middle. */
public class MemoryCheck implements DeviceLevelProbe {

    /**
     * Volatile, so a value stored by warmUp is seen by detect on another thread.
     */
    private volatile long value = -1;

    @Override
    public void warmUp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        value = info.totalMem;
    }

    @Override
    public int detect() {
        if (value < 0) {
            return -1;
        }
        return value >= 6L * 1024 * 1024 * 1024 ? 2 : value >= 3L * 1024 * 1024 * 1024 ? 1 : 0;
    }

    @Override
    public String probeName() {
        return "totalMem=" + value;
    }
}
