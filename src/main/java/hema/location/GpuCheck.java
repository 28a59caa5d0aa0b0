/*
 * Reads the device's required OpenGL ES version once a context exists. detect and probeName then
 * report from that stored value, and detect gives -1 until warmUp has read it.
 */
package hema.location;

import android.content.Context;
import android.app.ActivityManager;

import com.garroto.hippo.device.DeviceLevelProbe;

/** Device level from the OpenGL ES version: 3.2 or later high, 3.0 or later middle. */
public class GpuCheck implements DeviceLevelProbe {

    private volatile long value = -1;

    @Override
    public void warmUp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        value = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion;
    }

    @Override
    public int detect() {
        if (value < 0) {
            return -1;
        }
        // For example, 0x30001 (3.1) is below 0x30002 but at least 0x30000, so the level is 1.
        return value >= 0x30002 ? 2 : value >= 0x30000 ? 1 : 0;
    }

    @Override
    public String probeName() {
        return "glEs=" + value;
    }
}
