package hema.location;

import kotlin.h;

import org.jetbrains.annotations.NotNull;

/**
 * Registers tasks to run when the app comes to foreground.
 */
@h
public interface CallbackManager {
    void register(@NotNull Task task);

    void unregister(@NotNull Task task);
}
