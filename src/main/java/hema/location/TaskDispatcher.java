/*
 * Contract for scheduling a nullable Action2 through post, postAtFront, or postDelayed with a
 * delayMillis value.
 */
package hema.location;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public interface TaskDispatcher {
    void post(@Nullable Action2<Unit> action);

    void postAtFront(@Nullable Action2<Unit> action);

    void postDelayed(@Nullable Action2<Unit> action, long delayMillis);
}
