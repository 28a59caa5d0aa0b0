/*
 * Contract for registering a Task and later unregistering that same Task.
 */
package hema.location;

import org.jetbrains.annotations.NotNull;

public interface CallbackManager {
    void register(@NotNull Task task);

    void unregister(@NotNull Task task);
}
