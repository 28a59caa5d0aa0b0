/*
 * Callback pair: onResult takes a possibly null result map, and onError takes an error message
 * string.
 */
package hema.location;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Result callback.
 */
public interface ResultCallback {
    void onResult(@Nullable Map<?, ?> map);

    void onError(@NotNull String str);
}
