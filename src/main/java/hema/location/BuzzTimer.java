/*
 * Declares a timer key and delay, and resolveKey by default returns the key unchanged.
 */
package hema.location;

import org.jetbrains.annotations.NotNull;

public interface BuzzTimer {
    @NotNull
    default String resolveKey(@NotNull String key) {
        return key;
    }

    @NotNull
    String getKey();

    long getDelay();
}
