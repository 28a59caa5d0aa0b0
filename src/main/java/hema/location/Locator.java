package hema.location;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * Requests a location; success and failure both arrive through the callback.
 */
@Metadata
public interface Locator {
    void requestLocation(@NotNull LocationResultCallback callback);
}
