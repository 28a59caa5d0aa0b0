package hema.location;

import kotlin.o;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks immediately or after a delay.
 */
public interface DelayedTaskScheduler {
    /**
     * delayMs is taken as milliseconds; schedule takes no delay.
     */
    void scheduleDelayed(@NotNull Action2<o> action, long delayMs);

    void schedule(@NotNull Action2<o> action);

    /** schedule for a plain action. */
    default void execute(@NotNull Runnable action) {
        schedule(() -> {
            action.run();
            return o.a;
        });
    }

    /** scheduleDelayed for a plain action. */
    default void execute(@NotNull Runnable action, long delayMs) {
        scheduleDelayed(() -> {
            action.run();
            return o.a;
        }, delayMs);
    }
}
