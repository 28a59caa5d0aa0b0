package hema.location;

import kotlin.h;
import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * Every method accepts null. The implementations shown drop a null action.
 */
@h
public interface TaskDispatcher {
    void post(@Nullable Action2<Unit> action);

    void postAtFront(@Nullable Action2<Unit> action);

    void postDelayed(@Nullable Action2<Unit> action, long delayMillis);
}
