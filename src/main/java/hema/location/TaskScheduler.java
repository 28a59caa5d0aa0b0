package hema.location;

import java.util.concurrent.ExecutorService;

/**
 * Tasks are tracked per runnable, so cancel and removeTasks act on every outstanding submission of
 * it.
 */
public interface TaskScheduler {
    public void execute(NamedRunnable task);

    public void executeOn(NamedRunnable task, ExecutorService service);

    public void executeDelayed(NamedRunnable task, long millis);

    public void cancel(NamedRunnable task);

    public void postDelayed(NamedRunnable task, long millis);

    public void post(NamedRunnable task);

    public void removeTasks(NamedRunnable task);

    public void postIdle(NamedRunnable task);
}
