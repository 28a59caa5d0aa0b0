/*
 * Wraps one call so every page runs the same DeviceUtils2 setup before its own creation.
 */
package hema.location;

import android.app.Activity;

/**
 * 页面创建前（super.onCreate 之前）的统一设置：显示与字号适配。
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    public static void init(Activity activity) {
        DeviceUtils2.setup(activity);
    }
}
