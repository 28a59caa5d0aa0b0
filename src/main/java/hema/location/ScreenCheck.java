/*
 * warmUp turns the screen size into one pixel count and detect maps it to level 2, 1 or 0; until a
 * warmUp with a context, detect answers -1.
 */
package hema.location;

import android.content.Context;
import android.util.DisplayMetrics;

import com.garroto.hippo.device.DeviceLevelProbe;

/** Device level from the screen pixels: 1080x1920 or more high, 720x1280 or more middle. */
public class ScreenCheck implements DeviceLevelProbe {

    private volatile long value = -1;

    @Override
    public void warmUp() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The long cast keeps the product from overflowing int.
        value = (long) metrics.widthPixels * metrics.heightPixels;
    }

    @Override
    public int detect() {
        if (value < 0) {
            return -1;
        }
        // For example 1080x2340 gives 2527200, at least 2073600, so 2; 720x1600 gives 1152000, at
        // least 921600, so 1.
        return value >= 1080L * 1920 ? 2 : value >= 720L * 1280 ? 1 : 0;
    }

    @Override
    public String probeName() {
        return "pixels=" + value;
    }
}
