package hema.location;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks immediately or after a delay.
 */
public interface DelayedTaskScheduler {
    /**
     * delayMs is taken as milliseconds; schedule takes no delay.
     */
    void scheduleDelayed(@NotNull Action2<Unit> action, long delayMs);

    void schedule(@NotNull Action2<Unit> action);

    /** schedule for a plain action. */
    default void execute(@NotNull Runnable action) {
        schedule(() -> {
            action.run();
            return Unit.INSTANCE;
        });
    }

    /** scheduleDelayed for a plain action. */
    default void execute(@NotNull Runnable action, long delayMs) {
        scheduleDelayed(() -> {
            action.run();
            return Unit.INSTANCE;
        }, delayMs);
    }
}
