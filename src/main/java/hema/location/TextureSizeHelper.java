/*
 * Returns a texture size limit read from the system property ro.hwui.max_texture_allocation_size
 * through reflection on android.os.SystemProperties.getInt, never lower than a built-in default,
 * and caches it in a static volatile field.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Method;

public class TextureSizeHelper {

    public static transient volatile IpChange $ipChange;

    private volatile static int maxTextureSize = -1;

    public static int getMaxTextureSize() {
        // Returns the cached value after the first call; threads that race before the cache is set
        // each compute the same result.
        if (maxTextureSize > 0) {
            return maxTextureSize;
        }
        // 100 * 1024 * 1024 = 104857600.
        int defaultSize = 100 * 1024 * 1024;// DEFAULT_TEXTURE_SIZE:100M
        int size = defaultSize;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getInt = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            Object value = getInt.invoke(null, "ro.hwui.max_texture_allocation_size", defaultSize);
            if (value instanceof Integer) {
                int tempMaxTextureSize = (int) value;
                // Property values below the default are raised to it, so the result is never
                // smaller than 104857600.
                if (tempMaxTextureSize < defaultSize) {
                    tempMaxTextureSize = defaultSize;
                }
                size = tempMaxTextureSize;
            }
        } catch (Throwable e) {
        }
        maxTextureSize = size;
        return size;
    }
}
