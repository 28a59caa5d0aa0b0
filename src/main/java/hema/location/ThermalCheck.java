package hema.location;

import android.content.Context;
import android.os.PowerManager;

import com.garroto.hippo.device.DeviceLevelProbe;

/** Device level from the thermal state: no or light throttling high, moderate middle, more low. */
public class ThermalCheck implements DeviceLevelProbe {

    private volatile long value = -1;

    @Override
    public void warmUp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // headroom = 3 minus the thermal status: none 3, light 2, moderate 1, severe or worse 0
        value = power == null ? -1 : Math.max(0, 3 - power.getCurrentThermalStatus());
    }

    @Override
    public int detect() {
        if (value < 0) {
            return -1;
        }
        return value >= 2 ? 2 : value >= 1 ? 1 : 0;
    }

    @Override
    public String probeName() {
        return "thermalHeadroom=" + value;
    }
}
