/*
 * Scheduling contract that DefaultTaskScheduler implements: execute variants run on executor
 * threads, post variants on the main thread, each with a matching withdrawal call.
 */
package hema.location;

import java.util.concurrent.ExecutorService;

public interface TaskScheduler {
    public void execute(NamedTask task);

    public void executeOn(NamedTask task, ExecutorService service);

    public void executeDelayed(NamedTask task, long millis);

    public void cancel(NamedTask task);

    public void postDelayed(NamedTask task, long millis);

    public void post(NamedTask task);

    public void removeTasks(NamedTask task);

    public void postIdle(NamedTask task);
}
