/*
 * Starts a location request and reports its outcome to the given callback.
 */
package hema.location;


import org.jetbrains.annotations.NotNull;

public interface Locator {
    void requestLocation(@NotNull LocationResultCallback callback);
}
