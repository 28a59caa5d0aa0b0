/*
 * Declares the analytics calls (exposure, click and custom events, object binding and a string
 * property store) and two static bridges that set an omitted trailing map argument to null before
 * calling the instance method.
 */
package hema.location;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnalyticsTracker {

    /**
     * Default-argument bridge for exposure. Bit 16 in i marks map, the fifth parameter, as omitted
     * so it becomes null. Example: i = 16 calls exposure(page, name, spm, arg, null).
     */
    static void exposure$default(AnalyticsTracker analyticsTracker, String page, String name, String spm, String arg, Map map, int i, Object obj) {
        // A non-null obj makes the bridge throw instead of calling through, so only a null obj
        // reaches the instance method.
        if (obj == null) {
            if ((i & 16) != 0) {
                map = null;
            }
            analyticsTracker.exposure(page, name, spm, arg, map);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: exposure");
    }

    /**
     * Default-argument bridge for click: bit 32 in i marks map, the sixth parameter, as omitted so
     * it becomes null. Example: i = 32 calls click(z, page, name, spm, arg, null), while i = 0
     * passes map through unchanged.
     */
    static void click$default(AnalyticsTracker analyticsTracker, boolean z, String page, String name, String spm, String arg, Map map, int i, Object obj) {
        if (obj == null) {
            if ((i & 32) != 0) {
                map = null;
            }
            analyticsTracker.click(z, page, name, spm, arg, map);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: click");
    }

    void bindObject(@NotNull Object obj);

    void bindObjectWithFlag(@NotNull Object obj, boolean z);

    void click(boolean z, @NotNull String page, @NotNull String name, @NotNull String spm, @NotNull String arg, @Nullable Map<String, String> map);

    void customEvent(@NotNull String page, @NotNull String name, @NotNull String str3, @NotNull String str4, @Nullable Map<String, String> map);

    void exposure(@NotNull String page, @NotNull String name, @NotNull String spm, @NotNull String arg, @Nullable Map<String, String> map);

    @Nullable
    String getProperty(@NotNull String key);

    void putProperty(@NotNull String key, @Nullable String value);

    void removeProperty(@NotNull String key);
}
